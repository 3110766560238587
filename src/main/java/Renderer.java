import java.awt.Canvas;
import java.awt.Graphics;

/**
 * A drawing surface of the software renderer for one canvas: width by height RGB pixels that the
 * renderer draws into and that paint and render copy to the screen. SoftwareRenderer keeps one
 * per canvas, keyed by the canvas's hash code; SurfaceFactory makes them.
 */
abstract class Renderer extends Node {
    /** The pixels, row after row, as 0xRRGGBB. */
    int[] pixels;
    int width;
    int height;
    static ViewportState2[] tileCache = new ViewportState2[2048];
    int originY;
    static int[] tempCoords = new int[2];
    static TextureLoader2[] cachedSprites = new TextureLoader2[14];
    int originX;
    int[] cachedOffsets;

    abstract void render(int x, int y, int mode, Canvas canvas);

    public Renderer() {}

    /**
     * Copies the width by height area at (srcX, srcY) of the surface to (destX, destY) through
     * graphics. The guard is not used.
     */
    abstract void paint(int guard, int height, int destY, int destX, int srcY, Graphics graphics, int srcX, int width);

    /**
     * Takes the surface out of its renderer's table and lets go of what it holds. The guard is not
     * used.
     */
    void dispose(byte guard) {
        unlink(0);
        pixels = null;
    }

    /**
     * Drops the shared tile cache, the sprite cache and the coordinate scratch array. With
     * keepData set, nothing changes.
     */
    public static void releaseStatics(boolean keepData) {
        try {
            if (keepData) {
                return;
            }
            tempCoords = null;
            tileCache = null;
            cachedSprites = null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "lea.F(" + keepData + ')');
        }
    }
}
