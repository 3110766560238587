/*
 * Wraps a TYPE_INT_RGB BufferedImage whose int backing array becomes the renderer's pixels, so the
 * renderer's writes change the image with no copy step. render blits the whole image onto a
 * canvas, paint copies one source rectangle to a destination of the same size, and dispose runs
 * the parent's release and then flushes and drops the image.
 */
import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

/**
 * The surface SurfaceFactory makes: an RGB image whose pixel array the software renderer draws
 * into directly.
 */
final class ImageSurface extends Renderer {
    private BufferedImage image;
    private Canvas canvas;

    ImageSurface(int width, int height, Canvas canvas) {
        this.width = width;
        this.height = height;
        this.canvas = canvas;
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // getData on a DataBufferInt gives the raster's live backing array, which the renderer
        // then writes in place.
        pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
    }

    /** Draws the whole surface with its top left corner at (x, y) of canvas. The mode is not used. */
    final void render(int x, int y, int mode, Canvas canvas) {
        Graphics graphics = canvas.getGraphics();
        // Component.getGraphics can return null when the canvas can't be drawn on; then nothing is
        // drawn.
        if (graphics != null) {
            graphics.drawImage(image, x, y, canvas);
            graphics.dispose();
        }
    }

    final void paint(int guard, int height, int destY, int destX, int srcY, Graphics graphics, int srcX, int width) {
        // Source and destination rectangles have the same size, so the region is copied unscaled,
        // with the stored canvas as observer.
        graphics.drawImage(image, destX, destY, destX + width, destY + height, srcX, srcY, srcX + width, srcY + height, canvas);
    }

    final void dispose(byte guard) {
        super.dispose(guard);
        // The null check lets dispose run twice without failing; flush releases the image's
        // resources.
        if (image != null) {
            image.flush();
            image = null;
        }
    }
}
