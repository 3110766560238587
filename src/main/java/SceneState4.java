/**
 * Holds static placeholder SceneState4 instances, plus a fallback WidgetDefaults and a tileOffsets
 * table built at class load. clearAll sets these and the other statics to null. toString always
 * throws IllegalStateException, wrapped by ErrorWrapper.
 */
final class SceneState4 {
    static int toStringCount;
    static SceneState4 emptyA = new SceneState4();
    static WidgetDefaults fallbackFont;
    static Cursor pendingBlock;
    static int tileOffsets[];
    static SceneState4 emptyB;
    static SceneState4 emptyC;
    static SceneState4 emptyE;
    static byte[][] tileData;

    public static void clearAll(int a1) {
        try {
            emptyA = null;
            if (a1 != 14336)
               tileOffsets = null;
            fallbackFont = null;
            emptyE = null;
            tileData = null;
            pendingBlock = null;
            tileOffsets = null;
            emptyB = null;
            emptyC = null;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "kt.A(" + a1 + ')');
        }
    }

    public final String toString() {
        try {
            ++toStringCount;
            throw new IllegalStateException();
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "kt.toString(" + ')');
        }
    }

    static {
        // This block runs after the initializer of emptyA, in textual order. tileOffsets[2] is
        // never assigned and stays 0, while slots 0, 3 and 7 hold -1.
        fallbackFont = new WidgetDefaults(81, -1);
        emptyE = new SceneState4();
        emptyB = new SceneState4();
        emptyC = new SceneState4();
        tileOffsets = new int[11];
        tileOffsets[0] = -1;
        tileOffsets[1] = 8192;
        tileOffsets[3] = -1;
        tileOffsets[4] = 12288;
        tileOffsets[5] = 10240;
        tileOffsets[6] = 14336;
        tileOffsets[7] = -1;
        tileOffsets[8] = 4096;
        tileOffsets[9] = 6144;
        tileOffsets[10] = 2048;
    }

    public SceneState4() {}
}
