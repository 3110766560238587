/**
 * The frame clock around the long steps of a map load (ReadablePacketLoader.loadMapRegion).
 */
final class ProgressTimer {

	private ProgressTimer() {
	}

	/**
	 * Restarts the frame time that client.renderFrame measures from (RenderBase.lastFrameTime, in
	 * milliseconds, read the way renderFrame reads it), so the first frame drawn after the load
	 * doesn't count the load as elapsed time. The guard is not used.
	 */
	static final void update(byte guard) {
		// Dividing by 1000000 turns the nanosecond value of currentTime into the milliseconds that
		// renderFrame compares against; call this after the long load step.
		RenderBase.lastFrameTime = CachedSurface.currentTime((byte) 103) / 1000000L;
	}
}
