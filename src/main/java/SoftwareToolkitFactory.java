/*
 * Builds the software RenderBase for a canvas, passing the height and width that create receives
 * into the constructor in width, height order.
 */
import java.awt.Canvas;

/**
 * Makes the software renderer, toolkit type 0 of RenderBase.create.
 */
final class SoftwareToolkitFactory {

	/**
	 * A SoftwareRenderer drawing to canvas at its size. RenderBase.create hands the canvas height
	 * and width in this order (CanvasRendererBase.createRenderer passes them so); the guard is
	 * unused.
	 */
	static final RenderBase create(GraphicsContext context, Canvas canvas, byte guard, int height, int width) {
		return new SoftwareRenderer(canvas, context, width, height);
	}
}
