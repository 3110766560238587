/**
 * Holds a graph of filters read from a byte stream and renders it into texture pixel arrays. The
 * constructor reads every filter, links each one's inputs by index, collects the sprite and
 * texture ids the graph needs, and picks three output filters for colour, alpha and brightness.
 * areResourcesReady checks those ids against an archive and a graphics context. Each build method
 * stores its context arguments in shared statics, prepares every filter, reads rows from the
 * output filters, packs them into a new array, then resets every filter. A separate static routine
 * fills a bordered ellipse into the rows of ViewportSetup.cache.
 */
final class OverlayTileSet extends ListNode {
    /**
     * Every filter in stream order; input links refer into this array by index, and the prepare
     * and reset loops walk all of it.
     */
    private BaseFilter[] filters;
    static int spareCounter;
    /**
     * Counts calls to areResourcesReady.
     */
    static int readyChecks;
    /**
     * Counts calls to buildFloatPixels.
     */
    static int floatPixelCalls;
    /**
     * Supplies alpha in buildFloatPixels, and in checkRequirements only when keepAlphaFilter is
     * true; buildArgbPixels never reads it.
     */
    private BaseFilter alphaFilter;
    static int stepSize;
    /**
     * Positive texture ids found in the graph; each must pass context.isTextureReady before
     * areResourcesReady returns true.
     */
    private int[] textureIds;
    /**
     * Scales the colour channels in buildFloatPixels only.
     */
    private BaseFilter brightnessFilter;
    /**
     * Positive sprite ids found in the graph; areResourcesReady checks each one against the
     * archive.
     */
    private int[] spriteIds;
    /**
     * Counts calls to fillBorderedEllipse.
     */
    static int ellipseCalls;
    static int baseOffset = 0;
    /**
     * Supplies the three colour channels for every build method; when monochrome, its single row
     * is used for all three.
     */
    private BaseFilter colourFilter;
    /**
     * Counts calls to buildArgbPixels.
     */
    static int argbBuildCalls;
    /** The sound effect mixer: area sounds and spot sounds are added to it (EdgeDetectTextureOp.initAudio makes it). */
    static EventQueue cachedBuffer;
    /**
     * Counts calls to checkRequirements.
     */
    static int argbPixelCalls;
    static int slotIndex = 0;
    static int tableSize;
    /** Ticks since the idle packet was last sent (ProgressTracker.pollConnection sends it at 50). */
    static int idleTicks;

    static {
        stepSize = 1;
        tableSize = 1405;
    }

    /**
     * Clears the mixer reference only when check equals 16309; any other value returns and leaves
     * the field set.
     */
    public static void clearCache(int check) {
        try {
            if (check != 16309) {
                return;
            }
            cachedBuffer = null;
        } catch (RuntimeException e) {
            // Any runtime failure is rethrown wrapped with a label and the argument values.
            throw ErrorWrapper.wrap(e, new StringBuffer("fb.F(").append(check).append(')').toString());
        }
    }

    /**
     * Reads the layout: one unsigned byte of filter count, then per filter a record from
     * SpriteCodec.readSprite followed by one unsigned byte per input slot naming the input
     * filter's index, and finally three bytes choosing the colour, alpha and brightness filters.
     * Linking waits for a second pass because an input may name a filter read later; for example,
     * with count 2, filter 0 may take input byte 1 and point at the filter that follows it.
     */
    OverlayTileSet(ByteReader reader) {
        try {
            // As an unsigned byte, the count is between 0 and 255.
            int count = reader.readUnsignedByte((byte) 64);
            int spriteCount = 0;
            int textureCount = 0;
            int[][] inputIndices = new int[count][];
            filters = new BaseFilter[count];
            for (int filterIndex = 0; filterIndex < count; filterIndex++) {
                BaseFilter filter = SpriteCodec.readSprite(reader, -114);
                // This first pass only counts ids so the id arrays can be sized exactly before
                // filling.
                if (filter.getSpriteId(true) >= 0) {
                    spriteCount++;
                }
                if (filter.getTextureId(127) >= 0) {
                    textureCount++;
                }
                // The inputs array length is fixed by the record just read, so it decides how many
                // index bytes follow.
                int inputCount = filter.inputs.length;
                inputIndices[filterIndex] = new int[inputCount];
                for (int n = 0; n < inputCount; n++) {
                    inputIndices[filterIndex][n] = reader.readUnsignedByte((byte) 64);
                }
                filters[filterIndex] = filter;
            }
            spriteIds = new int[spriteCount];
            // The counters are reused as write positions for the second pass.
            spriteCount = 0;
            textureIds = new int[textureCount];
            textureCount = 0;
            // Second pass: link each filter to its inputs and collect resource ids
            for (int filterIndex = 0; filterIndex < count; filterIndex++) {
                BaseFilter filter = filters[filterIndex];
                int inputCount = filter.inputs.length;
                for (int n = 0; n < inputCount; n++) {
                    // An index byte of count or more throws an out-of-bounds exception, which the
                    // catch below wraps.
                    filter.inputs[n] = filters[inputIndices[filterIndex][n]];
                }
                int spriteId = filter.getSpriteId(true);
                int textureId = filter.getTextureId(123);
                // Only positive ids are copied into the id arrays.
                if (spriteId > 0) {
                    this.spriteIds[spriteCount++] = spriteId;
                }
                if (textureId > 0) {
                    this.textureIds[textureCount++] = textureId;
                }
                // The index row is no longer needed once this filter is linked.
                inputIndices[filterIndex] = null;
            }
            // The final three bytes pick the output filters; one filter may fill more than one
            // role.
            int index = reader.readUnsignedByte((byte) 64);
            colourFilter = filters[index];
            index = reader.readUnsignedByte((byte) 64);
            alphaFilter = filters[index];
            index = reader.readUnsignedByte((byte) 64);
            brightnessFilter = filters[index];
        } catch (RuntimeException e) {
            // The reader is logged only as "{...}" or "null", never its contents.
            throw ErrorWrapper.wrap(e, new StringBuffer("fb.<init>(").append(reader != null ? "{...}" : "null").append(')').toString());
        }
    }

    /**
     * Builds a graph of three ColourLayerImpl filters with no sprite or texture ids, so
     * areResourcesReady returns true without touching its archive or context.
     */
    public OverlayTileSet() {
        try {
            textureIds = new int[0];
            spriteIds = new int[0];
            brightnessFilter = new ColourLayerImpl(0);
            brightnessFilter.outputMode = 1;
            colourFilter = new ColourLayerImpl();
            colourFilter.outputMode = 1;
            alphaFilter = new ColourLayerImpl();
            // Listing the three in filters lets the prepare and reset loops reach them.
            filters = new BaseFilter[]{colourFilter, alphaFilter, brightnessFilter};
            alphaFilter.outputMode = 1;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("fb.<init>(").append(')').toString());
        }
    }

    /**
     * Returns 4 floats per pixel for rows times nPixels pixels. Without transpose the index keeps
     * rising across rows while x runs from nPixels-1 down to 0, so each row is stored right to
     * left. With transpose each row restarts at y*4 and jumps 4*nPixels per pixel; for nPixels =
     * rows = 4, row 1 writes its pixels at floats 4, 20, 36 and 52.
     */
    final float[] buildFloatPixels(boolean transpose, int rows, byte offset, int nPixels, ArchiveCache2 packResource, GraphicsContext fontX) {
        try {
            floatPixelCalls++;
            // These statics are set before prepare so that the filters can use them.
            ModelData3.lastCache = fontX;
            StreamBuffers.activeContext = packResource;
            for (BaseFilter filter : filters) {
                filter.prepare(rows, nPixels, (byte) -87);
            }

            TextureDims.setSize(nPixels, rows);
            // Four floats per pixel: three colour channels then alpha.
            float[] mapPixels = new float[4 * (nPixels * rows)];
            int pri = 0;
            for (int y = 0; y < rows; y++) {
                int[] hBuffer;
                int[] vBuffer;
                int[] lightBuffer;
                // A colour row gives three arrays; channel 0 is written first, channel 1 second
                // and channel 2 third. A monochrome row feeds the same array to all three, giving
                // grey.
                if (!colourFilter.monochrome) {
                    int[][] channels = colourFilter.getColourRow(y, (byte) -93);
                    hBuffer = channels[1];
                    vBuffer = channels[0];
                    lightBuffer = channels[2];
                } else {
                    int[] channel = colourFilter.getMonoRow(true, y);
                    hBuffer = channel;
                    vBuffer = channel;
                    lightBuffer = channel;
                }
                int[] lValue;
                if (!alphaFilter.monochrome) {
                    lValue = alphaFilter.getColourRow(y, (byte) -98)[0];
                } else {
                    lValue = alphaFilter.getMonoRow(true, y);
                }
                int[] rValue;
                if (brightnessFilter.monochrome) {
                    rValue = brightnessFilter.getMonoRow(true, y);
                } else {
                    rValue = brightnessFilter.getColourRow(y, (byte) -66)[0];
                }
                if (transpose) {
                    pri = y << 2;
                }
                for (int x = nPixels - 1; x > -1; x--) {
                    // Alpha treats 4096 as 1.0 and is clamped to 0..1; 2048 gives 0.5 and 5000
                    // gives 1.0.
                    float lfvate = (float) lValue[x] / 4096.0F;
                    if (lfvate < 0.0F) {
                        lfvate = 0.0F;
                    }
                    if (lfvate > 1.0F) {
                        lfvate = 1.0F;
                    }
                    // The brightness factor is (r*31/4096 + 1)/4096; with r = 0 a channel of 4096
                    // becomes 1.0, and with r = 4096 it becomes 32.0. Colour results are not
                    // clamped.
                    float hfvate = (float) rValue[x] * 31.0F / 4096.0F + 1.0F;
                    hfvate /= 4096.0F;
                    mapPixels[pri++] = hfvate * (float) vBuffer[x];
                    mapPixels[pri++] = hfvate * (float) hBuffer[x];
                    mapPixels[pri++] = hfvate * (float) lightBuffer[x];
                    mapPixels[pri++] = lfvate;
                    if (transpose) {
                        pri += 4 * (-1 + nPixels);
                    }
                }
            }
            // Filters are reset only after every row has been read.
            for (BaseFilter filter : filters) {
                filter.reset((byte) 40);
            }
            if (offset > -126) {
                // This extra call runs only when offset is greater than -126, and its result is
                // discarded. It also sets ModelData3.lastCache and StreamBuffers.activeContext to
                // null and applies the gamma it passes.
                buildArgbPixels(-55, -73, false, null, -101, 0.8005689566784338, null, false);
            }
            return mapPixels;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("fb.A(").append(transpose).append(',').append(rows).append(',').append(offset).append(',')
                    .append(nPixels).append(',').append(packResource != null ? "{...}" : "null").append(',')
                    .append(fontX != null ? "{...}" : "null").append(')').toString());
        }
    }

    /**
     * Builds ARGB ints rather than checking anything: rows times nPixels pixels, each channel
     * clamped to 0..255 and mapped through ChannelLookup.table, alpha from the alpha filter or
     * 255. With fOn each row starts at index y and steps nPixels per pixel; for nPixels = height =
     * 3, row 2 writes indices 2, 5 and 8 as x2 runs from 2 down to 0. Without fOn rows follow one
     * another and each is stored right to left.
     */
    final int[] checkRequirements(int nPixels, GraphicsContext x,
                                  ArchiveCache2 packResource, double gammaVal, boolean fOn, int height, boolean keepAlphaFilter) {
        try {
            StreamBuffers.activeContext = packResource;
            ModelData3.lastCache = x;
            argbPixelCalls++;
            for (BaseFilter filter : filters) {
                filter.prepare(height, nPixels, (byte) -87);
            }

            // The gamma is set before any row is read or any value is looked up in
            // ChannelLookup.table.
            ResourceManager.setGamma(1, gammaVal);
            TextureDims.setSize(nPixels, height);
            int[] mapPixels = new int[nPixels * height];
            int yBase = 0;
            BaseFilter alphaSource = alphaFilter;
            // Without keepAlphaFilter, lValue stays null and every non-black pixel gets alpha 255.
            if (!keepAlphaFilter) {
                alphaSource = null;
            }
            for (int y = 0; y < height; y++) {
                int[] hBuffer;
                int[] vBuffer;
                int[] lightBuffer;
                if (!colourFilter.monochrome) {
                    int[][] channels = colourFilter.getColourRow(y, (byte) -92);
                    hBuffer = channels[0];
                    vBuffer = channels[1];
                    lightBuffer = channels[2];
                } else {
                    int[] channel = colourFilter.getMonoRow(true, y);
                    hBuffer = channel;
                    vBuffer = channel;
                    lightBuffer = channel;
                }
                if (fOn) {
                    yBase = y;
                }
                int[] lValue = null;
                if (alphaSource != null && alphaSource.monochrome) {
                    lValue = alphaSource.getMonoRow(true, y);
                } else if (alphaSource != null) {
                    lValue = alphaSource.getColourRow(y, (byte) -49)[0];
                }
                for (int x2 = nPixels - 1; x2 > -1; x2--) {
                    // Shifting by 4 maps the 0..4096 scale to 0..256; 2048 becomes 128, and 4096
                    // becomes 256 and is clamped to 255.
                    int red = hBuffer[x2] >> 4;
                    if (red > 255) {
                        red = 255;
                    }
                    if (red < 0) {
                        red = 0;
                    }
                    int green = vBuffer[x2] >> 4;
                    if (green > 255) {
                        green = 255;
                    }
                    if (green < 0) {
                        green = 0;
                    }
                    int blue = lightBuffer[x2] >> 4;
                    if (blue > 255) {
                        blue = 255;
                    }
                    if (blue < 0) {
                        blue = 0;
                    }
                    red = ChannelLookup.table[red];
                    green = ChannelLookup.table[green];
                    blue = ChannelLookup.table[blue];
                    int alpha;
                    // A pixel whose looked-up channels are all 0 gets alpha 0, so black is
                    // transparent.
                    if (red != 0 || green != 0 || blue != 0) {
                        alpha = lValue != null ? lValue[x2] >> 4 : 255;
                        if (alpha > 255) {
                            alpha = 255;
                        }
                        if (alpha < 0) {
                            alpha = 0;
                        }
                    } else {
                        alpha = 0;
                    }
                    // For example alpha 255, red 0x10, green 0x20 and blue 0x30 pack to
                    // 0xFF102030; alpha 255 makes the int negative, which holds the same bits.
                    mapPixels[yBase++] = (alpha << 24) + (red << 16) + (green << 8) + blue;
                    if (fOn) {
                        yBase += -1 + nPixels;
                    }
                }
            }
            for (BaseFilter filter : filters) {
                filter.reset((byte) 40);
            }
            return mapPixels;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("fb.D(").append(nPixels).append(',').append(x != null ? "{...}" : "null").append(',')
                    .append(packResource != null ? "{...}" : "null").append(',').append(gammaVal).append(',').append(fOn).append(',')
                    .append(height).append(',').append(keepAlphaFilter).append(')').toString());
        }
    }

    /**
     * Returns false at the first missing sprite, and only then checks textures; with both id
     * arrays empty it returns true.
     */
    final boolean areResourcesReady(int level, GraphicsContext context, ArchiveCache2 pack) {
        try {
            readyChecks++;
            // Levels above SceneConstants.groupId are checked with hasFile. All other levels
            // are checked within the default group.
            if (level > SceneConstants.groupId) {
                for (int idx = 0; idx < spriteIds.length; idx++) {
                    if (!pack.isFileAvailable(spriteIds[idx], level + 9330)) {
                        return false;
                    }
                }
            } else {
                for (int idx = 0; idx < spriteIds.length; idx++) {
                    if (!pack.isFileLoaded(SceneConstants.groupId, spriteIds[idx], 1)) {
                        return false;
                    }
                }
            }

            for (int idx = 0; idx < textureIds.length; idx++) {
                // Textures are checked the same way whatever the level.
                if (!context.isTextureReady(29302, textureIds[idx])) {
                    return false;
                }
            }

            return true;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("fb.C(").append(level).append(',').append(context != null ? "{...}" : "null").append(',')
                    .append(pack != null ? "{...}" : "null").append(')').toString());
        }
    }

    /**
     * Builds ARGB ints with no alpha filter: each pixel is either 0 or fully opaque. reverse walks
     * each row from width-1 down to 0, otherwise from 0 up. The index starts at startIndex and,
     * unless transpose resets it to y for every row, keeps rising across rows, so each write lands
     * at startIndex plus the number of pixels written before it.
     */
    final int[] buildArgbPixels(int rows, int startIndex, boolean reverse, ArchiveCache2 packResource,
                                int width, double gammaVal, GraphicsContext context,
                                boolean transpose) {
        try {
            argbBuildCalls++;
            ModelData3.lastCache = context;
            StreamBuffers.activeContext = packResource;
            for (BaseFilter filter : filters) {
                filter.prepare(rows, width, (byte) -87);
            }

            // The gamma is set before any lookup through ChannelLookup.table.
            ResourceManager.setGamma(1, gammaVal);
            TextureDims.setSize(width, rows);
            int[] pixels = new int[rows * width];
            int start;
            int step;
            int end;
            if (reverse) {
                start = width - 1;
                step = -1;
                end = -1;
            } else {
                start = 0;
                end = width;
                step = 1;
            }

            int index = startIndex;

            // Iterate across picture
            for (int y = 0; y < rows; y++) {
                int[] hBuffer;
                int[] vBuffer;
                int[] lightBuffer;
                if (!colourFilter.monochrome) {
                    int[][] channels = colourFilter.getColourRow(y, (byte) -74);
                    hBuffer = channels[1];
                    vBuffer = channels[0];
                    lightBuffer = channels[2];
                } else {
                    int[] channel = colourFilter.getMonoRow(true, y);
                    hBuffer = channel;
                    vBuffer = channel;
                    lightBuffer = channel;
                }
                if (transpose) {
                    index = y;
                }
                for (int x = start; x != end; x += step) {
                    // Red comes from channel 0 and green from channel 1, as in the other build
                    // methods.
                    int red = vBuffer[x] >> 4;
                    if (red > 255) {
                        red = 255;
                    }
                    if (red < 0) {
                        red = 0;
                    }
                    int green = hBuffer[x] >> 4;
                    if (green > 255) {
                        green = 255;
                    }
                    if (green < 0) {
                        green = 0;
                    }
                    int blue = lightBuffer[x] >> 4;
                    if (blue > 255) {
                        blue = 255;
                    }
                    if (blue < 0) {
                        blue = 0;
                    }
                    int argb = (ChannelLookup.table[green] << 8) + (ChannelLookup.table[red] << 16) + ChannelLookup.table[blue];
                    // Non-black pixels are fully opaque
                    if (argb != 0) {
                        // The alpha byte is forced only after lookup, so a pixel whose looked-up
                        // channels are all 0 stays 0.
                        argb |= 0xff000000;
                    }

                    pixels[index++] = argb;
                    if (transpose) {
                        // With transpose each pixel moves one whole row on; for width = rows = 4,
                        // row 1 writes indices 1, 5, 9 and 13.
                        index += -1 + width;
                    }
                }
            }
            for (BaseFilter filter : filters) {
                filter.reset((byte) 40);
            }

            return pixels;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("fb.B(").append(rows).append(',').append(startIndex).append(',').append(reverse).append(',')
                    .append(packResource != null ? "{...}" : "null").append(',').append(width).append(',').append(gammaVal).append(',')
                    .append(context != null ? "{...}" : "null").append(',').append(transpose).append(')').toString());
        }
    }

    /**
     * Fills an ellipse with a border of the given thickness, row by row, using
     * incremental error terms for the outer and inner edges.
     */
    static final void fillBorderedEllipse(int borderColour, int thickness, int fillColour, int radiusY, int centreY,
                                          byte junk, int centreX, int radiusX) {
        try {
            ellipseCalls++;
            // outerDx and innerDx are the half-widths of the outer and inner spans on the current
            // pair of rows; both start at 0 with dy at radiusY.
            int outerDx = 0;
            int dy = radiusY;
            int innerDx = 0;
            int innerRadiusX = radiusX - thickness;
            int innerRadiusY = radiusY - thickness;
            int radiusXSq = radiusX * radiusX;
            int radiusYSq = radiusY * radiusY;
            int innerRadiusXSq = innerRadiusX * innerRadiusX;
            int innerRadiusYSq = innerRadiusY * innerRadiusY;
            int radiusYSq2 = radiusYSq << 1;
            int radiusXSq2 = radiusXSq << 1;
            int innerRadiusYSq2 = innerRadiusYSq << 1;
            int innerRadiusXSq2 = innerRadiusXSq << 1;
            int diameterY = radiusY << 1;
            int innerDiameterY = innerRadiusY << 1;
            // Initial decision terms for the outer and inner edges, kept in integers by working
            // with squared radii doubled or quadrupled.
            int outerErrorX = radiusXSq * (1 - diameterY) + radiusYSq2;
            int outerErrorY = radiusYSq - (diameterY - 1) * radiusXSq2;
            int innerErrorX = (1 - innerDiameterY) * innerRadiusXSq + innerRadiusYSq2;
            int innerErrorY = innerRadiusYSq - innerRadiusXSq2 * (innerDiameterY - 1);
            int junkCheck = 119 % ((junk + 29) / 41);
            int radiusXSq4 = radiusXSq << 2;
            int radiusYSq4 = radiusYSq << 2;
            int innerRadiusXSq4 = innerRadiusXSq << 2;
            int innerRadiusYSq4 = innerRadiusYSq << 2;
            int outerStepX = radiusYSq2 * 3;
            int outerStepY = (diameterY - 3) * radiusXSq2;
            int innerStepX = 3 * innerRadiusYSq2;
            int innerStepY = (innerDiameterY - 3) * innerRadiusXSq2;
            int outerDeltaX = radiusYSq4;
            int outerDeltaY = (radiusY - 1) * radiusXSq4;
            int innerDeltaX = innerRadiusYSq4;
            int innerDeltaY = innerRadiusXSq4 * (innerRadiusY - 1);
            // No clipping is done: every row from centreY-radiusY+1 to centreY+radiusY-1 must
            // exist in ViewportSetup.cache, and the spans must fit within those rows.
            int[] centreRow = ViewportSetup.cache[centreY];
            // The centre row is drawn first at full width; with centreX 100, radiusX 10 and
            // thickness 3, the spans run 90 to 93 border, 93 to 107 fill and 107 to 110 border,
            // with ends as Blitter.fillRow takes them.
            Blitter.fillRow(borderColour, centreX - radiusX, centreX - innerRadiusX, -22816, centreRow);
            Blitter.fillRow(fillColour, centreX - innerRadiusX, centreX + innerRadiusX, -22816, centreRow);
            Blitter.fillRow(borderColour, centreX + innerRadiusX, centreX + radiusX, -22816, centreRow);
            while (dy > 0) {
                // insideInner is taken before dy drops; rows with dy above innerRadiusY lie above
                // and below the inner ellipse and get one solid border span.
                boolean insideInner = dy <= innerRadiusY;
                // Each pass widens the outer span by one column while the X term is negative, and
                // each increment grows by 4*radiusY² per column.
                while (outerErrorX < 0) {
                    outerErrorX += outerStepX;
                    outerErrorY += outerDeltaX;
                    outerStepX += radiusYSq4;
                    outerDx++;
                    outerDeltaX += radiusYSq4;
                }
                if (insideInner) {
                    while (innerErrorX < 0) {
                        innerErrorY += innerDeltaX;
                        innerErrorX += innerStepX;
                        innerStepX += innerRadiusYSq4;
                        innerDeltaX += innerRadiusYSq4;
                        innerDx++;
                    }
                    // A negative Y term allows one more column of width before the move to the
                    // next row.
                    if (innerErrorY < 0) {
                        innerErrorX += innerStepX;
                        innerErrorY += innerDeltaX;
                        innerDeltaX += innerRadiusYSq4;
                        innerDx++;
                        innerStepX += innerRadiusYSq4;
                    }
                    // Stepping one row toward the centre subtracts the Y increments, which then
                    // shrink by 4*innerRadiusX².
                    innerErrorX -= innerDeltaY;
                    innerErrorY -= innerStepY;
                    innerDeltaY -= innerRadiusXSq4;
                    innerStepY -= innerRadiusXSq4;
                }
                if (outerErrorY < 0) {
                    outerErrorX += outerStepX;
                    outerErrorY += outerDeltaX;
                    outerDeltaX += radiusYSq4;
                    outerDx++;
                    outerStepX += radiusYSq4;
                }
                outerErrorY -= outerStepY;
                outerErrorX -= outerDeltaY;
                outerDeltaY -= radiusXSq4;
                outerStepY -= radiusXSq4;
                // dy drops before the rows are drawn, so the first pair is centreY±(radiusY-1),
                // and the last pass, at dy 0, draws the centre row again.
                dy--;
                int topRow = centreY - dy;
                int bottomRow = dy + centreY;
                int outerRight = centreX + outerDx;
                int outerLeft = centreX - outerDx;
                if (!insideInner) {
                    Blitter.fillRow(borderColour, outerLeft, outerRight, -22816, ViewportSetup.cache[topRow]);
                    Blitter.fillRow(borderColour, outerLeft, outerRight, -22816, ViewportSetup.cache[bottomRow]);
                    // A row outside the inner ellipse needs only the single border span per side
                    // drawn above.
                    continue;
                }
                int innerRight = innerDx + centreX;
                int innerLeft = centreX - innerDx;
                // Each row inside the inner ellipse gets border, fill and border spans, mirrored
                // above and below the centre.
                Blitter.fillRow(borderColour, outerLeft, innerLeft, -22816, ViewportSetup.cache[topRow]);
                Blitter.fillRow(fillColour, innerLeft, innerRight, -22816, ViewportSetup.cache[topRow]);
                Blitter.fillRow(borderColour, innerRight, outerRight, -22816, ViewportSetup.cache[topRow]);
                Blitter.fillRow(borderColour, outerLeft, innerLeft, -22816, ViewportSetup.cache[bottomRow]);
                Blitter.fillRow(fillColour, innerLeft, innerRight, -22816, ViewportSetup.cache[bottomRow]);
                Blitter.fillRow(borderColour, innerRight, outerRight, -22816, ViewportSetup.cache[bottomRow]);
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("fb.E(").append(borderColour).append(',').append(thickness).append(',').append(fillColour).append(',')
                    .append(radiusY).append(',').append(centreY).append(',').append(junk).append(',').append(centreX).append(',')
                    .append(radiusX).append(')').toString());
        }
    }
}
