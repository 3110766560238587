/**
 * The state a component drag keeps between ticks (MapRegionLoader.startScene starts it,
 * client.processComponents and SequencePlayer.updateCamera follow it).
 */
final class MouseState {

	/**
	 * Ends a running drag when the button is released over its drop target
	 * (SequencePlayer.updateCamera, before the drop is handed on): the drag no longer runs
	 * (Mobile.dragging, which keeps the dragged component under the pointer) and the dragged
	 * component counts as not met until an interface pass meets the next one (PacketQueue.ready,
	 * which client.processComponents sets and nothing else clears). guard is the caller's (-1) and
	 * is not used.
	 */
	static final void reset(int guard) {
		// Cleared so the dragged component stops following the pointer before the drop is handed
		// on.
		Mobile.dragging = false;
		// The two assignments don't depend on each other, so their order doesn't matter. This one
		// stays false until client.processComponents next meets a component.
		PacketQueue.ready = false;
	}

	private MouseState() {
	}
}
