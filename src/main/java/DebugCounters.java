/**
 * The per-frame counters of the debug overlay (SceneRenderer3): the overlay shows them, then resets
 * them so that the next frame counts from zero.
 */
final class DebugCounters {

	/**
	 * Zeroes the light-source and label counts the overlay's "Ls" and "La" show (the polygon and
	 * model counts reset as the renderer hands them over); guard is the caller's and is not used.
	 */
	static final void reset(int guard) {
		// The two counts live in separate classes, so each is written here; any other counter is
		// reset by its own code.
		LightCounts.sources = 0;
		MapLabels.activeCount = 0;
	}

	private DebugCounters() {
	}
}
