/**
 * The draw pass's step for a scene component (SceneRenderer3, content WidgetPanel.buildCount or
 * client.sceneOverlayContentType), taken before the scene is drawn into it.
 */
final class SceneDrawer {

	/**
	 * Private and empty, so no instance is made and draw is only reached statically.
	 */
	private SceneDrawer() {
	}

	/**
	 * Keeps widget, drawn at (x, y), as the scene component (ModelData2.activeWidget), as the input
	 * pass of client.java and the layout (Scene) do for the same content types, so that a scene
	 * component that the input pass did not reach this cycle is still the one the game view
	 * belongs to; and keeps (x, y) as the corner the mouse-over text is drawn from when no
	 * component is set for it (GameState2.drawTooltip). The guard is not used.
	 */
	static final void draw(ObjectDef widget, int y, int guard, int x) {
		ModelData2.activeWidget = widget;
		// The parameters run (widget, y, guard, x): x goes to AnimationSpawner.offsetX and y to
		// LayoutMetrics.offsetY, so callers must not swap them.
		AnimationSpawner.offsetX = x;
		LayoutMetrics.offsetY = y;
	}
}
