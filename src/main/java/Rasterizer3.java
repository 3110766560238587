abstract class Rasterizer3 {

    abstract void rasterize(float alpha, float[] vertices, int x1, int y1, int x2, int y2, int x3, int y3, float z1, float z2, float z3);

    public Rasterizer3() {
    }

    static final boolean isSupportedFormat(int format, int check) {
        try {
            ++clearCount;
            // A check above -95 overwrites the shared static scale.
            if(check > -95) {
                scale = 0.56644154F;
            }

            // Only formats 1, 3 and 5 are supported, and every other value returns false.
            return format != 1 && format != 3 && format != 5?false:true;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "mm.F(" + format + ',' + check + ')');
        }
    }

    public static void clearTables(boolean resetScale) {
        try {
            tables = null;
            if(resetScale) {
                scale = 2.0797677F;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "mm.G(" + resetScale + ')');
        }
    }

    static byte[][] tables;
    /** The camera pitch, in 1/16384 turns (Scene holds it within 1024..3072 or wider): the arrow keys turn it. */
    static float scale = 1024.0F;
    static int clearCount;
    /** Packed id of the component whose item or spell is selected to be used (TargetMode.enter). */
    static int selectedComponentId;
    static int frameCount;
}
