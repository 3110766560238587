/**
 * Computes an edge-strength row for a procedural texture, and holds static helpers for audio
 * start-up, clock creation and detail-level selection. getMonoRow takes a row from the shared row
 * cache and rebuilds it only when the cache marks it dirty, using the input rows above, at and
 * below y scaled by strength. decodeField can replace strength from a config stream under opcode
 * 0. decodeField and createClock can each call initAudio, which builds the main and effects audio
 * players, their event queue and the resampler before it starts the sound system. Each method
 * wraps a RuntimeException with its own argument values, and most of them bump a static call
 * counter.
 */
final class EdgeDetectTextureOp extends BaseFilter {
    static int selectDetailLevelCalls;
    static int guardValue;
    static int decodeCalls;
    static int defaultMode = 2;
    static int createClockCalls;
    /**
     * Edge gain in 12-bit fixed point, with 4096 as 1.0: getMonoRow multiplies neighbour
     * differences by it and then shifts right by 12, so the default leaves the differences
     * unscaled.
     */
    private int strength = 4096;
    /**
     * Jagged table of 13 rows filled by the static initializer; entries that are not assigned stay
     * 0, and clearStatics drops the table.
     */
    static int[][] lookupTable;
    static Resource resource;
    static int counter;
    static int initAudioCalls;
    static int getMonochromeOutputCalls;

    static {
        // The rows differ in length, from 3 to 8 entries, so any index must be checked against
        // that row's own length.
        int[][] table = new int[13][];
        int[] row0 = new int[4];
        row0[0] = 2;
        row0[1] = 4;
        row0[2] = 6;
        table[0] = row0;
        int[] row1 = new int[6];
        row1[1] = 2;
        row1[2] = 3;
        row1[3] = 5;
        row1[4] = 6;
        row1[5] = 4;
        table[1] = row1;
        int[] row2 = new int[4];
        row2[1] = 1;
        row2[2] = 4;
        row2[3] = 5;
        table[2] = row2;
        int[] row3 = new int[4];
        row3[0] = 4;
        row3[1] = 6;
        row3[3] = 2;
        table[3] = row3;
        int[] row4 = new int[3];
        row4[0] = 2;
        row4[1] = 4;
        table[4] = row4;
        int[] row5 = new int[3];
        row5[1] = 2;
        row5[2] = 4;
        table[5] = row5;
        int[] row6 = new int[6];
        row6[0] = 6;
        row6[2] = 1;
        row6[3] = 2;
        row6[4] = 4;
        row6[5] = 5;
        table[6] = row6;
        int[] row7 = new int[6];
        row7[1] = 1;
        row7[2] = 2;
        row7[3] = 4;
        row7[4] = 6;
        row7[5] = 7;
        table[7] = row7;
        int[] row8 = new int[4];
        row8[0] = 4;
        row8[1] = 7;
        row8[2] = 6;
        table[8] = row8;
        int[] row9 = new int[8];
        row9[1] = 8;
        row9[2] = 6;
        row9[3] = 1;
        row9[4] = 9;
        row9[5] = 2;
        row9[6] = 9;
        row9[7] = 4;
        table[9] = row9;
        int[] row10 = new int[6];
        row10[0] = 2;
        row10[1] = 9;
        row10[2] = 4;
        row10[4] = 8;
        row10[5] = 6;
        table[10] = row10;
        table[11] = new int[]{2, 11, 3, 7, 10, 10, 6, 6};
        int[] row12 = new int[4];
        row12[0] = 2;
        row12[1] = 4;
        row12[2] = 6;
        table[12] = row12;
        lookupTable = table;
        counter = 0;
    }

    final void decodeField(int opcode, ByteReader buffer, boolean flag) {
        try {
            decodeCalls++;
            // ~opcode == -1 holds only for opcode 0, so only that opcode reads an unsigned 16-bit
            // strength (0 to 65535); any other opcode leaves strength unchanged.
            if (~opcode == -1) {
                strength = buffer.readUnsignedShort((byte) 35);
            }
            // With flag false, decoding ends here; with flag true, initAudio(-36) rebuilds audio
            // after any strength read.
            if (!flag) {
                return;
            }
            initAudio(-36);
            return;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("ki.C(").append(opcode).append(',').append(buffer != null ? "{...}" : "null").append(',')
                    .append(flag).append(')').toString());
        }
    }

    public EdgeDetectTextureOp() {
        super(1, true);
    }

    static final AppletBase createClock(byte check) {
        try {
            createClockCalls++;
            // Any check other than 3 rebuilds audio before a clock is created.
            if (check != 3) {
                initAudio(6);
            }
            // Try each implementation in turn, falling back when one is unavailable
            try {
                return new FrameRateTimer();
            } catch (Throwable e) {
                try {
                    return (AppletBase) Class.forName("FrameTimer2").newInstance();
                } catch (Throwable e1) {
                    return new FrameTimer();
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("ki.H(").append(check).append(')').toString());
        }
    }

    static final int selectDetailLevel(boolean flag, int value) {
        // Read once before the try, so every branch sees the same value; when it is nonzero the
        // threshold breaks are never taken, and every value falls through to level 4.
        int controlFlag = client.reentryFlag;
        try {
            selectDetailLevelCalls++;
            if (!flag) {
                selectDetailLevel(false, 5);
            }
            int level;
            choose: {
                // ~value >= -12001 means value <= 12000, and anything above that applies the
                // highest preset as level 4. Inside, value > 5000 gives level 3, value > 2000
                // gives level 2, and anything else gives level 1; for example, 8000 returns 3,
                // 3000 returns 2 and 2000 returns 1.
                if (~value >= -12001) {
                    if (~value < -5001) {
                        PresetHigh.apply(-2);
                        level = 3;
                        if (controlFlag == 0) {
                            break choose;
                        }
                    }
                    if (~value < -2001) {
                        level = 2;
                        WidgetDefaults.initDefaults((byte) -126);
                        if (controlFlag == 0) {
                            break choose;
                        }
                    }
                    level = 1;
                    PresetLow.apply(28974, true);
                    if (controlFlag != 0) {
                        PresetHighest.apply(false);
                        level = 4;
                    }
                } else {
                    PresetHighest.apply(false);
                    level = 4;
                }
            }
            // Whatever level was chosen, the active mode is forced to 2 if it is not already 2,
            // and pending scene objects are flushed before returning.
            if (Preferences.current.activeMode.getValue(43) != 2) {
                Preferences.current.apply(true, 2, Preferences.current.modeOption);
                FileRequest.switchTo(false, (byte) -115, 2);
            }
            SceneObject2.flushPending(-2);
            return level;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("ki.E(").append(flag).append(',').append(value).append(')').toString());
        }
    }

    static final void initAudio(int value) {
        try {
            // ~x == -2 is true only when the stereo option's value is 1, so that comparison is the
            // boolean passed here.
            RegionCache.setFlags(22050, ~Preferences.current.stereoOption.getValue(43) == -2, -48001, 2);
            initAudioCalls++;
            // The main player receives the caller's value, while the effects player below is
            // created with 2048 and 1 instead.
            ResourceIndex.table = AudioPlayerFactory.create(22050, (byte) 65, value, GameApplet.signlink, CharIndexTable.canvasHandle);
            GlyphFont.sendMessage(true, true, ActionHandler.copyState(-115, null));
            SharedState.effectsPlayer = AudioPlayerFactory.create(2048, (byte) 65, 1, GameApplet.signlink, CharIndexTable.canvasHandle);
            // The queue must exist before setStream, because this same object is what is handed to
            // the effects player.
            OverlayTileSet.cachedBuffer = new EventQueue();
            SharedState.effectsPlayer.setStream(value - 27177, OverlayTileSet.cachedBuffer);
            BaseState.outputResampler = new Resampler(22050, AppletBase.lastState);
            SoundSystem.start(true);
            return;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("ki.A(").append(value).append(')').toString());
        }
    }

    final int[] getMonoRow(boolean flag, int y) {
        // Sampled before the try; it only decides whether the loop checks the width bound before
        // or after the first pixel.
        int controlFlag = client.reentryFlag;
        try {
            getMonochromeOutputCalls++;
            if (!flag) {
                guardValue = -55;
            }
            // The cached row is returned untouched unless the cache flags it dirty.
            int[] output = rowCache.getRow(0, y);
            if (rowCache.dirty) {
                // At y = 0, y - 1 is -1, and masking it gives heightMask, so the top row pairs
                // with row heightMask as its upper neighbour; the lower neighbour is masked the
                // same way.
                int[] above = getInputRow(TextureDims.heightMask & y - 1, -1150480797, 0);
                int[] row = getInputRow(y, -1150480797, 0);
                int[] below = getInputRow(TextureDims.heightMask & 1 + y, -1150480797, 0);
                int x = 0;
                int state;
                if (controlFlag != 0) {
                    state = 0;
                } else {
                    state = 1;
                }
                // Two-state loop: state 1 tests x against width and returns once x reaches it, and
                // state 0 computes pixel x and then advances.
                while (true) {
                    if (state != 0) {
                        if (~TextureDims.width >= ~x) {
                            return output;
                        }
                        state = 0;
                    } else {
                        // Shift counts are taken mod 32, so each of these shifts by 12
                        int dy = (-above[x] + below[x]) * strength;
                        // The horizontal neighbours also wrap through widthMask, and x - -1 is x +
                        // 1. Each difference is scaled by strength and brought back to 12-bit
                        // fixed point.
                        int dx = (-row[TextureDims.widthMask & x - 1] + row[x - -1 & TextureDims.widthMask]) * strength >> 1328224780;
                        int scaledDy = dy >> 1962697132;
                        // Fixed-point length of the normal (dx, dy, 1), with 1.0 = 4096: the
                        // squares are shifted down by 12 to stay on that scale, and the square
                        // root is rescaled by 4096.
                        int length = (int) (Math.sqrt((4096 + (dx * dx >> 431677420) + (scaledDy * scaledDy >> 1512231052)) / 4096.0F)
                                * 4096.0);
                        // Output is 4096 - 4096*4096/length. A flat spot (dx = dy = 0) gives
                        // length 4096 and output 0. dx = 4096, dy = 0 gives length 5792,
                        // 16777216/5792 = 2896 and output 1200. A zero length maps to 4096.
                        output[x] = -(length != 0 ? 16777216 / length : 0) + 4096;
                        x++;
                        state = 1;
                    }
                }
            }
            return output;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("ki.B(").append(flag).append(',').append(y).append(')').toString());
        }
    }

    public static void clearStatics(int check) {
        try {
            // Both references are cleared whatever check is; check only decides whether to return
            // before a repeated clear.
            resource = null;
            lookupTable = null;
            if (check > 34) {
                return;
            }
            resource = null;
            return;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("ki.G(").append(check).append(')').toString());
        }
    }
}
