/**
 * The mouse moves recorded for the server (BorderPainter.mouseEvents, which client.updateFrame
 * fills and GameClient sends in batches).
 */
final class MouseRecorder {

	private MouseRecorder() {
	}

	/** Drops the moves not yet sent (at logout). guard is the caller's and is not used. */
	static final void cleanup(int guard) {
		// Goes through clearAll on the shared buffer, so every move still waiting is dropped, not
		// only the oldest batch.
		BorderPainter.mouseEvents.clearAll(20134);
	}
}
