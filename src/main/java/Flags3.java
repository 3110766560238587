/**
 * Pairs a name with a level and provides three static instances. It also holds a static bit helper
 * and static tables that clearTables drops. toString always throws IllegalStateException, wrapped
 * by ErrorWrapper.
 */
final class Flags3 {
    String name;
    int level;
    static int[] bitBuffer = new int[3];
    static int[][][] tables = new int[2][][];
    static ProfileCache cache = new ProfileCache(260);
    static int toStringCount;
    static int mixCount;

    public final String toString() {
        try {
            ++toStringCount;
            throw new IllegalStateException();
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "kw.toString(" + ')');
        }
    }

    static final int mixBits(int a1, int a2) {
        try {
            ++mixCount;
            // Any a1 other than 32051 calls clearTables(88), which clears only for -94, so the
            // tables stay.
            if (a1 != 32051) {
               clearTables((byte)88);
            }

            // Keeps only the highest set bit of a2.
            int s1 = a2 >>> -718832607;
            // The shift counts reduce to 1, 1, 2, 4, 8 and 16, so s6 ends with every bit below the
            // top set bit of a2 set. Example: 12 gives s1 = 6, s6 = 7 and 12 & ~7 = 8; 0 gives 0;
            // any negative a2 gives 0x80000000.
            int s2 = s1 | s1 >>> -119693439;
            int s3 = s2 | s2 >>> 721709026;
            int s4 = s3 | s3 >>> -1958789532;
            int s5 = s4 | s4 >>> -1898193304;
            int s6 = s5 | s5 >>> 1768527184;
            return a2 & ~s6;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "kw.B(" + a1 + ',' + a2 + ')');
        }
    }

    public static void clearTables(byte a1) {
        try {
            if (a1 != -94)
               return;
            bitBuffer = null;
            cache = null;
            tables = null;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "kw.A(" + a1 + ')');
        }
    }

    Flags3(String a1, int a2) {
        try {
            name = a1;
            level = a2;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "kw.<init>(" + (a1 != null ? "{...}" : "null") + ','
                                  + a2 + ')');
        }
    }

    /** Game 1 (parameter game 1). */
    static Flags3 game1 = new Flags3("game1", 1);

    /** Game 2 (parameter game 2). */
    static Flags3 game2 = new Flags3("game2", 2);

    /** Game 3 (parameter game 3). */
    static Flags3 game3 = new Flags3("game3", 3);
}
