/**
 * The screen rectangles of the drawn components, one per redraw slot; ModelLoader.flagsTable asks
 * which need drawing again and ComponentBase.flags marks those to push to the canvas.
 */
final class DirtyRects {
	/** Set by SceneRenderer3 as it draws; ModelLoader.boundsCount of them are in use. */
	static java.awt.Rectangle[] rectangles = new java.awt.Rectangle[100];

	static {
		// Preallocates a fixed pool of 100 rectangles so the drawing code can reuse them by slot;
		// this loop makes every slot start non-null, so a slot can be set in place without
		// allocating.
		for (int index = 0; index < rectangles.length; index++) {
			rectangles[index] = new java.awt.Rectangle();
		}
	}
}
