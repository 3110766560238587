/*
 * Generates rows of a fractal texture and holds two static helpers. readFile returns a file's
 * whole contents through FileStore, and updateSprites rebuilds render targets after a viewport
 * change. decodeField reads scale, limit, offsetA and offsetB from a ByteReader, and getMonoRow
 * uses them to fill each row that the row cache marks dirty, so those fields must be decoded
 * before rows are requested. The static buffer is nulled by resetBuffer, and by updateSprites
 * whenever its first argument is not -2.
 */
import java.io.File;

final class ImageDecoder
        extends BaseFilter {

    /**
     * Requests the full file length, cast to int. For i from -30 to 80, (25 - i) / 56 is zero, so
     * the call throws before counting or reading.
     */
    static final byte[] readFile(File file, int i) {
        try {
            int ignored = -23 / ((25 - i) / 56);
            callsRead++;
            return FileStore.readFile(file, (int) file.length(), -2);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    ("bq.G(" + (file != null ? "{...}" : "null") + ',' + i + ')'));
        }
    }

    private int offsetA;
    private int offsetB;

    /**
     * Nulls buffer before the division runs, so buffer stays null even when an i from -63 to 41
     * zeroes the divisor and the call throws.
     */
    public static void resetBuffer(byte i) {
        try {
            buffer = null;
            int ignored = 14 / ((-11 - i) / 53);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "bq.A(" + i + ')');
        }
    }

    public ImageDecoder() {
        super(0, true);
        offsetA = 0;
        offsetB = 0;
    }

    /**
     * With the flag at 0, the case number selects one field: 0 reads scale, 1 reads limit, 2 reads
     * offsetA and 3 reads offsetB, while any other number reads nothing. A true resetLimit then
     * forces limit to 12, whatever was read.
     */
    final void decodeField(int i, ByteReader buffer, boolean resetLimit) {
        int reentry = client.reentryFlag;
        try {
            callsHeader++;
            // while the flag is set, each case also falls through to the following ones
            switch (i) {
                case 3:
                    if (reentry == 0) {
                        offsetB = buffer.readValue((byte) 21);
                        break;
                    }
                case 0:
                    scale = buffer.readValue((byte) 34);
                    if (reentry == 0) break;
                case 1:
                    limit = buffer.readValue((byte) 20);
                    if (reentry == 0) break;
                case 2:
                    offsetA = buffer.readValue((byte) 87);
                    if (reentry != 0) offsetB = buffer.readValue((byte) 21);
                    break;
            }
            if (resetLimit) limit = 12;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper
                    .wrap(runtimeexception,
                            ("bq.C(" + i + ',' + (buffer != null ? "{...}" : "null") + ',' + resetLimit + ')'));
        }
    }

    static final void updateSprites(int i, int sizeX, int sizeY) {
        int reentry = client.reentryFlag;
        try {
            callsUpdate++;
            // Without a renderer, nothing is resized and isReady is left as it was.
            if (RenderSlot.renderer == null) return;
            // The grid sizes are captured before ViewportSetup.apply so that the layout-1 branch
            // can tell whether apply changed them.
            int old_column_count = ViewGrid.columns;
            int old_row_count = ViewRows.spareCount;
            ViewportSetup.apply((byte) -72, sizeX, sizeY);
            if (i != -2) buffer = null;
            // ~x == -1 holds only when x is 0, and ~x == -2 below holds only when x is 1.
            if (~RenderMode.targetLayout == -1) {
                // Cleared first, so if either create call throws, main is left null rather than
                // holding the old target.
                SceneTargets.main = null;
                SceneTargets.main = RenderSlot.renderer.createRenderTarget(RenderSlot.renderer.createImage(TargetSize.width, ModelCache2.hitCount),
                        RenderSlot.renderer.createDepthBuffer(TargetSize.width, ModelCache2.hitCount));
                if (reentry == 0) {
                    ReadablePacketLoader.isReady = true;
                    return;
                }
            }
            // Rebuilds the grid only when it is missing or its column or row count changed.
            // Example: 2 columns by 3 rows give six targets, all of the same size.
            if ((~RenderMode.targetLayout == -2 && (TargetGrid.targets == null
                    || (old_column_count != ViewGrid.columns || ~ViewRows.spareCount != ~old_row_count)))) {
                TargetGrid.targets = (new RenderTarget[(ViewGrid.columns * ViewRows.spareCount)]);
                int targetIndex = 0;
                boolean checkBound = reentry == 0;
                while (true) {
                    if (checkBound) {
                        if (TargetGrid.targets.length <= targetIndex) break;
                        checkBound = false;
                    } else {
                        TargetGrid.targets[targetIndex] = (RenderSlot.renderer.createRenderTarget(RenderSlot.renderer.createImage(RadixParser.pendingCount, InterpolationTable.mode),
                                RenderSlot.renderer.createDepthBuffer(RadixParser.pendingCount, InterpolationTable.mode)));
                        targetIndex++;
                        checkBound = true;
                    }
                }
                ComponentBase.defaultScale = 1;
                // Resized along with the grid to one entry per target.
                ConfigDefinition.ids = (new int[(ViewRows.spareCount * ViewGrid.columns)]);
            }
            ReadablePacketLoader.isReady = true;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("bq.E(" + i + ',' + sizeX + ',' + sizeY + ')'));
        }
    }

    /**
     * Fills a row by an escape-time iteration of z -> z^2 + c, and returns the row unchanged when
     * rowCache.dirty is false.
     */
    final int[] getMonoRow(boolean flag, int index) {
        // Every shift count in the iteration reduces to 12, because int shifts use only the low
        // five bits. The maths is therefore 12-bit fixed point, where 4096 is 1.0 and 16384 is
        // 4.0.
        int reentry = client.reentryFlag;
        try {
            callsDecode++;
            int[] pixels = rowCache.getRow(0, index);
            if (!flag) resetBuffer((byte) -54);
            if (rowCache.dirty) {
                int pixelIndex = 0;
                boolean checkColumn = reentry == 0;
                while (true) {
                    if (checkColumn) {
                        // pixels must hold at least TextureDims.width entries, or the write below
                        // throws.
                        if (pixelIndex >= TextureDims.width) return pixels;
                        checkColumn = false;
                        continue;
                    }
                    // The point c is the column or row offset times 4096 / scale, shifted by
                    // offsetA or offsetB; a scale of zero throws ArithmeticException.
                    int startX = this.offsetA + (TextureDims.columnOffsets[pixelIndex] << 634290028) / scale;
                    int startY = (GlTexture3.pixelBuffer[index] << 1209393196) / scale + this.offsetB;
                    int x = startX;
                    int y = startY;
                    int xSquared = x * x >> -1931145524;
                    int ySquared = y * y >> 736939916;
                    int iteration = 0;
                    boolean checkIteration = reentry == 0;
                    while (true) {
                        if (checkIteration) {
                            // Iteration stops once x^2 + y^2 reaches 4.0 or after limit steps.
                            if (ySquared + xSquared < 16384 && iteration < this.limit) {
                                checkIteration = false;
                                continue;
                            }
                            // Points still bounded at iteration limit - 1 or later get 0. Others
                            // get iteration * 4096 / limit, so with limit 20 an escape after 5
                            // steps gives 1024.
                            pixels[pixelIndex] = (~iteration <= ~(this.limit - 1) ? 0 : (iteration << 603112044)
                                    / this.limit);
                            break;
                        }
                        // y is updated first because it needs the old x. x then uses the previous
                        // squares, which gives 2xy and x^2 - y^2.
                        y = startY + (x * y >> -480174996) * 2;
                        x = startX + (xSquared - ySquared);
                        xSquared = x * x >> 113245516;
                        ySquared = y * y >> -1457075860;
                        iteration++;
                        checkIteration = true;
                    }
                    pixelIndex++;
                    checkColumn = true;
                }
            }
            return pixels;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("bq.B(" + flag + ',' + index + ')'));
        }
    }

    static WidgetDefaults buffer = new WidgetDefaults(108, 4);
    /**
     * The default iteration cap, which decodeField case 1 replaces or resetLimit forces to 12.
     */
    private int limit = 20;
    /**
     * The divisor for the shifted coordinates in getMonoRow; decodeField case 0 replaces it.
     */
    private int scale = 1365;
    static int callsDecode = 0;
    static int callsRead = 0;
    static int callsHeader = 0;
    static int callsUpdate = 0;
}
