/*
 * Builds an ImageSurface on an AWT canvas, turning create's height-first arguments into the
 * width-first order the constructor takes.
 */
import java.awt.Canvas;

/**
 * Makes the software renderer's surfaces.
 */
final class SurfaceFactory {

    /** A new width by height surface for canvas (height comes first). The guard is not used. */
    static final Renderer create(int height, int width, int guard, Canvas canvas) {
        return new ImageSurface(width, height, canvas);
    }

    private SurfaceFactory() {
    }
}
