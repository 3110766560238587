/**
 * Base of scene entities placed at a world position: x and y on the ground, z the height, on a
 * plane and drawn on a level. It also holds the option flag the page URL reports and the ring of
 * the last 32 changed string keys.
 */
abstract class ColorShader {

    /** Reported as the ",o" flag of the page URL that AppletBase builds. */
    static boolean optionFlag;
    /** The last 32 changed string keys, written in turn at StringChangeCounter.count. */
    static int[] changedStrings = new int[32];

    int x;
    int z;
    int y;
    int plane;
    int level;

    ColorShader(int x, int z, int y, int plane, int level) {
        this.x = x;
        this.z = z;
        this.y = y;
        this.plane = plane;
        this.level = level;
    }
}
