/**
 * Keeps one member index that dispatch reads as an unsigned short and that process later removes
 * from a Cache2, so dispatch must run first or process passes -1. Static counters record both
 * calls, and clearCaches drops the shared buffer and sharedCache references.
 */
final class Animator extends ActionHandler {
    
    /** The area the mouse-over text was last drawn in (x, y, width, height), for the redraw. */
    static int[] buffer = new int[4];
    
    static boolean dirty = false;
    
    static Drawable sharedCache;
    
    static int readCount;
    /**
     * Starts at -1, is replaced on each dispatch, and is only read by process.
     */
    private int currentIndex = -1;
    
    static int flags = 0;
    
    static int updateCount;
    
    static int applyCount;
    
    final void process(Cache2 cache, int i) {
        try {
            applyCount++;
            if (i != -29265)
                clearCaches((byte) -56);
            cache.removeMember((byte) -128, currentIndex);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    (new StringBuffer().append("ad.D(").append
                            (cache != null ? "{...}" : "null").append
                            (',').append
                            (i).append
                            (')').toString()));
        }
    }
    
    final void dispatch(byte i, ByteReader stream) {
        try {
            readCount++;
            currentIndex = stream.readUnsignedShort((byte) 81);
            if (i == 110)
                return;
            buffer = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ((new StringBuffer())
                    .append("ad.A(").append(i).append(',').append
                    (stream != null ? "{...}" : "null").append
                    (')').toString()));
        }
    }
    
    public static void clearCaches(byte i) {
        try {
            buffer = null;
            // (i + 48) / 63 is 0 for any i from -110 to 14, so those values throw
            // ArithmeticException here after buffer is cleared but before sharedCache is. The -56
            // that process passes falls in that range.
            int guard = -67 % ((i - -48) / 63);
            sharedCache = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "ad.B(" + i + ')');
        }
    }
    
    static {
        buffer = new int[4];
    }
}
