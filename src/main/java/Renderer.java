import java.awt.Canvas;
import java.awt.Graphics;

abstract class Renderer extends Node {
    static ViewportState2[] tileCache = new ViewportState2[2048];
    int originY;
    static int[] tempCoords = new int[2];
    static TextureLoader2[] cachedSprites = new TextureLoader2[14];
    int originX;
    int[] cachedOffsets;

    abstract void render(int x, int y, int mode, Canvas canvas);

    public Renderer() {}

    abstract void paint(int x, int y, int width, int height, int mode, Graphics graphics, int offsetX, int offsetY);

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
