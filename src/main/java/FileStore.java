/*
 * Holds a slot and index pair as a Node subclass, plus static helpers. readFile loads a file into
 * a fresh array, logTele prints and logs a tele line, and clearCache drops the shared int buffer
 * and ActiveBuffer cache. The remaining static fields are counters and flags.
 */
import java.io.File;
import java.io.IOException;

final class FileStore
extends Node {
    int slot;
    int index;
    static int logCount;
    static int[] buffer = new int[2048];
    static boolean enabled;
    static int counter;
    static ActiveBuffer cache;
    /** The update-server connection state: -2 before the first try, -3 to -5 a failure, else the server's reply code. */
    static int sentinel = -2;

    public static void clearCache(boolean bl) {
        try {
            FileStore.buffer = null;
            FileStore.cache = null;
            if (!bl) {
                buffer = null;
            }
            return;
        }
        catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "jq.A(" + bl + ')');
        }
    }

    static final void logTele(int n, int n2, int n3, int n4) {
        try {
            ++logCount;
            // Each coordinate is printed as a shifted high part followed by its low six bits (&
            // 0x3F, so 0 to 63).
            String string = "tele " + n + "," + (n2 >> -128707994) + "," + (n4 >> 351663654) + "," + (n2 & 0x3F) + "," + (n4 & 0x3F);
            System.out.println(string);
            NodeRing.logLine((byte) 88, string);
            // Any n3 other than -15913 also drops the static buffer and cache through
            // clearCache(false).
            if (n3 == -15913) {
                return;
            }
            clearCache(false);
            return;
        }
        catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "jq.B(" + n + ',' + n2 + ',' + n3 + ',' + n4 + ')');
        }
    }

    static final byte[] readFile(File file, int n, int n2) {
        try {
            ++counter;
            try {
                // The array holds exactly n bytes. A negative n throws NegativeArraySizeException,
                // which the outer catch wraps, while an IOException returns null instead.
                byte[] byArray = new byte[n];
                // n2 ^ n2 is always 0.
                Node.readFile(n2 ^ n2, byArray, file, n);
                return byArray;
            }
            catch (IOException iOException) {
                return null;
            }
        }
        catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "jq.C(" + (file != null ? "{...}" : "null") + ',' + n + ',' + n2 + ')');
        }
    }

    static {
        enabled = false;
    }

    FileStore(int n, int n2) {
        try {
            this.slot = n;
            this.index = n2;
            return;
        }
        catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "jq.<init>(" + n + ',' + n2 + ')');
        }
    }

    static int amberCount;
    static int irisCount;
    static int duneCount;
    static int hazelCount;
    static int oakCount;
    static int elmCount;
}
