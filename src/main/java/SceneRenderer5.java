/**
 * Produces texture rows whose samples are displaced along per-pixel angle and strength inputs, in
 * a single-channel form (getMonoRow) and a three-channel form (getColourRow). Both fill a row from
 * rowCache only when it is dirty, reading input 1 for angles, input 2 for strengths and input 0
 * for the displaced source. They scale the displacement by intensity, which decodeField sets from
 * a packet. Static methods null pendingBuffer and run a per-frame step that builds pointer options
 * at the mouse or a queued click and updates the world map.
 */
final class SceneRenderer5 extends BaseFilter {
    /**
     * Returns the cached row unchanged when rowCache is not dirty; a false flag first computes row
     * 113 through a nested call with true.
     */
    final int[] getMonoRow(boolean flag, int row) {
        try {
            rowCalls++;
            int[] output = rowCache.getRow(0, row);
            if (!flag) {
                this.getMonoRow(true, 113);
            }
            if (rowCache.dirty) {
                int[] angles = this.getInputRow(row, -1150480797, 1);
                int[] strengths = this.getInputRow(row, -1150480797, 2);
                int x = 0;
                // each sample is taken from a point moved along the input angle by the input strength
                while (~x > ~TextureDims.width) {
                    // Shift counts keep only their low five bits: 4 here and 12 in every other
                    // shift of this loop. x + (dx >> 12) & widthMask adds before masking, so the
                    // offset wraps around the row.
                    int angle = angles[x] >> 1947685924 & 0xFF;
                    // With the default intensity of 32768 this is strength * 8; e.g. a strength
                    // input of 512 gives 4096, and a table value of 4096 then moves the sample by
                    // 1 pixel.
                    int strength = strengths[x] * this.intensity >> 181045324;
                    int dx = strength * Model.sine[angle] >> 118612556;
                    int dy = strength * TrigLookup.lookup[angle] >> -88672436;
                    int sourceX = x + (dx >> 2107234860) & TextureDims.widthMask;
                    int[] sourceRow = this.getInputRow(row + (dy >> 979343468) & TextureDims.heightMask, -1150480797, 0);
                    output[x] = sourceRow[sourceX];
                    ++x;
                }
            }
            return output;
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "mb.B(" + flag + ',' + row + ')');
        }
    }

    /**
     * Drops pendingBuffer; a true flag then runs renderMinimap(true).
     */
    public static void reset(boolean flag) {
        try {
            pendingBuffer = null;
            if (!flag) {
                return;
            }
            SceneRenderer5.renderMinimap(true);
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "mb.A(" + flag + ')');
        }
    }

    /**
     * Same displacement as getMonoRow, taking red, green and blue from input 0's rows at the
     * displaced point; here the angle is scaled as 255 * input >> 12 before masking to 0..255. A
     * check of -47 or more sets intensity to -37.
     */
    final int[][] getColourRow(int row, byte check) {
        try {
            if (check >= -47) {
                this.intensity = -37;
            }
            ++matrixCalls;
            int[][] output = rowCache.getRows(row, (byte) -74);
            if (rowCache.dirty) {
                int[] angles = this.getInputRow(row, -1150480797, 1);
                int[] strengths = this.getInputRow(row, -1150480797, 2);
                int[] red = output[0];
                int[] green = output[1];
                int[] blue = output[2];
                int x = 0;
                while (~TextureDims.width < ~x) {
                    int angle = 255 * angles[x] >> 898359884 & 0xFF;
                    int strength = this.intensity * strengths[x] >> 160448652;
                    int dx = Model.sine[angle] * strength >> -732785140;
                    int dy = strength * TrigLookup.lookup[angle] >> 323804812;
                    int sourceX = x - -(dx >> -1561784244) & TextureDims.widthMask;
                    int[][] source = this.getRows(0, row + (dy >> -1153680980) & TextureDims.heightMask, 29179);
                    red[x] = source[0][sourceX];
                    green[x] = source[1][sourceX];
                    blue[x] = source[2][sourceX];
                    ++x;
                }
            }
            return output;
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "mb.D(" + row + ',' + check + ')');
        }
    }

    /**
     * Setting 0 reads intensity; setting 1 reads the option byte unless client.reentryFlag is set,
     * in which case it leaves the switch and reads intensity as setting 0 does; other settings
     * read nothing. A true flag first computes colour row -41.
     */
    final void decodeField(int setting, ByteReader packet, boolean flag) {
        try {
            if (flag) {
                this.getColourRow(-41, (byte) 79);
            }
            ++updateCount;
            block0 : switch (setting) {
                case 0: {
                    break;
                }
                case 1: {
                    if (client.reentryFlag != 0) {
                        break block0;
                    }
                    this.optionEnabled = packet.readUnsignedByte((byte) 64) == 1;
                    return;
                }
                default: {
                    return;
                }
            }
            // The unsigned short is shifted left by 4, the low five bits of 523853636, so 2048
            // gives the default 32768.
            this.intensity = packet.readUnsignedShort((byte) 114) << 523853636;
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "mb.C(" + setting + ',' + (packet != null ? "{...}" : "null") + ',' + flag + ')');
        }
    }

    /**
     * Scales strength in both row methods; it becomes negative when getColourRow sets -37.
     */
    private int intensity = 32768;
    /** Option byte of setting 1 (readSettings): 1 sets it. */
    private boolean optionEnabled;
    static int rowCalls;
    static int matrixCalls;
    static ArchiveCache pendingBuffer;
    static int updateCount;
    static int tickCounter;
    static int flushCalls;
    static int renderCalls;

    /**
     * Counts the call and initialises the trig tables through HuffmanCodec.
     */
    final void postDecode(int check) {
        try {
            ++flushCalls;
            if (check != -8) {
                this.postDecode(110);
            }
            HuffmanCodec.initTrigTables((byte) -116);
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "mb.F(" + check + ')');
        }
    }

    public SceneRenderer5() {
        super(3, false);
    }

    /**
     * Returns at once when ModelState2.frameIndex is -1 (~x == 0). Otherwise it reads the pointer,
     * lets a queued click replace it, and shifts all coordinates by the overlay offsets when
     * AbstractRenderer.overlayEnabled is set.
     */
    static final void renderMinimap(boolean flag) {
        try {
            renderCalls++;
            if (~ModelState2.frameIndex == 0) {
                return;
            }
            int mouseX = ChunkReader2.sharedCache.getX(0);
            int mouseY = ChunkReader2.sharedCache.getY((byte) 120);
            EntryData click = (EntryData) NetClient.pendingQueue.popLast((byte) -86);
            // A queued click overrides the pointer, so the options are built where the click
            // was.
            if (click != null) {
                mouseX = click.getX(true);
                mouseY = click.getY(0);
            }
            int offsetX = 0;
            int offsetY = 0;
            if (AbstractRenderer.overlayEnabled) {
                offsetX = PacketHandler.pollState(0);
                offsetY = MinimapRenderer.getModeValue(16383);
            }
            // Canvas width and height are passed shifted by the same offsets, so pointer and
            // bounds share one coordinate space.
            GrowableStringArray.dispatch(offsetX - -LayerState.canvasWidth, offsetX, mouseX, offsetY + mouseY, offsetX, offsetX + mouseX, offsetY, flag, ModelState2.frameIndex, offsetY + CacheRegistry.canvasHeight, mouseY, offsetY);
            // The world map's tick (zoom easing and its element boxes under the pointer) runs
            // only while client.worldMapComponent is on screen.
            if (client.worldMapComponent == null) {
                return;
            }
            WidgetView.updateAll(mouseY + offsetY, (byte) -93, mouseX + offsetX);
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "mb.E(" + flag + ')');
        }
    }
}
