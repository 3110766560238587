/**
 * Closes the open right-click menu when an npc one of its entries names leaves the scene
 * (ScanlineRenderer.finishLoad), so no option is left on an npc that is gone.
 */
final class IntParser {

	/**
	 * Static-only helper; no instances.
	 */
	private IntParser() {
	}

	/**
	 * Closes the menu (ContextMenu.close) and clears the flag that holds input back while it is open
	 * (ModelConfig2.menuOpen). guard is the caller's and is not used.
	 */
	static final void reset(byte guard) {
		// The menu closes first and then the open flag clears, so input is not held back for a
		// menu that is already gone.
		ContextMenu.close(false);
		ModelConfig2.menuOpen = false;
	}
}
