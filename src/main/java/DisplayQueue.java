/**
 * Display size changes waiting to be applied.
 */
final class DisplayQueue {

	/** Pending changes, oldest first; the first one gives the size the next layout uses. */
	static Deque pending = new Deque();

	/**
	 * Static-only wrapper around one deque of DisplayChange nodes; request and applied are its two
	 * operations.
	 */
	private DisplayQueue() {
	}

	/**
	 * Records that the canvas is laid out at width x height but not resized yet (ClickZone's
	 * layout with dock set); it replaces any earlier pending size.
	 */
	static final void request(int width, int height) {
		// The clear must run before the insert, or the fresh node would be removed along with the
		// stale ones.
		pending.clearAll(20134);
		pending.insertAfter(new DisplayChange(width, height), 120);
	}

	/** Drops the pending sizes once the canvas has been resized to the laid-out size. */
	static final void applied() {
		pending.clearAll(20134);
	}
}
