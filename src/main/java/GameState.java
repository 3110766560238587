/**
 * States of the game and of the scene that several parts test.
 */
final class GameState {
	/** The render mode that Widget.setRenderMode writes into all its holders. */
	static int renderMode;
	/** Count of the entries ScrollableNode registered; at most 32. */
	static int registeredCount;
	/** While set, NodeQueue adds no menu entries and draws no message sheet. */
	static boolean suspended;
	/** Next pooled CacheHolder entry that NamedEntry hands out. */
	static int poolIndex;
	/** The state ProtocolSession clears when it drops its requests. */
	static int state;
	/** The stage that TileRenderer5 compares with 1. */
	static int stage;
	/**
	 * The game that walks with the -2 route mode (TriangleRasterizer2) and gets the lighter map
	 * frame (SlotManager): the one the start parameter "game1" selects (client.java's GameState.L).
	 */
	static Flags3 current = Flags3.game1;
	/** The game whose minimap view box is drawn in the lighter colour: "game1", as current. */
	static Flags3 focused = Flags3.game1;
	/**
	 * The game in which the RenderSlot options are forced to 2 (RenderSlot.update compares
	 * HandleResource.currentGame with it): "game1", the game that walks with the -2 route mode
	 * (current).
	 */
	static Flags3 PLAYING = Flags3.game1;

	/**
	 * Marks the screen rectangle of a drawn tooltip for redraw: the rectangle at (x, y) of width by
	 * height. index is the tooltip's and is not used.
	 */
	static final void markDirty(int index, int height, int x, int width, int y) {
		// Passes the rectangle on to BlockCache.markRegionDirty, whose order is x, height, a fixed
		// byte -81, width, y rather than this method's index, height, x, width, y. A change to
		// either signature must keep the positions matched: all the values are ints, so a swap
		// still compiles and marks the wrong area.
		BlockCache.markRegionDirty(x, height, (byte) -81, width, y);
	}
}
