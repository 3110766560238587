/**
 * Closes the open sub-interfaces (the GameStateHelper nodes of Context.activeNodes) when the player
 * logs out, as the scene reloads close them (SceneController.reloadScene).
 */
final class InterfaceManager {

	/**
	 * Static-only helper; no instances.
	 */
	private InterfaceManager() {
	}

	/**
	 * Closes every open sub-interface and unloads its interface; flag is handed on to the close as
	 * the closing walks hand theirs. guard is the caller's and is not used.
	 */
	static final void resetAll(byte guard, boolean flag) {
		// firstNode starts the walk and pollNext steps it; an empty ring closes nothing.
		for (GameStateHelper node = (GameStateHelper) Context.activeNodes.firstNode((byte) -124); node != null;
				node = (GameStateHelper) Context.activeNodes.pollNext(true)) {
			// A node that left the ring restarts the walk from the first one.
			if (!node.isComplete(3)) {
				node = (GameStateHelper) Context.activeNodes.firstNode((byte) -120);
				// A ring found empty after the restart ends the walk.
				if (node == null) {
					break;
				}
			}
			// Each node is closed with true, the caller's guard and flag; the loop ends when
			// pollNext returns null.
			GameStateHelper.close(node, true, guard, flag);
		}
	}
}
