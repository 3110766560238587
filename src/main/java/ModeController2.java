/**
 * Holds a small integer mode in the inherited value field and answers queries about it from the
 * shared context. update forces the mode to 2 when context test 121 holds, and replaces any value
 * outside 0..2 with getDefault's 2, 1 or 0. setMode stores a mode and can drop both static caches
 * through clearCaches. Some calls also overwrite the static offset as a side effect, and each
 * method bumps its own call counter.
 */
final class ModeController2 extends Base {

    static int bCallCount;

    /**
     * Returns 2 when context test 90 holds. Otherwise it returns 1 only if the region reports
     * loaded and SlotManager accepts the region's value, and 0 if not.
     */
    final int getDefault(int value) {
        try {
            bCallCount++;
            // Changes the shared static offset; update passes -79, which skips it.
            if (value >= -14) {
                offset = -1.0679460097831397D;
            }
            if (!context.test(90)) {
                if (context.region.isLoaded(0)
                        && SlotManager.validate(2, context.region.getValue(43))) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                return 2;
            }
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, new StringBuffer().append("wja.F(")
                    .append(value).append(')').toString());
        }
    }

    /**
     * Shared by all instances. getDefault with a value of at least -14 and getMode with any value
     * other than 43 overwrite it with fixed constants.
     */
    static double offset;

    static int aCallCount;

    /**
     * The mode is stored before the code check, so it changes even when code is -7 or less; only
     * codes above -7 also null both caches. clearCaches(116) passes its guard because (49 - 116) /
     * 60 is -1.
     */
    final void setMode(int mode, byte code) {
        try {
            this.value = mode;
            setModeCallCount++;
            if (code <= -7) {
                return;
            }
            clearCaches(116);
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, new StringBuffer().append("wja.C(")
                    .append(mode).append(',').append(code).append(')')
                    .toString());
        }
    }

    static int setModeCallCount;

    /**
     * Ready means context test 81 does not hold. For any b other than 8, computeCode runs first
     * with flag -81; that only counts the call and returns 47, and the result is dropped.
     */
    final boolean isReady(byte b) {
        try {
            isReadyCallCount++;
            if (b != 8) {
                computeCode(89, (byte) -81);
            }
            if (context.test(81)) {
                return false;
            } else {
                return true;
            }
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, new StringBuffer().append("wja.D(")
                    .append(b).append(')').toString());
        }
    }

    static int unusedCountJ;

    final int getMode(int value) {
        try {
            if (value != 43) {
                offset = 1.1051174755944295D;
            }
            getModeCallCount++;
            return this.value;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, new StringBuffer().append("wja.A(")
                    .append(value).append(')').toString());
        }
    }

    static int getModeCallCount;

    /**
     * Drops both static caches, so later users see null until something assigns them again. The
     * guard throws ArithmeticException when (49 - fillValue) / 60 is zero, that is for fillValue
     * from -10 to 108.
     */
    public static void clearCaches(int fillValue) {
        try {
            int unused = 2 / ((49 - fillValue) / 60);
            largeCache = null;
            smallCache = null;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, new StringBuffer().append("wja.G(")
                    .append(fillValue).append(')').toString());
        }
    }

    ModeController2(Context context) {
        super(context);
    }

    /**
     * Stores the renderer in the static PacketQueue.cache, where every user of that class sees it.
     */
    static final void setSharedData(BaseRenderer renderer) {
        PacketQueue.cache = renderer;
    }

    static int isReadyCallCount;

    /**
     * Both caches are created when the class loads and are nulled together by clearCaches.
     */
    static WidgetDefaults smallCache = new WidgetDefaults(112, 1);

    /**
     * Context test 121 runs before the division, which throws for value from -105 to -11; only
     * other values reach the range reset. Example: a stored mode of 5 is replaced by getDefault's
     * 0, 1 or 2.
     */
    final void update(int value) {
        try {
            if (context.test(121)) {
                this.value = 2;
            }
            aCallCount++;
            int unused = 52 / ((value - -58) / 48);
            if (this.value < 0 || this.value > 2) {
                this.value = getDefault(-79);
            }
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, new StringBuffer().append("wja.I(")
                    .append(value).append(')').toString());
        }
    }

    static ProfileCache largeCache = new ProfileCache(3000000, 200);

    static int slotB;

    /**
     * Only flag 69 reaches the context check, which tests 83 (69 + 14) and returns 3 or 1; every
     * other flag returns 47.
     */
    final int computeCode(int x, byte flag) {
        try {
            computeCodeCallCount++;
            if (flag != 69) {
                return 47;
            }
            if (context.test(flag + 14)) {
                return 3;
            }
            return 1;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, new StringBuffer().append("wja.E(")
                    .append(x).append(',').append(flag).append(')').toString());
        }
    }

    static int computeCodeCallCount;

    static int slotA;

    ModeController2(int x, Context context) {
        super(x, context);
    }
}
