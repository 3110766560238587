/**
 * holds the TerrainLoader layers read from a stream and applies them to a grid of
 * TextureDims.height rows by TextureDims.width columns
 */
final class SceneLoader2 extends BaseFilter {

    /**
     * Fills output through SceneEffects.setClipMap, then lets each decoded layer draw into the
     * TextureDims grid. The call is chosen from the signs of outlineColour and fillColour: outline
     * at least 0 with fill below 0 calls render, both at least 0 calls blit, outline below 0 with
     * fill at least 0 calls draw, and both negative draws nothing. For example, outline 5 with
     * fill -1 gives render(-1, height, width). The break handled steps keep this to one call only
     * while reentryFlag is 0.
     */
    private final void renderLayers(boolean enabled, int[][] output) {
        int i = client.reentryFlag;
        try {
            renderCalls++;
            int gridCount = TextureDims.width;
            int drawCount = TextureDims.height;
            SceneEffects.setClipMap(enabled, output);
            Animator2.apply(0, TextureDims.heightMask, TextureDims.widthMask,
                            (byte) 3, 0);
            // layers stays null until decodeField reads a field of type 0. Until then nothing is
            // drawn over what setClipMap produced.
            if (this.layers != null) {
                int index = 0;
                if (i != 0 || index < this.layers.length) {
                    do {
                        TerrainLoader layer
                            = this.layers[index];
                        int tileX = layer.outlineColour;
                        int tileY = layer.fillColour;
                        handled: {
                            if (tileX >= 0) {
                                if (tileY < 0) {
                                    layer.render(-1, drawCount, gridCount);
                                    if (i == 0)
                                        break handled;
                                }
                                layer.blit(gridCount, 512, drawCount);
                                if (i == 0)
                                    break handled;
                            }
                            if (~tileY <= -1)
                                layer.draw(drawCount, gridCount, 17793);
                        }
                        index++;
                    } while (index < this.layers.length);
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    ("ul.A(" + enabled + ','
                                     + (output != null ? "{...}" : "null") + ')'));
        }
    }

    static WidgetDefaults defaults = new WidgetDefaults(68, 3);

    /**
     * Looks up an entry by a 64-bit key with keyHigh in the upper half; a long shift distance
     * keeps its low six bits, so the shift is 32. The entry is queued with 100 and then given
     * shift and scale. A b above -67 first calls releaseCaches, which nulls defaults, timeBuffer
     * and layerBuffer.
     */
    static final void spawnSprite(byte b, int keyLow, int keyHigh, int scale,
                                  int shift) {
        try {
            effectCalls++;
            if (b > -67)
                releaseCaches(true);
            StateChange sprite
                = AccessList.lookup
                      (-124, keyLow | ((long) keyHigh << 1924451104), 18);
            // If lookup returns null, this call throws and the exception is rethrown wrapped.
            sprite.queue(100);
            sprite.primary = shift;
            sprite.secondary = scale;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    ("ul.E(" + b + ',' + keyLow + ',' + keyHigh
                                     + ',' + scale + ',' + shift + ')'));
        }
    }

    /**
     * All three buffers are nulled whatever bool is; the bool branch only clears timeBuffer one
     * step earlier. Nothing here recreates them.
     */
    public static void releaseCaches(boolean bool) {
        try {
            defaults = null;
            if (bool)
                timeBuffer = null;
            timeBuffer  = null;
            layerBuffer = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    "ul.J(" + bool + ')');
        }
    }

    /**
     * A nonzero guard also sets cycleState to 74. getColourRow calls this with -31 and -124 when
     * its own b is above -47.
     */
    static final void resetState(int config, int guard) {
        try {
            VersionTag.currentIndex  = -1;
            if (guard != 0)
                cycleState = 74;
            GlRenderer2.lastSlot = -1;
            HorizontalScroll.packCount = config;
            timesA++;
            ResourceException.clampScrollOffsets(127);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    ("ul.H(" + config + ',' + guard + ')'));
        }
    }

    /**
     * Reads one field: type 0 is the layer list, type 1 is a monochrome flag set when its byte is
     * 1, and other types read nothing. The list is an unsigned count byte (0 to 255), then per
     * entry a kind byte and that kind's data: 0 TileLoader, 1 Scene.readBuild, 2
     * SceneObject2.readSceneData, 3 Canvas2. Any other kind reads no data and leaves its slot
     * null. With recurse set it reads type -23 with a null reader, which reads nothing and only
     * bumps readCalls.
     */
    final void decodeField(int type, ByteReader reader, boolean recurse) {
        int flag = client.reentryFlag;
        try {
            read: {
                // ~type != -1 is type != 0 and ~type != -2 is type != 1, so type 0 skips the flag
                // and goes straight to the list.
                if (~type != -1) {
                    if (~type != -2)
                        break read;
                    this.monochrome
                        = ~reader.readUnsignedByte((byte) 64) == -2;
                    if (flag == 0)
                        break read;
                }
                this.layers = (new TerrainLoader
                               [reader.readUnsignedByte((byte) 64)]);
                int index = 0;
                if (flag != 0 || this.layers.length > index) {
                    do {
                        int kind = reader.readUnsignedByte((byte) 64);
                        decoded: {
                            kindTwo: {
                                kindOne: {
                                    // While flag is 0 the labelled blocks act as a switch: kind 0
                                    // falls past this if to TileLoader, kind 1 breaks to
                                    // Scene.readBuild, and kind 2 to SceneObject2. Kind 3 (~kind
                                    // == -4) reads Canvas2. Each decoder then breaks out to
                                    // decoded.
                                    if (~kind != -1) {
                                        if (kind == 1)
                                            break kindOne;
                                        if (kind == 2)
                                            break kindTwo;
                                        if (~kind != -4)
                                            break decoded;
                                        if (flag == 0) {
                                            this.layers[index]
                                                = (Canvas2.decode(-31399, reader));
                                            break decoded;
                                        }
                                    }
                                    this.layers[index]
                                        = (TileLoader.decode
                                           (false, reader));
                                    if (flag == 0)
                                        break decoded;
                                }
                                this.layers[index]
                                    = Scene.readBuild(true, reader);
                                if (flag == 0)
                                    break decoded;
                            }
                            this.layers[index]
                                = SceneObject2.readSceneData(reader,
                                                             (byte) 51);
                            if (flag != 0)
                                this.layers[index]
                                    = (Canvas2.decode(-31399, reader));
                        }
                        index++;
                    } while (this.layers.length > index);
                }
            }
            readCalls++;
            if (!recurse)
                return;
            decodeField(-23, null, false);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    ("ul.C(" + type + ','
                                     + (reader != null ? "{...}" : "null")
                                     + ',' + recurse + ')'));
        }
    }

    public SceneLoader2() {
        super(0, true);
    }

    /**
     * Built once and cached in Node.levels: the modes from PacketOpcode2.readAll are filtered,
     * reduced to one per resolution, and sorted by SortUtil.sort with pixel areas as keys. Later
     * calls skip straight to the return. An i other than 0 returns null, though the list is still
     * built on the first call.
     */
    static final ProfileLevel6[] loadDisplayModes(int i) {
        int flag = client.reentryFlag;
        try {
            if (Node.levels == null) {
                ProfileLevel6[] all
                    = PacketOpcode2.readAll(GameApplet.signlink,
                                            19304);
                ProfileLevel6[] unique
                    = (new ProfileLevel6[all.length]);
                int count = 0;
                int detail = ColorTable.settings.detail.getValue(43);
                int index = 0;
                if (flag != 0 || index < all.length) {
                    do {
                        ProfileLevel6 mode
                            = all[index];
                        // A mode is kept when its priority is at most 0 or at least 24 and it is
                        // at least 800 by 600. Detail 2 also caps it at 800 by 600, so only
                        // exactly 800 by 600 passes; detail 1 caps it at 1024 by 768. With flag
                        // nonzero, the 600 lower bound and the detail 1 height cap are skipped.
                        if ((~mode.priority >= -1 || ~mode.priority <= -25)
                            && mode.width >= 800 && (mode.height >= 600
                                                     || flag != 0)
                            && (~detail != -3
                                || (~mode.width >= -801
                                    && ~mode.height >= -601))
                            && (~detail != -2
                                || (mode.width <= 1024
                                    && ((~mode.height >= -769)
                                        || flag != 0)))) {
                            // keep one entry per resolution, preferring the highest priority
                            search: {
                                int slot = 0;
                                if (flag != 0 || slot < count) {
                                    do {
                                        ProfileLevel6 existing
                                            = unique[slot];
                                        // On a width and height match the higher priority wins in
                                        // place, and on a tie the earlier entry stays. For
                                        // example, 1024 by 768 at priority 60 and then at 75
                                        // leaves one entry at 75 in the first slot, with count
                                        // unchanged. Only an unmatched mode is appended.
                                        if (~existing.width == ~mode.width
                                            && ~mode.height == ~existing.height) {
                                            if (existing.priority
                                                >= mode.priority)
                                                break search;
                                            unique[slot] = mode;
                                            if (flag == 0)
                                                break search;
                                        }
                                        slot++;
                                    } while (slot < count);
                                }
                                unique[count] = mode;
                                count++;
                            }
                        }
                        index++;
                    } while (index < all.length);
                }
                // Copies exactly count entries, trimming the spare slots of unique.
                Node.levels
                    = new ProfileLevel6
                          [count];
                ArrayUtil.copyObjects(unique, 0, Node.levels, 0,
                                      count);
                int[] areas = new int[Node.levels.length];
                int areaIndex = 0;
                if (flag != 0 || areaIndex < Node.levels.length) {
                    do {
                        ProfileLevel6 mode
                            = Node.levels[areaIndex];
                        // The sort key is the pixel count; for example, 1024 * 768 = 786432.
                        areas[areaIndex] = mode.width * mode.height;
                        areaIndex++;
                    } while (areaIndex < Node.levels.length);
                }
                SortUtil.sort((byte) -38, Node.levels, areas);
            }
            if (i != 0)
                return null;
            timesB++;
            return Node.levels;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    "ul.I(" + i + ')');
        }
    }

    /**
     * Returns null when not enabled. Otherwise it fetches row i first; if rowCache reports dirty,
     * every layer is rendered into the arrays from getAllRows before the row is returned.
     */
    final int[] getMonoRow(boolean enabled, int i) {
        try {
            if (!enabled)
                return null;
            pixelCalls++;
            int[] pixels = rowCache.getRow(0, i);
            if (rowCache.dirty)
                this.renderLayers(true, rowCache.getAllRows(22563));
            return pixels;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    ("ul.B(" + enabled + ',' + i + ')'));
        }
    }

    /**
     * Fetches the rows for i. When the cache is dirty, it renders the layers into a fresh height
     * by width grid of packed colours and splits each colour into the three per-row channel arrays
     * from getAllColourRows. A b above -47 first calls resetState. The arrays returned are the
     * ones fetched before rendering.
     */
    final int[][] getColourRow(int i, byte b) {
        int flag = client.reentryFlag;
        try {
            decodeCalls++;
            int[][] result = rowCache.getRows(i, (byte) -74);
            if (b > -47)
                resetState(-31, -124);
            if (rowCache.dirty) {
                int gridCount = TextureDims.width;
                int[][] colours
                    = new int[TextureDims.height][gridCount];
                int[][][] channels = rowCache.getAllColourRows((byte) 88);
                this.renderLayers(true, colours);
                int row = 0;
                if (flag != 0 || row < TextureDims.height) {
                    do {
                        int[] rowColours = colours[row];
                        int[][] rowChannels = channels[row];
                        int[] red = rowChannels[0];
                        int[] green = rowChannels[1];
                        int[] blue = rowChannels[2];
                        int column = 0;
                        if (flag != 0 || column < TextureDims.width) {
                            do {
                                int colour = rowColours[column];
                                // The shift distances keep their low five bits. So blue passes
                                // colour << 4 and red passes colour >> 12, both with mask 0xFF0
                                // (4080). Green passes colour with mask 0xFF00 (65280) and shifts
                                // the result right by 4.
                                blue[column]
                                    = Buffer3.extractBits(4080, colour << 384271300);
                                green[column]
                                    = (Buffer3.extractBits(65280, colour) >> -1435786268);
                                red[column] = (Buffer3.extractBits
                                               (4080, colour >> 1084632396));
                                column++;
                            } while (column < TextureDims.width);
                        }
                        row++;
                    } while (row < TextureDims.height);
                }
            }
            return result;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    ("ul.D(" + i + ',' + b + ')'));
        }
    }
    static long[] timeBuffer = new long[10];
    static int timesA;
    static int timesB;
    static int readCalls;
    static int clearCalls;
    static int frameCounter = 0;
    static int effectCalls;
    static int renderCalls;
    static int decodeCalls;
    static int cycleState;
    static int pixelCalls;
    static WidgetDefaults layerBuffer = new WidgetDefaults(110, -1);

    private TerrainLoader[] layers;

    static final void clearBuffers(byte b) {
        try {
            // only -36 proceeds, which makes the setMode argument 0
            if (b != -36)
                return;
            BaseRenderer2.sharedSource.setMode(b + 36);
            clearCalls++;
            // Zeroes the first 32 entries of Clock.timestamps, and of ArchiveSource.scratchLongs
            // too, since ~index > -33 means index < 32. Both arrays must hold at least 32 entries.
            for (int index = 0; index < 32; index++)
                Clock.timestamps[index] = 0L;
            for (int index = 0; ~index > -33; index++)
                ArchiveSource.scratchLongs[index] = 0L;
            ScrollBox.callCount = 0;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    "ul.G(" + b + ')');
        }
    }

    /**
     * Stage of the update-server connection SocketLoader.pollConnection drives: 0 idle, 1 open the
     * socket, 2 wait for it, 4 read the reply.
     */
    static int connectStage;
}
