/*
 * Holds a name and two tables that map chars to int values, filled from a ByteReader and searched
 * by key. readEntries reads type codes until a zero code and hands each to readTable, which fills
 * name for type 1, keysA and valuesA for type 2, or keysB and valuesB for type 3. findShortValue
 * and findLongValue then scan those arrays in order. Two of the three static methods reset shared
 * fields, and each method rethrows any RuntimeException through ErrorWrapper.wrap, tagged with its
 * arguments.
 */
import java.awt.Canvas;

final class CharIndexTable extends ListNode {
    static String pendingText = "";

    /** The password the launcher passed in, which the login block sends. */
    static String password;
    /**
     * Each callsX counter goes up by one on every call of one method; for example, findLongValue
     * bumps callsG.
     */
    static int callsG;
    static Canvas canvasHandle;
    int[] valuesA;
    static int callsH;
    static int callsB;
    static int callsD;
    int[] valuesB;
    char[] keysA;
    static int callsF;
    static int callsC;
    static int callsE;
    String name;
    char[] keysB;

    public CharIndexTable() {}

    /**
     * canvasHandle is cleared on every call, and pendingText is set to null only when keepText is
     * false.
     */
    public static void clearCanvas(boolean keepText) {
        try {
            canvasHandle = null;
            if (keepText) {
                return;
            }
            pendingText = null;
            return;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "lca.A(" + keepText + ')');
        }
    }

    /**
     * Passes every entry of valuesB, then valuesA, through BitOps.combine with 32768 and skips a
     * table that was never read. A guard of -59 or more also drops keysA.
     */
    final void normalizeTables(byte guard) {
        try {
            callsH++;
            if (valuesB != null) {
                for (int i = 0; i < valuesB.length; i++) {
                    valuesB[i] = BitOps.combine(valuesB[i], 32768);
                }
            }
            if (guard >= -59) {
                keysA = null;
            }
            if (valuesA != null) {
                for (int i = 0; i < valuesA.length; i++) {
                    valuesA[i] = BitOps.combine(valuesA[i], 32768);
                }
            }
            return;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "lca.H(" + guard + ')');
        }
    }

    /**
     * Returns the valuesB entry at the first matching keysB index, so with duplicate keys the
     * earliest one wins. Without a type 3 table the result is -1; on a miss it is -81 when guard
     * is below 93 and -1 otherwise.
     */
    final int findLongValue(char wantedKey, int guard) {
        try {
            callsG++;
            if (valuesB == null) {
                return -1;
            }
            // ~i > ~length is the same test as i < length. keysB and valuesB share one count in
            // readTable, so the index fits both.
            for (int i = 0; ~i > ~valuesB.length; i++) {
                if (wantedKey == keysB[i]) {
                    return valuesB[i];
                }
            }
            if (guard < 93) {
                return -81;
            }
            return -1;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "lca.B(" + wantedKey + ',' + guard + ')');
        }
    }

    /**
     * Parses the body for a type code already read from the stream, and does so only when guard is
     * 0.
     */
    private final void readTable(int guard, ByteReader stream, int type) {
        try {
            callsD++;
            if (guard != 0) {
                return;
            }
            // ~type == -2 means type 1, the name string.
            if (~type == -2) {
                name = stream.readString(guard ^ 0xFFFFFF92);
            } else if (type == 2) {
                // Type 2 is a count byte, then for each entry an unsigned short value followed by
                // one key byte. A zero key byte is stored as char 0 and is not decoded.
                int count = stream.readUnsignedByte((byte) 64);
                keysA = new char[count];
                valuesA = new int[count];
                for (int i = 0; i < count; i++) {
                    valuesA[i] = stream.readUnsignedShort((byte) 53);
                    byte b2 = stream.readByte(true);
                    keysA[i] = b2 != 0 ? Base.decodeChar(true, b2) : '\0';
                }
            } else if (~type == -4) {
                // ~type == -4 means type 3, which has the same layout but fills keysB and valuesB.
                // Any other type code reads nothing here.
                int count = stream.readUnsignedByte((byte) 64);
                valuesB = new int[count];
                keysB = new char[count];
                for (int i = 0; i < count; i++) {
                    valuesB[i] = stream.readUnsignedShort((byte) 59);
                    byte b2 = stream.readByte(true);
                    keysB[i] = ~b2 == -1 ? '\0' : Base.decodeChar(true, b2);
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "lca.G(" + guard + ',' + (stream != null ? "{...}" : "null") + ',' + type + ')');
        }
    }

    /**
     * While valuesA exists, any guard of -100 or higher returns -95 at once, so keysA is searched
     * only for a guard below -100.
     */
    final int findShortValue(int guard, char wantedKey) {
        try {
            callsB++;
            if (valuesA == null) {
                return -1;
            }
            if (guard >= -100) {
                return -95;
            }
            for (int i = 0; valuesA.length > i; i++) {
                if (wantedKey == keysA[i]) {
                    return valuesA[i];
                }
            }
            return -1;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "lca.E(" + guard + ',' + wantedKey + ')');
        }
    }

    /**
     * A guard above -95 returns before reading. For example, the bytes 2, then count 1, then a
     * two-byte value and a key byte, then 0 give a one-entry keysA/valuesA table and stop the
     * loop.
     */
    final void readEntries(byte guard, ByteReader stream) {
        try {
            if (guard > -95) {
                return;
            }
            callsE++;
            while (true) {
                int type = stream.readUnsignedByte((byte) 64);
                if (~type == -1) {
                    break;
                }
                readTable(0, stream, type);
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "lca.F(" + guard + ',' + (stream != null ? "{...}" : "null") + ')');
        }
    }

    final static boolean isSpecialCode(int code, boolean extended) {
        try {
            callsC++;
            if (extended) {
                if (code == 3 || code == 7 || code == 10) {
                    return true;
                }
            }
            return false;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "lca.C(" + code + ',' + extended + ')');
        }
    }

    final static void resetGlobals(byte guard) {
        try {
            DelaySettings.defaultDelay = 0;
            StateSettings.lastState = -1;
            // defaultDelay and lastState are already reset at this point. When guard is between 19
            // and 99, (guard - 59) / 41 is 0, so the division throws ArithmeticException, which
            // the catch wraps, and selected and callsF stay unchanged.
            int i = -42 / ((-59 + guard) / 41);
            SelectionSettings.selected = -1;
            callsF++;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "lca.D(" + guard + ')');
        }
    }
}
