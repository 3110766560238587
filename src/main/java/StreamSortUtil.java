/*
 * Static helpers share a few fields. classifyState turns the hovered target's group id into a
 * code, and closeStream shuts the shared log stream. quickSort orders a long key array and carries
 * an int array along with it, flagVisible marks a bounds slot for objects seen in the current
 * cycle, and clearState releases the static pool, weights and entries. Every method wraps runtime
 * errors together with its arguments.
 */
import java.io.IOException;

final class StreamSortUtil {
    static int flagCalls;
    static int closeCalls;
    static float scaleFactor;
    static float[] weights;
    static int lastId;
    static int alpha;
    static int sortCalls;
    static BufferPool2 pool;
    static SceneActor[] entries;
    static int checkCalls;

    /**
     * Returns 6 when halted, -23 for any argument other than 23540, 0 with no hover target, and
     * otherwise 1 through 4 for the first check that accepts the target's groupId, or 5 if none
     * does; the order of the checks decides which code wins.
     */
    final static int classifyState(int n) {
        try {
            ++checkCalls;
            if (RunState.halted) {
                return 6;
            }
            if (n != 23540) {
                return -23;
            }
            if (HoverState.target == null) {
                return 0;
            }
            int code = HoverState.target.groupId;
            if (TileRenderer.matchesCode(code, 17)) {
                return 1;
            }
            if (ReaderState.isKnownCode(code, 29470)) {
                return 2;
            }
            if (BitFlags2.isValidCode(code, true)) {
                return 3;
            }
            if (LineSource.containsGroup(-49, code)) {
                return 4;
            }
            return 5;
        }
        catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("hc.C(").append(n).append(')').toString());
        }
    }

    /**
     * With false, it closes the stream once, then calls itself with true; the inner call closes
     * the same, still-set stream again before both levels set it to null. An IOException on close
     * is ignored.
     */
    final static void closeStream(boolean bl) {
        try {
            if (TileRenderer3.logStream != null) {
                try {
                    TileRenderer3.logStream.close();
                }
                catch (IOException e) {
                }
            }
            ++closeCalls;
            if (!bl) {
                StreamSortUtil.closeStream(true);
            }
            TileRenderer3.logStream = null;
            return;
        }
        catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("hc.D(").append(bl).append(')').toString());
        }
    }

    /**
     * Sorts keys[low..high] ascending in place and moves values[i] with keys[i], so the two arrays
     * stay paired; a mode other than 1 returns without sorting, and low >= high ends the
     * recursion.
     */
    final static void quickSort(long[] keys, int high, int low, int mode, int[] values) {
        try {
            ++sortCalls;
            if (mode != 1) {
                return;
            }
            if (low < high) {
                // The middle element is the pivot; it is parked at high during partitioning and
                // swapped into store afterwards.
                int pivotIndex = (high + low) / 2;
                int store = low;
                long pivot = keys[pivotIndex];
                keys[pivotIndex] = keys[high];
                keys[high] = pivot;
                int pivotValue = values[pivotIndex];
                values[pivotIndex] = values[high];
                values[high] = pivotValue;
                // tieBreak is 1 unless the pivot is Long.MAX_VALUE, where adding 1 would overflow.
                int tieBreak = ~pivot != Long.MIN_VALUE ? 1 : 0;
                int index = low;
                while (index < high) {
                    // ~a > ~b means a < b, so an element moves left if key < pivot, or if key <=
                    // pivot at an odd index; with pivot 5, a 5 at index 3 moves left and a 5 at
                    // index 4 stays right, which spreads equal keys over both sides.
                    if (~keys[index] > ~(pivot + (long)(index & tieBreak))) {
                        long key = keys[index];
                        keys[index] = keys[store];
                        keys[store] = key;
                        int value = values[index];
                        values[index] = values[store];
                        values[store++] = value;
                    }
                    ++index;
                }
                keys[high] = keys[store];
                keys[store] = pivot;
                values[high] = values[store];
                values[store] = pivotValue;
                // Recurses on the part below the placed pivot and then on the part above it; the
                // pivot itself is final.
                StreamSortUtil.quickSort(keys, store - 1, low, 1, values);
                StreamSortUtil.quickSort(keys, high, store + 1, mode, values);
            }
        }
        catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("hc.A(").append(keys != null ? "{...}" : "null").append(',').append(high).append(',').append(low).append(',').append(mode).append(',').append(values != null ? "{...}" : "null").append(')').toString());
        }
    }

    final static void flagVisible(byte by, ObjectDef objectDef) {
        try {
            // An object last seen in the current client cycle has its bounds slot set in
            // flagsTable; a null objectDef fails here and the error is wrapped.
            if (objectDef.lastCycle == Dialog.clientCycle) {
                ModelLoader.flagsTable[objectDef.boundsIndex] = true;
            }
            // Arguments of -96 or above also drop the shared pool.
            if (by >= -96) {
                StreamSortUtil.pool = null;
            }
            ++StreamSortUtil.flagCalls;
            return;
        }
        catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("hc.E(").append(by).append(',').append(objectDef != null ? "{...}" : "null").append(')').toString());
        }
    }

    public static void clearState(int n) {
        try {
            entries = null;
            weights = null;
            pool = null;
            // Any argument other than 25584 then calls classifyState(-124), which returns 6 or -23
            // and only increments its counter.
            if (n == 25584) {
                return;
            }
            StreamSortUtil.classifyState(-124);
        }
        catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("hc.B(").append(n).append(')').toString());
        }
    }

    static {
        pool = new BufferPool2();
        lastId = -1;
        weights = new float[16];
    }
}
