/** Vertical metrics of the hover tooltip. */
final class LayoutMetrics {
	/** Screen y of the scene component last drawn (SceneDrawer), where the mouse-over text starts. */
	static int offsetY;
}
