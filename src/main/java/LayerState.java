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

	/** File of the song that applyState queued. */
	static int pendingState;

	/** Model type of a render slot whose entry is not resolved. */
	static int defaultType;

	/** Position of the song switch; reset to 0 when a song stops. */
	static int position;

	/** Layer of the song that TerrainRenderer2 queued. */
	static int layer;

	/** Offset of the song that setViewport deferred. */
	static int pendingValue;
}
