/**
 * A filter that turns rows of input heights into rows of surface normals, one per column, in
 * 12-bit fixed point. decodeField sets scale (field 0) and smoothed (field 1) from a ByteReader.
 * getColourRow uses both while rowCache.dirty is set, taking differences between neighbouring rows
 * and columns of the input. The static methods deal with shared state: isInRange tests a value
 * range, resetState clears cache, and processEntries sends a request and walks
 * Context.activeNodes, closing entries of kind 0.
 */
final class LightingMap2 extends BaseFilter {
    private boolean smoothed;
    static int callsB;
    private int scale;
    static boolean enabled;
    static WidgetDefaults cache = new WidgetDefaults(95, 6);
    static int callsC;
    static int lastIndex;
    static int callsA;
    static int callsD;
    static boolean dirty;

    /**
     * A scale of 4096 is one in 12-bit fixed point: gradients are multiplied by scale and later
     * shifted right by 12, so they come out unchanged.
     */
    public LightingMap2() {
        super(1, false);
        smoothed = true;
        scale = 4096;
    }

    static final boolean isInRange(int value, int index) {
        try {
            // Any index other than -18 sets the shared cache to null. Below, ~value <= -13 means
            // value >= 12 and ~value >= -18 means value <= 17, so only 12 through 17 give true.
            if (index != -18) {
                cache = null;
            }
            callsB++;
            if (~value <= -13 && ~value >= -18) {
                return true;
            }
            return false;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ld.G(" + value + ',' + index + ')');
        }
    }

    public static void resetState(byte guard) {
        try {
            cache = null;
            if (guard <= -87) {
                return;
            }
            // A guard above -87 recurses once with -87, which returns at once, so cache ends up
            // null either way.
            resetState((byte) -87);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ld.E(" + guard + ')');
        }
    }

    final void decodeField(int index, ByteReader stream, boolean dirtyFlag) {
        try {
            callsA++;
            int i = index;
            // ~i == -1 means index 0, read as an unsigned short. Index 1 is a byte where only 1
            // means true, and other indexes read nothing.
            if (~i == -1) {
                scale = stream.readUnsignedShort((byte) 101);
            } else if (i == 1) {
                smoothed = stream.readUnsignedByte((byte) 64) == 1;
            }
            // dirtyFlag can only set the static dirty flag; it never clears it.
            if (!dirtyFlag) {
                return;
            }
            dirty = true;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ld.C(" + index + ',' + (stream != null ? "{...}" : "null") + ',' + dirtyFlag + ')');
        }
    }

    static final void processEntries(boolean force, byte guard) {
        try {
            FrameStats.updateCount++;
            callsC++;
            ViewFactory message = ResourceCache.buildRequest(Entry.defaultKind, 0, GameStateHelper.cachedMenu);
            if (guard != 95) {
                dirty = true;
            }
            BufferTransfer.transferBuffer((byte) -100, message);
            GameStateHelper entry = (GameStateHelper) Context.activeNodes.firstNode((byte) -111);
            while (entry != null) {
                // An entry that is no longer linked restarts the walk from the head of the list.
                if (!entry.isComplete(3)) {
                    entry = (GameStateHelper) Context.activeNodes.firstNode((byte) -102);
                    if (entry == null) {
                        break;
                    }
                }
                // ~kind == -1 means kind 0. Such entries are closed with guard ^ 0x1f, which is 64
                // when guard is 95.
                if (~entry.kind == -1) {
                    GameStateHelper.close(entry, true, guard ^ 0x1f, force);
                }
                entry = (GameStateHelper) Context.activeNodes.pollNext(true);
            }
            // A pending value is flagged through StreamSortUtil and then cleared, so only one call
            // handles it.
            if (PacketHandler.pending != null) {
                StreamSortUtil.flagVisible((byte) -117, PacketHandler.pending);
                PacketHandler.pending = null;
                return;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ld.A(" + force + ',' + guard + ')');
        }
    }

    final int[][] getColourRow(int tileIndex, byte guard) {
        try {
            callsD++;
            int[][] results = rowCache.getRows(tileIndex, (byte) -74);
            // A guard of -47 or more first computes row 103 with guard -71. Since -71 is below
            // -47, the recursion stops after one level.
            if (guard >= -47) {
                getColourRow(103, (byte) -71);
            }
            // Rows are recomputed only while rowCache.dirty is set; otherwise the cached rows are
            // returned unchanged.
            if (rowCache.dirty) {
                // Neighbour rows are tileIndex - 1 and tileIndex + 1, each ANDed with
                // TextureDims.heightMask. Columns are handled the same way with TextureDims.widthMask.
                int[] n0 = getInputRow(TextureDims.heightMask & -1 + tileIndex, -1150480797, 0);
                int[] n1 = getInputRow(tileIndex, -1150480797, 0);
                int[] n2 = getInputRow(TextureDims.heightMask & tileIndex - -1, -1150480797, 0);
                int[] dstX = results[0];
                int[] dstY = results[1];
                int[] dstZ = results[2];
                // ~width < ~i is i < width, giving one pass per column.
                for (int i = 0; ~TextureDims.width < ~i; i++) {
                    // heightLeft is the row below minus the row above, and heightRight is right
                    // minus left in the middle row. For example, with scale 4096 and middle-row
                    // neighbours 10 and 20, heightRight is 40960 and rightScaled is 10.
                    int heightLeft = (n2[i] - n0[i]) * scale;
                    int heightRight = scale * (-n1[TextureDims.widthMask & i - 1] + n1[TextureDims.widthMask & 1 + i]);
                    // Shift counts only use their low five bits: these shift by 12.
                    int rightScaled = heightRight >> -730310868;
                    int leftScaled = heightLeft >> -375781748;
                    // Length of the surface normal in 12-bit fixed point.
                    int len = (int) (4096.0
                            * Math.sqrt((4096 + ((leftScaled * leftScaled >> 768286764) + (rightScaled * rightScaled >> 963237196))) / 4096.0F));
                    // The squares inside the root are also shifted by 12. A flat spot, with both
                    // gradients 0, gives len 4096, so nz is 16777216 / 4096 = 4096 and nx and ny
                    // stay 0. When len is 0, all three stay 0.
                    int nx = 0, ny = 0, nz = 0;
                    if (len != 0) {
                        nz = 16777216 / len;
                        ny = heightLeft / len;
                        nx = heightRight / len;
                    }
                    // Each shift here is by 1, so every component n becomes 2048 + (n >> 1), which
                    // moves -4096..4096 to 0..4096. A flat spot then gives nx = ny = 2048 and nz =
                    // 4096.
                    if (smoothed) {
                        nz = 2048 - -(nz >> 1757394401);
                        ny = 2048 - -(ny >> 395288801);
                        nx = 2048 - (-(nx >> -899496415));
                    }
                    // Row 2 takes nz, row 0 takes the column component nx and row 1 takes the row
                    // component ny.
                    dstZ[i] = nz;
                    dstX[i] = nx;
                    dstY[i] = ny;
                }
            }
            return results;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ld.D(" + tileIndex + ',' + guard + ')');
        }
    }
}
