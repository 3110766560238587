/*
 * Creates the accelerated toolkit by constructing a D3DRenderer straight from the arguments; guard
 * is ignored.
 */
import java.awt.Canvas;

/**
 * Makes the Direct3D toolkit (toolkit type 3 of RenderBase.create): a D3DRenderer on the canvas,
 * with the vertex shaders of the archive. Making it fails, and the client keeps another toolkit,
 * when no Direct3D device can be made for the canvas.
 */
final class AcceleratedToolkitFactory {

	/** samples is the multisample count asked for; guard is not used. */
	static final RenderBase create(int samples, Canvas canvas, GraphicsContext state, int guard, ArchiveCache2 archive) {
		// The constructor takes the sample count last, after canvas, state and archive.
		return new D3DRenderer(canvas, state, archive, samples);
	}
}
