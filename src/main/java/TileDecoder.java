/**
 * Fills decoded channel rows with a single packed colour.
 */
final class TileDecoder extends BaseFilter {

    //////////////////////
    // FIELDS
    //////////////////////
    static int resolveCount;
    /**
     * Incremented by decodeField.
     */
    static int decodeCount;
    /**
     * The green byte of the packed colour times 16, in the range 0 to 4080, written by setPacked.
     */
    private int greenChannel;
    /**
     * Incremented by <b>setPacked</b>.
     */
    static int setCount;
    /**
     * The red byte times 16, taken from bits 16 to 23 of the packed colour.
     */
    private int redChannel;
    /**
     * Incremented by <b>readTileData</b>.
     */
    static int readCount;
    /**
     * The blue byte times 16, taken from the low 8 bits of the packed colour.
     */
    private int blueChannel;
    static SceneHelper2 message = new SceneHelper2("", 14);
    static int spareCount;
    static boolean flagged = false;
    //////////////////////
    // METHODS
    //////////////////////

    /**
     * Simple setter used to reset the current message.
     *
     * @param sanity
     */
    public static void clearMessage(final int sanity) {
        try {
            message = null;
            if (sanity != 1408597892) {
                TileDecoder.clearMessage(-117);
            }
        } catch (final RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("raa.G(" + sanity + ')'));
        }
    }

    /**
     * Builds with packed colour 0, so all three channels start at 0.
     */
    public TileDecoder() {
        this(0);
    }

    /**
     * Private constructor that takes a packed RGB integer.
     *
     * @param packed
     */
    private TileDecoder(final int packed) {
        super(0, false);
        try {
            this.setPacked((byte) -120, packed);
        } catch (final RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("raa.<init>(" + packed + ')'));
        }
    }

    private final void setPacked(final byte sanity, final int packed) {

        try {
            if (sanity > -54) {
                setPacked((byte) -36, 10);
            }
            // Java uses only the low five bits of each shift count, so these shifts are << 4, >>
            // 12 and >> 4. Each channel becomes its byte times 16. For 0x00FF8000 this gives red =
            // 0xFF0 = 4080, green = 0x800 = 2048 and blue = 0.
            this.blueChannel = (packed & 0xff) << -374525820;
            this.redChannel = (packed >> 861142284) & 0xff0;
            TileDecoder.setCount++;
            this.greenChannel = (packed & 0xff00) >> 1408597892;
        } catch (final RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("raa.E(" + sanity + ',' + packed + ')'));
        }
    }

    final void decodeField(final int unused1, final ByteReader reader, final boolean unused2) {
        try {
            ++decodeCount;
            if (unused2) {
                resolveLevel(-118, -85, 94, 73);
            }

            // ~unused1 == -1 holds only for unused1 == 0, the single field code that reads a new
            // packed colour.
            if (~unused1 == -1) {
                this.setPacked((byte) -106, reader.readValue(false));
            }
        } catch (final RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("raa.C(" + unused1 + ',' + (reader != null ? "{...}" : "null") + ',' + unused2 + ')'));
        }
    }

    /**
     * Populates the three channel rows with this decoder's channel values.
     *
     * @param packed   - passed on to the height source
     * @param unused */
    final int[][] getColourRow(final int packed, final byte unused) {
        final int bf1 = client.reentryFlag;
        try {
            readCount++;

            // rowCache supplies the rows for this index. They are written below only when it marks
            // them dirty.
            final int[][] result = rowCache.getRows(packed, (byte) -74);
            if (unused >= -47) {
                TileDecoder.resolveLevel(-127, 58, 126, 15);
            }

            // Rows are filled only when rowCache.dirty is set; otherwise the loaded rows are
            // returned as they are.
            if (rowCache.dirty) {
                // Each row must hold at least TextureDims.width entries.
                final int[] red = result[0];
                final int[] green = result[1];
                final int[] blue = result[2];

                int index = 0;
                // With bf1 zero, the width test runs from the first pass; otherwise index 0 is
                // written before any test. With width 3 and bf1 zero, indices 0, 1 and 2 get the
                // channel values and then result is returned.
                for (boolean condition = bf1 == 0; ; condition = true) {
                    if (condition && index >= TextureDims.width) {
                        return result;
                    }

                    red[index] = redChannel;
                    green[index] = greenChannel;
                    blue[index] = blueChannel;
                    index += 1;
                }
            }
            return result;

        } catch (final RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("raa.D(" + packed + ',' + unused + ')'));
        }
    }

    static final int resolveLevel(int level, final int x, final int threshold, final int z) {
        try {
            ++resolveCount;
            // Bit 8 in this level's tile byte returns 0. level indexes LocLoader.modelBytes, so it
            // must not be negative.
            if ((LocLoader.modelBytes[level][z][x] & 8) != 0) {
                return 0;
            }
            // ~level < -1 means level > 0. In that case, bit 2 of the plane-1 byte at z, x lowers
            // the level by one, so level 2 gives 1.
            if (~level < -1 && ~(2 & LocLoader.modelBytes[1][z][x]) != -1) {
                return level - 1;
            }
            // flagged is cleared as a side effect only when threshold is at most 95.
            if (threshold <= 95) {
                TileDecoder.flagged = false;
            }
            return level;
        } catch (final RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("raa.A(" + level + ',' + x + ',' + threshold + ',' + z + ')'));
        }
    }
}
