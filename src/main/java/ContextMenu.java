/**
 * Closes the right-click menu (ModelConfig2.locked, which the menu's draw and hover steps test) and
 * any submenu OverlayRenderer.openSubMenu opened beside it (FlagCounter.pending).
 */
final class ContextMenu {

	private ContextMenu() {
	}

	/** Closes the menu and its submenu; guard is the caller's and is not used. */
	static final void close(boolean guard) {
		ModelConfig2.locked = false;
		FlagCounter.pending = null;
	}
}
