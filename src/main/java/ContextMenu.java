/**
 * Closes the right-click menu (ModelConfig2.menuOpen, which the menu's draw and hover steps test) and
 * any submenu OverlayRenderer.openSubMenu opened beside it (FlagCounter.pending), and drops its
 * options (MenuState.overflowCount), which the title's ticks don't rebuild.
 */
final class ContextMenu {

	/**
	 * Not instantiable: close is a static step on shared menu state.
	 */
	private ContextMenu() {
	}

	/** Closes the menu and its submenu, and drops its options; guard is not used. */
	static final void close(boolean guard) {
		ModelConfig2.menuOpen = false;
		MenuState.overflowCount = 0;
		// Nulling the pending submenu closes it together with the menu, so none stays open beside
		// a closed menu.
		FlagCounter.pending = null;
	}
}
