/**
 * The last step of the per-frame environment update (ScaledTexture.updateFocus).
 */
final class TickCleanup {

	private TickCleanup() {
	}

	/**
	 * Hands the fog the area fade reached to the renderer: its colour (ViewportState.fogColour)
	 * out to its depth (FogState.depth); an area with no fog depth turns the fog off. The guard is
	 * not used.
	 */
	static final void process(int guard) {
		// Read once, so the test and the value passed both see the same depth.
		int depth = FogState.depth;
		// The middle argument is 0 for a positive depth and -1 otherwise, so a negative depth also
		// sends -1.
		RenderSlot.renderer.setFog(ViewportState.fogColour, depth > 0 ? 0 : -1, depth);
	}
}
