/**
 * Base of the ground item pile (ModelEntity): a tile object placed at a fine position x and y on
 * the ground with height z, on a height-map plane and a render level. It also holds the option
 * flag the page URL reports and the ring of the last 32 changed string keys.
 */
abstract class ColorShader extends TileModel2 {

    /** Reported as the ",o" flag of the page URL that AppletBase builds. */
    static boolean optionFlag;
    /** The last 32 changed string keys, written in turn at StringChangeCounter.count. */
    static int[] changedStrings = new int[32];

    /** Cleared to 0 by SceneLocation.placeObject each time the pile is (re)placed. */
    int state;

    /**
     * x and y are the fine ground position (kept in tileX and priority), z the height (heading),
     * plane the height map (kind) and level the render plane (plane).
     */
    ColorShader(int x, int z, int y, int plane, int level) {
        // Fixes ground-pile behaviour on the TileModel2 base. The constructor forwards the
        // position, height and planes, with 0 as the last base argument. The normal-merge hooks
        // are closed off: isReady always answers false, and the two merge methods throw
        // IllegalStateException. A caller that skips the isReady check therefore fails at once
        // instead of merging.
        super(x, z, y, plane, level, 0);
    }

    /** A pile merges no normals with its neighbours. */
    final boolean isReady(byte check) {
        return false;
    }

    /** A pile merges no normals: isReady is false, so this is never asked. */
    final void applyEffect(int heightOffset, SceneActor other, byte check, int offsetX, int offsetY,
            RenderBase renderer, boolean firstPlane) {
        // Thrown without a message, so the stack trace is the only clue to where the call came
        // from.
        throw new IllegalStateException();
    }

    /** A pile merges no normals: isReady is false, so this is never asked. */
    final void applyDelta(int check) {
        throw new IllegalStateException();
    }
}
