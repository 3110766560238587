/**
 * State of the scene draw: the scene value it draws with, the dragged component, and the camera
 * target row.
 */
final class SceneState {
	/** The scene value renderScene draws with; taken from current each frame. */
	static int pending;
	/**
	 * Read into pending once per frame, so a change here shows from the next frame's draw on.
	 */
	static int current;
	/** Tile column of the camera focus, as GlyphCodec.moveCamera sets it; WorldTileState moves the camera there. */
	static int focusTileX;
	/** The map index the scene was last built for (Model compares it with ClientConfig.current). */
	static int lastIndex;
	/** Cleared while a region loads. */
	static boolean ready;

	/**
	 * Forgets the scene on logout: it no longer counts as ready, and the map it was built for is
	 * none (-1), so the next one is built afresh. The guard is not used.
	 */
	static final void reset(byte guard) {
		// Cleared so the old scene no longer counts as usable once logged out.
		ready = false;
		// With lastIndex at -1, the comparison in Model sees a mismatch for every map index other
		// than -1.
		lastIndex = -1;
	}
}
