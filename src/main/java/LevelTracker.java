/**
 * Level setting whose value is limited by the amount that RegionCache
 * reports (thresholds 96, 128 and 192).
 */
final class LevelTracker extends Base {

    /**
     * Incremented once per update call.
     */
    static int updateCount;

    /**
     * Returns the instance value, not the static level. Any levelE other than 43 overwrites the
     * shared static level with -112, and every call increments checkCount.
     */
    final int getLevel(int levelE) {
        try {
            if (levelE != 43) {
                level = -112;
            }
            checkCount++;
            return value;
        } catch (RuntimeException reh) {
            throw ErrorWrapper.wrap(reh, "pl.A(" + levelE + ')');
        }
    }

    static int classCount;

    /**
     * Caps value using the amount from the context's environment. ~x > -n means x < n and ~x < -n
     * means x > n-1, so the tests read as: below 96 forces 0; a value above 1 drops to 1 below
     * 128; a value above 2 drops to 2 below 192. Anything outside 0..3 falls back to getDefault,
     * which returns 0. Example: value 3 with amount 150 skips the first two steps and becomes 2.
     */
    final void update(int i) {
        try {
            updateCount++;
            int angle = context.getEnvironment((byte) 122).getAmount(true);
            if (~angle > -97) {
                value = 0;
            }
            if (~value < -2 && ~angle > -129) {
                value = 1;
            }
            int yf = 105 / ((-58 - i) / 48);
            if (~value < -3 && ~angle > -193) {
                value = 2;
            }
            if (~value > -1 || value > 3) {
                value = getDefault(-20);
            }
        } catch (RuntimeException reh) {
            throw ErrorWrapper.wrap(reh, "pl.I(" + i + ')');
        }
    }

    /**
     * Always returns 0. Only an x above -14 writes 17 into the shared static level, so update's
     * call with -20 leaves level alone.
     */
    final int getDefault(int x) {
        try {
            zeroCount++;
            if (x > -14) {
                level = 17;
            }
            return 0;
        } catch (RuntimeException reh) {
            throw ErrorWrapper.wrap(reh, "pl.F(" + x + ')');
        }
    }

    /**
     * A single static shared by every instance, starting at -1. getLevel, getDefault and setLevel
     * each overwrite it with their own constant.
     */
    static int level = -1;
    static int zeroCount;
    static int checkCount;

    /**
     * Uses the same amount thresholds as update and returns 3 in any of these cases: the amount is
     * below 96; distance is above 1 and the amount is below 128; distance is above 3 and the
     * amount is below 192. Otherwise it returns 1. Example: distance 2 with amount 130 fails all
     * three tests and returns 1. Any degrees other than 69 first calls getDefault(-87), which
     * leaves level unchanged.
     */
    final int checkRange(int distance, byte degrees) {
        try {
            classCount++;
            if (degrees != 69) {
                getDefault(-87);
            }
            int angle = context.getEnvironment((byte) 118).getAmount(true);
            if (~angle > -97) {
                return 3;
            }
            if (distance > 1 && ~angle > -129) {
                return 3;
            }
            if (~distance < -4 && ~angle > -193) {
                return 3;
            }
        } catch (RuntimeException reh) {
            throw ErrorWrapper.wrap(reh, "pl.E(" + distance + ',' + degrees + ')');
        }
        return 1;
    }

    /**
     * Stores newValue with no range check. A later update brings anything outside 0..3 back to 0.
     */
    final void setLevel(int newValue, byte b) {
        try {
            if (b >= -7) {
                level = -38;
            }
            value = newValue;
            setCount++;
        } catch (RuntimeException reh) {
            throw ErrorWrapper.wrap(reh, "pl.C(" + newValue + ',' + b + ')');
        }
    }

    static int setCount;

    LevelTracker(int one, Context sceneGraphState) {
        super(one, sceneGraphState);
    }

    LevelTracker(Context sceneGraphState) {
        super(sceneGraphState);
    }

    /**
     * Returns true exactly when the amount is at least 96, which is the threshold below which
     * update forces value to 0.
     */
    final boolean isReady(byte b) {
        try {
            if (b != 8) {
                setLevel(67, (byte) 109);
            }
            readyCount++;
            if (context.getEnvironment((byte) 125).getAmount(true) < 96) {
                return false;
            }
            return true;
        } catch (RuntimeException reh) {
            throw ErrorWrapper.wrap(reh, "pl.D(" + b + ')');
        }
    }

    static int readyCount;

    /**
     * As the window mode (Context.windowMode): whether it is one of the full-screen modes (2 and 3),
     * where the game is drawn at an offset inside the screen rather than resized with the canvas.
     * The guard is not used.
     */
    final boolean isSet(byte guard) {
        // After update has run, value can be 2 or more only when the amount is at least 128, and 3
        // only when it is at least 192.
        return value >= 2;
    }

    /** Mouse x of the last recorded move. */
    static int lastMouseX;
}
