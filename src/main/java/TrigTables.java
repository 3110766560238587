/**
 * Fixed-point (14-bit) sin/cos lookup tables.
 */
abstract class TrigTables {

    static int callCount;

    static final void advance(byte key) {
        try {
            AffineMatrix.processPending(-124);
            callCount++;
            Viewport.updateAudio(-116);
            if (key == 56) {
                return;
            }
            advance((byte) -103);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "eda.B(" + key + ')');
        }
    }

    /**
     * Sine of i * 2π / 16384, scaled by 16384.
     */
    static int[]  sinTable = new int[16384];
    /**
     * Cosine table parallel to sinTable, same indexing and scale.
     */
    static int[]  cosTable = new int[16384];
    static int[] scratch = new int[8];

    /**
     * Signs of the x offset of a diagonal wall decoration for each of the four rotations.
     */
    static int[] diagonalOffsetX = new int[]{1, -1, -1, 1};
    static HeightSource[] entries = new HeightSource[1024];

    static {
        // Step of a quarter turn over 4096, so 16384 steps make a full turn; entry 4096 holds sin
        // 16384.
        double d = (Math.PI / 2D) / 4096D;
        // ~i > -16385 holds exactly for i < 16384, filling every index 0..16383.
        for (int i = 0; ~i > -16385; i++) {
            // The int cast truncates toward zero, so negative values round up in value, not down.
            sinTable[i] = (int) (16384D * Math.sin((double) i * d));
            cosTable[i] = (int) (Math.cos((double) i * d) * 16384D);
        }

    }

    public TrigTables() {
    }

    /**
     * Drops the static tables and buffers of this class.
     */
    public static void release(byte key) {
        try {
            scratch = null;
            entries = null;
            if (key != -103) {
                advance((byte) -30);
            }
            sinTable = null;
            cosTable = null;
            diagonalOffsetX = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "eda.A(" + key + ')');
        }
    }
}
