final class ViewState implements StateProvider {

    static SceneHelper2 emptyText = new SceneHelper2("", 11);

    static volatile Object lock = null;
    static boolean enabled = true;
    static String[] labels = new String[100];
    static int             frameCount;
    static int             lookupCount;
    static int             pendingIndex;
    static int             validationCount;
    static int             conversionCount;
    int slot;

    static final void applyParams(int yaw, int cameraX, int cameraY, int cameraZ, int pitch, int roll, byte __unused) {
        try {
            frameCount++;
            StreamHolder.param = cameraY;
            SceneModel.uiXOffset = cameraZ;
            TextBox.cameraRoll = roll;
            ParticleSprite.cameraX = cameraX;
            SocketLoader.lastReason = pitch;
            // The divisor (__unused + 40) / 43 is zero for __unused from -82 to 2. The
            // ArithmeticException is wrapped; the fields above keep their new values and
            // cameraYaw is left unchanged.
            int _div = -28 / ((__unused - -40) / 43);
            AppletBase.cameraYaw = yaw;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "efa.B(" + yaw + ',' + cameraX + ',' + cameraY + ',' + cameraZ + ',' + pitch + ',' + roll + ',' + __unused + ')');
        }
    }

    public static void clearState(int __unused) {
        try {
            if (__unused != -11745) {
                labels = null;
            }
            emptyText = null;
            lock = null;
            labels = null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "efa.D(" + __unused + ')');
        }
    }

    ViewState(int slot) {
        try {
            this.slot = slot;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "efa.<init>(" + slot + ')');
        }
    }

    public final VersionTag getState(byte __unused) {
        try {
            lookupCount++;
            // Any key but 41 clears the static state before the default tag is returned.
            if (__unused != 41) {
                clearState(-126);
            }
            return TagDefaults.defaultTag;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "efa.E(" + __unused + ')');
        }
    }

    /**
     * Day number derived from millis since epoch, offset by 11745 days.
     */
    static final int getDayNumber(byte __unused, long now) {
        try {
            conversionCount++;
            // Any key but 33 returns 15 without reading now.
            if (__unused != 33) {
                return 15;
            }
            // Whole days since the epoch minus 11745. For now = 11745 * 86400000 the result is 0,
            // and earlier times give negatives.
            int dayNum = (int) (now / 86400000L) - 11745;
            return dayNum;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "efa.C(" + __unused + ',' + now + ')');
        }
    }

    /**
     * Returns whether the supplied handle is one of the four recognized instances.
     */
    static final boolean isSupported(byte __unused, ScratchBuffer handle) {
        try {
            // Any key but -104 returns true without counting or checking.
            if (__unused != -104) {
                return true;
            }
            validationCount++;
            // Compares by reference identity, not equals. A null handle matches if any of the four
            // fields is null.
            if (handle == FlagCounter.officeResource || handle == WorldInitializer.config || handle == SocketLoader.cacheStore || handle == TileRenderer3.archive) {
                return true;
            }
            return false;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "efa.A(" + __unused + ',' + (handle != null ? "{...}" : "null") + ')');
        }
    }
    /** Drift of the minimap zoom, kept within -55..55. */
    static int zoomDrift;
    /** Set when a refresh was asked for; the tick clears it. */
    static boolean refreshRequested;
    static int reedCount;
    static int novaCount;
    static int oakCount;

    /** The colour scheme of the loading screen (parameter colourid). */
    static int colourId;
}
