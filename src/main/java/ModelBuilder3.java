final class ModelBuilder3 extends ColorTableBuilder {

    //////////////////////
    // FIELDS
    //////////////////////
    private int depthSpan;
    private GlRenderer levelData;
    private int heightSpan;
    private int offsetY;
    private int offsetZ;
    private int offsetX;
    private int widthSpan;
    /**
     * Incremented by {@code lookupNode}.
     */
    static int buildCount;
    /**
     * Incremented by {@code hasFlagBit}.
     */
    static int checkCount5;
    static int flushCount;
    static int initialCount = 0;
    static int state;
    static int spareCount;
    static BufferHolder cachedBuffer;
    private Flags2 model; // Initially set to null

    public static void reset(final byte unused) {
        try {

            // Reset cached buffer
            ModelBuilder3.cachedBuffer = null;
            if (unused != 13) {
                ModelBuilder3.hasFlagBit(59, 66, -48);
            }

        } catch (final RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("rca.A(" + unused + ')'));
        }
    }

    /**
     * Stores the renderer together with the six colour entries used to build the model.
     *
     * @param renderer      - the GlRenderer instance.
     * @param widthSpan     - the initial width span (used for the X axis).
     * @param heightSpan    - the initial height span (used for the Y axis).
     * @param depthSpan     - the initial depth span (used for the Z axis).
     * @param offsetX     - the X offset.
     * @param offsetY - the Y offset.
     * @param offsetZ - the Z offset.
     */
    ModelBuilder3(final GlRenderer renderer, final int widthSpan, final int heightSpan, final int depthSpan, final int offsetX, final int offsetY, final int offsetZ) {
        try {
            this.offsetZ = offsetZ;
            this.widthSpan = widthSpan;
            this.heightSpan = heightSpan;
            this.offsetX = offsetX;
            this.levelData = renderer;
            this.offsetY = offsetY;
            this.depthSpan = depthSpan;
        } catch (final RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("rca.<init>(" + (renderer != null ? "{...}" : "null") + ',' + widthSpan + ',' + heightSpan + ',' + depthSpan + ',' + offsetX + ',' + offsetY + ',' + offsetZ + ')'));
        }
    }

    /**
     * Lazily builds the {@code Flags2} from the six colour entries.
     *
     * @param unused
     * @return
     */
    final Flags2 lookupNode(final int unused) {
        final int bf1 = client.reentryFlag;
        try {
            ModelBuilder3.buildCount++;
            // Built once and then reused. A null return from a missing colour stores nothing, so a
            // later call tries again.
            if (this.model == null) {
                /* Populate the color cache */
                ColorPalette2.colorCache[2] = this.depthSpan;
                // Slot order is 0 width, 1 height, 2 depth, 3 offsetX, 4 offsetY, 5 offsetZ.
                // colorCache is a shared static, so two builds must not interleave.
                ColorPalette2.colorCache[1] = this.heightSpan;

                final GraphicsContext context = this.levelData.graphics;
                ColorPalette2.colorCache[3] = this.offsetX;
                ColorPalette2.colorCache[5] = this.offsetZ;
                ColorPalette2.colorCache[4] = this.offsetY;
                ColorPalette2.colorCache[0] = this.widthSpan;

                boolean isTallModel = false;
                int extent = 0;
                for (int index = 0; index < 6; index++) {
                    if (!context.hasColor(unused ^ 0x1035, ColorPalette2.colorCache[index])) {
                        return null;
                    }

                    TextureDef definition = context.getDefinition(ColorPalette2.colorCache[index], -70);

                    // extent ends as the largest minimum span: 128 if any entry has smallSize
                    // false, else 64.
                    final int minSpan = !definition.smallSize ? 128 : 64;
                    if (extent < minSpan) {
                        extent = minSpan;
                    }

                    // Any positive size flag means it's a tall model
                    if (~definition.sizeFlags < -1) {
                        isTallModel = true;
                    }
                }

                /* Build one layer per colour entry. */
                for (int index = 0; index < 6; index++) {
                    // rows is a shared static array, refilled with one extent-by-extent layer per
                    // slot.
                    NullOutputStream.rows[index] = context.createLayer(-78, extent, extent, false, ColorPalette2.colorCache[index], 1.0F);
                }
                this.model = new Flags2(this.levelData, 6407, extent, isTallModel, NullOutputStream.rows);
            }
            // state becomes -27 for any unused other than 25155, whether or not a build happened.
            if (unused != 25155) {
                ModelBuilder3.state = -27;
            }

        } catch (final RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("rca.C(" + unused + ')'));
        }
        return this.model;
    }

    /**
     * @param flags
     * @param unused2
     * @param unused3
     * @return
     */
    static final boolean hasFlagBit(final int flags, final int unused2, final int unused3) {
        // Returns true exactly when bit 4 (0x10) of flags is set; 59 gives true, 43 gives false.
        try {
            // unused2 from -6 to 80 makes the divisor zero and throws ArithmeticException.
            final int check = -98 / ((37 - unused2) / 44);
            ModelBuilder3.checkCount5++;
            if (~(flags & 0x10) == -1) {
                return false;
            }

            return true;

        } catch (final RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("rca.B(" + flags + ',' + unused2 + ',' + unused3 + ')'));
        }
    }
    /** File id of the last model code. */
    static int lastCode;
}
