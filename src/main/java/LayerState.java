/** Canvas size and the state of the song switch. */
final class LayerState {
	/**
	 * Width of the game canvas; layoutCanvas sets it, fixed-size layouts to
	 * BaseRenderer.defaultWidth.
	 */
	static int canvasWidth = 765;

	/** The frame setFrame last chose. */
	static int current;

	/** Scratch buffer of AnimationFrames, grown to the largest size asked for. */
	static int[] buffer;

	/** Volume of the queued song switch (BitUtil2.applyState, ViewportSetup.setViewport); 0 once reset. */
	static int songVolume;

	/** Model type of a render slot whose entry is not resolved. */
	static int defaultType;

	/** Layer of the song that TerrainRenderer2 queued. */
	static int layer;
}
