/**
 * Keeps a small level in the inherited value field: getLevel reads it, setLevel writes it, and
 * update pulls it back into 0 to 4. Each method also counts its calls in a static counter. Two
 * static WidgetDefaults buffers are built at class load; flushQueues drops both, and markIdle may
 * drop the second. Every method passes any RuntimeException to ErrorWrapper with a tag and its
 * arguments, so callers see one wrapped exception that records the call.
 */
final class ActionQueue extends Base {
    static WidgetDefaults primaryBuffer = new WidgetDefaults(79, 3);
    static int staticCallCount;
    static int setCallCount;

    final int getDefault(int a1) {
        try {
            bbCallCount++;
            // Example: -14 returns -35, while -15 returns 0.
            if (a1 >= -14)
               return -35;
            else
               return 0;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "kn.F(" + a1 + ')');
        }
    }

    public static void flushQueues(int a1) {
        try {
            primaryBuffer = null;
            secondaryBuffer = null;
            if (a1 > 20) {
            } else
               submitCommand((byte)2, 90, 59, 39, null, 4, 89);
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "kn.D(" + a1 + ')');
        }
    }

    ActionQueue(int a1, Context a2) {
        super(a1, a2);
    }

    static WidgetDefaults secondaryBuffer = new WidgetDefaults(78, 3);
    static int stateIndex = 0;
    static int stateFlag;

    final void update(int a1) {
        try {
            // A value outside 0 to 4 is reset; getDefault(-114) gives 0 because -114 is below
            // -14.
            if (value < 0 || value > 4)
               value = getDefault(-114);
            // When (a1 + 58) / 48 is zero, which is for a1 from -105 to -11, this throws
            // ArithmeticException, which is wrapped. aCallCount is then not incremented, but the
            // clamp above has already run.
            int i = 29 % ((a1 - -58) / 48);
            aCallCount++;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "kn.I(" + a1 + ')');
        }
    }

    final int markIdle(int a1, byte a2) {
        try {
            bCallCount++;
            // Any a2 other than 69 drops secondaryBuffer; the result is 1 either way.
            if (a2 != 69)
               secondaryBuffer = null;
            return 1;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "kn.E(" + a1 + ',' + a2 + ')');
        }
    }

    static final void submitCommand(byte a1, int a2, int a3, int a4, Mobile a5, int a6, int a7) {
        try {
            // a5 must be non-null because its plane and position are read; the point is
            // projected into BaseState.position before a1 is checked.
            Model.renderPolygon(a6, a7, a2, a5.plane, a3, a5.priority, a5.tileX, a4, 0, (byte)105);
            staticCallCount++;
            // staticCallCount is counted before this test, so it counts every call that gets past
            // the projection.
            if (a1 == -73)
               return;
            submitCommand((byte)-65, 68, 3, -26, null, 88, -53);
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "kn.B(" + a1 + ',' + a2 + ',' + a3 + ',' + a4 + ','
                                  + (a5 != null ? "{...}" : "null") + ',' + a6 + ',' + a7 + ')');
        }
    }

    final int getLevel(int a1) {
        try {
            ++dCallCount;
            // Any a1 other than 43 calls markIdle(95, 23). Since 23 is not 69, that clears
            // secondaryBuffer before value is returned.
            if (a1 != 43)
               markIdle(95, (byte)23);
            return value;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "kn.A(" + a1 + ')');
        }
    }

    final void setLevel(int a1, byte a2) {
        try {
            // value is stored on every call; setCallCount counts only when a2 is -7 or less.
            value = a1;
            if (a2 > -7)
               return;
            ++setCallCount;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "kn.C(" + a1 + ',' + a2 + ')');
        }
    }

    static int dCallCount;
    static int bbCallCount;
    static int aCallCount;
    static int bCallCount;

    ActionQueue(Context a1) {
        super(a1);
    }
    /** Top edge of the 3D viewport on the canvas. */
    static int viewportY;
}
