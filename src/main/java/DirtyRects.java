/**
 * The screen rectangles of the drawn components, one per redraw slot; ObjectLink.visibleFlags marks
 * which need drawing again.
 */
final class DirtyRects {
	/** Set by SceneRenderer3 as it draws; ModelLoader.boundsCount of them are in use. */
	static java.awt.Rectangle[] rectangles = new java.awt.Rectangle[100];

	static {
		for (int index = 0; index < rectangles.length; index++) {
			rectangles[index] = new java.awt.Rectangle();
		}
	}
}
