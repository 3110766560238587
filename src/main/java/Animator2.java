/**
 * The running client instance, the pointer offset inside the component being dragged, and the
 * clip setting of the procedural textures' 2D drawing.
 */
final class Animator2 {
	/** The client instance, set when it starts (client.main or client.init). */
	static client instance;
	/**
	 * Horizontal offset of the pointer inside the dragged component when the drag started;
	 * ObjectDrawer.version holds the vertical one.
	 */
	static int dragOffsetX;
	/**
	 * A component whose script handler lists ViewRenderState.reinitView drops (ObjectDef.reset, ofa.M:
	 * the tree's one uncalled reset(byte) of an instance, the shape the call has) while the view's
	 * input listeners are rebuilt. Nothing sets it: reinitView runs only under
	 * ViewRenderState.clearCaches(i < 31), which no caller passes.
	 */
	static ObjectDef active;
	/**
	 * Outgoing packet of player option 5 chosen by the player's name (DelayedInputStream): the
	 * player index, then the control-key byte, 3 bytes. Nine unread 3-byte entries of the first
	 * commit fit the size, none of them tied to this use, so the opcode number, 198, is the
	 * project's own.
	 */
	static WidgetDefaults requestType = new WidgetDefaults(198, 3);

	/**
	 * Limits the procedural textures' 2D drawing (ClipBounds) to columns left..right and rows
	 * top..bottom, inclusive. The guard is unused.
	 */
	static final void apply(int left, int bottom, int right, byte guard, int top) {
		// Arguments arrive as left, bottom, right, guard, top, so a positional caller must follow
		// that order, not left, top, right, bottom. Nothing here swaps or clamps them.
		ClipBounds.left = left;
		ClipBounds.top = top;
		ClipBounds.right = right;
		// Bounds are inclusive: left 0 and right 63 cover 64 columns, and top 10 and bottom 19
		// cover 10 rows. The fields are static, so the limits hold for every later procedural draw
		// until apply runs again.
		ClipBounds.bottom = bottom;
	}
}
