/**
 * Keeps a small status in the inherited value field and maps it to result codes, while static
 * flags and a shared flagCache track invalidation. update() normalises value and forces it to 1
 * when value is flagged and the toolkit or db slot-43 test passes; resolveStatus() applies the
 * same slot-43 test to its argument before returning 3, 2, 1 or -103. setFlagAndClear(),
 * getState(), getDefault() and storeEntry() can null the static flagCache, so readers of it must
 * allow for null. storeEntry() grows and fills the per-interface SlotTable arrays kept in
 * ResourceIndex.cache.
 */
final class CollisionRouteState
        extends Base {

    /**
     * Returns 3 when i is flagged and a slot-43 test passes, or when i is exactly 3. It returns 2
     * when i is flagged but both tests fail. Otherwise it returns -103 unless guard is 69, and
     * then 1. Example: an unflagged i of 0 gives 1 with guard 69 and -103 with guard 0.
     */
    final int resolveStatus(int i, byte guard) {
        try {
            callsResolve++;
            if (BitUtil.isFlagged(false, i)) {
                // This is the same region test that update() uses to force the value to 1, so keep the
                // two alike.
                if (context.toolkit.isReady(0)
                        && !NodeTable.checkMarker(-1, context.toolkit.getValue(43))) {
                    return 3;
                }
                if (context.db.getValue(43) == 1) return 3;
            }
            if (i == 3) return 3;
            // A flagged i reaches this line only after both slot-43 tests failed, so it yields 2.
            if (BitUtil.isFlagged(false, i)) return 2;
            if (guard != 69) return -103;
            return 1;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "bka.E(" + i + ',' + guard + ')');
        }
    }

    CollisionRouteState(int i, Context context) {
        super(i, context);
    }

    final int getDefault(int i) {
        try {
            // Any i above -14 clears the shared flagCache, and update() passes -84, so its getDefault
            // does too.
            if (i > -14) flagCache = null;
            callsReset++;
            // Always 0, which update() stores as the new value.
            return 0;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "bka.F(" + i + ')');
        }
    }

    CollisionRouteState(Context context) {
        super(context);
    }

    /**
     * Stores i as given, without the range folding that update() applies, and clears the static
     * flagSet when guard is above -7.
     */
    final void setState(int i, byte guard) {
        try {
            callsSetState++;
            value = i;
            if (guard > -7) flagSet = false;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "bka.C(" + i + ',' + guard + ')');
        }
    }

    final void update(int i) {
        try {
            // The divisor inside isBlocked(-53) is (-53 + 17) / 35 = -1, so this call never
            // throws; it reports whether the current value is flagged.
            if (isBlocked((byte) -53)) {
                if ((context.toolkit.isReady(0)
                        && (!NodeTable.checkMarker(-1, context
                                .toolkit.getValue(43)))))
                    value = 1;
                if (context.db.getValue(43) == 1) value = 1;
            }
            callsUpdate++;
            // Value 3 folds to 2 and anything outside 0..3 goes back to 0, so the value leaves here in
            // 0..2.
            if (value == 3) value = 2;
            if (value < 0 || value > 3) value = this.getDefault(-84);
            // (-58 - i) / 48 is zero for i from -105 to -11, so those values throw
            // ArithmeticException after the value has already changed.
            int ignored = 55 % ((-58 - i) / 48);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "bka.I(" + i + ')');
        }
    }

    /**
     * Sets flagSet for any i but 3 and always drops flagCache; getState passes 73, so that path
     * sets the flag.
     */
    public static void setFlagAndClear(int i) {
        try {
            if (i != 3) flagSet = true;
            flagCache = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "bka.H(" + i + ')');
        }
    }

    /**
     * Both branches return true, so only the counter depends on the call.
     */
    final boolean check(byte i) {
        try {
            callsCheck++;
            if (i != 8) return true;
            return true;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "bka.D(" + i + ')');
        }
    }

    /**
     * Throws ArithmeticException, wrapped by the catch, when (i + 17) / 35 is zero, which happens
     * for i from -51 to 17.
     */
    final boolean isBlocked(byte i) {
        try {
            callsBlocked++;
            int ignored = -43 % ((i - -17) / 35);
            return BitUtil.isFlagged(false, value);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "bka.G(" + i + ')');
        }
    }

    /**
     * Returns value unchanged; any i other than 43 first calls setFlagAndClear(73).
     */
    final int getState(int i) {
        try {
            callsGetState++;
            if (i != 43) setFlagAndClear(73);
            return value;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "bka.A(" + i + ')');
        }
    }

    /**
     * Writes id and count at componentID in the SlotTable keyed by interfaceID. It creates the
     * table on first use and grows its two parallel arrays when componentID is past their end.
     */
    static final void storeEntry(boolean flag, int count, int id,
            int interfaceID, int componentID, int guard) {
        int reentry = client.reentryFlag;
        try {
            callsStore++;
            if (guard != 32753) flagCache = null;
            // The OR is done on int and then widened, so a true flag makes the long key negative
            // by sign extension. For a non-negative interfaceID this keeps it apart from the
            // flag-false key.
            long l = interfaceID | (flag ? Integer.MIN_VALUE : 0);
            SlotTable slots = ((SlotTable) (ResourceIndex.cache.get(guard - 32627, l)));
            if (slots == null) {
                slots = new SlotTable();
                ResourceIndex.cache.insertAfter(guard ^ 0x7017, l, slots);
            }
            // Example: an old length of 2 and a componentID of 4 give arrays of length 5. Entries
            // 0 and 1 are copied, entries 2 and 3 become -1 and 0, and entry 4 is written after
            // the loops.
            if (componentID >= slots.slots.length) {
                int[] slotsStore
                        = new int[componentID + 1];
                int[] valuesStore
                        = new int[componentID + 1];
                int copyIndex = 0;
                boolean checkBound = reentry == 0;
                while (true) {
                    if (checkBound) {
                        // Complementing both sides reverses the comparison, so the copy stops once
                        // copyIndex reaches the old length.
                        if ((~copyIndex <= ~slots.slots.length))
                            break;
                        checkBound = false;
                    } else {
                        slotsStore[copyIndex] = slots.slots[copyIndex];
                        valuesStore[copyIndex]
                                = slots.singleSlot[copyIndex];
                        copyIndex++;
                        checkBound = true;
                    }
                }
                // new entries beyond the old length start empty
                int fillIndex = slots.slots.length;
                checkBound = reentry == 0;
                while (true) {
                    if (checkBound) {
                        if (fillIndex >= componentID) {
                            // Both arrays are installed together, so slots and singleSlot keep
                            // equal lengths.
                            slots.slots = slotsStore;
                            slots.singleSlot = valuesStore;
                            break;
                        }
                        checkBound = false;
                    } else {
                        slotsStore[fillIndex] = -1;
                        valuesStore[fillIndex] = 0;
                        fillIndex++;
                        checkBound = true;
                    }
                }
            }
            // A negative componentID skips the growth step and throws
            // ArrayIndexOutOfBoundsException, which the catch wraps.
            slots.slots[componentID] = id;
            slots.singleSlot[componentID] = count;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "bka.B(" + flag + ',' + count + ',' + id + ',' + interfaceID + ',' + componentID + ',' + guard + ')');
        }
    }

    static int counter = 0;
    static WidgetDefaults flagCache = new WidgetDefaults(12, -1);
    /**
     * This field and the calls* fields after it count entries into the matching methods.
     */
    static int callsGetState;
    static int callsBlocked;
    /**
     * Set by setFlagAndClear for any argument but 3, and cleared by setState when its guard is
     * above -7.
     */
    static boolean flagSet = false;
    static int callsCheck;
    static int callsSetState;
    static int callsReset;
    static int callsResolve;
    static int callsStore;
    static int callsUpdate;
    /** Set once a dragged component has moved. */
    static boolean dragMoved;
}
