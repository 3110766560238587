/**
 * Holds one definition decoded from a stream of attribute codes. decode reads one code byte at a
 * time until a 0 and hands each code to readAttribute, which reads that code's bytes into the
 * matching fields; the constructor's defaults (mostly -1, otherwise 0) remain for any code that
 * never appears. Afterwards, pickRandom returns primaryColor or, when it is -1, a weighted draw
 * from optionIds and optionWeights, and matches tests a value against both. buildModels turns the
 * per-slot vertexLabels into transforms and caches them for one renderBase slot at a time. The
 * static methods touch none of this instance state: they draw lines into ViewportSetup.cache,
 * store offsets, open URLs and load a GlyphFont from an archive.
 */
final class ModelData3 {
    /** The loader that decoded this definition (ResourceCache4.loadEntry sets it). */
    ResourceCache4 owner;

    /**
     * Attribute code 50, read with readUnsignedShort; -1 until then.
     */
    int textureId;
    /**
     * Attribute code 28: a count byte, then one byte per entry, with 255 kept as -1.
     */
    int bones[];
    /**
     * Attribute code 34, one unsigned byte; 0 by default.
     */
    int resizeX;
    /**
     * Attribute code 5; -1 by default.
     */
    int emitTime;
    /**
     * Running sum of every weight read by code 52, starting at 0; pickRandom draws its roll below
     * this sum.
     */
    private int totalWeight;
    /**
     * Attribute code 29, one unsigned byte; 0 by default.
     */
    int minHeight;
    /**
     * Attribute code 37, one unsigned byte; -1 until set.
     */
    int ambient;
    /**
     * Attribute code 6; -1 by default.
     */
    int skipFrames;
    /**
     * Attribute code 36, read with readSignedShort, so it may be negative; 0 by default.
     */
    int maxSize;
    /**
     * Attribute code 49; -1 by default.
     */
    int colorIndex;
    /**
     * Attribute code 52: ids paired index by index with optionWeights; null until that code
     * appears.
     */
    int[] optionIds;
    /**
     * Attribute code 3; -1 by default.
     */
    int rotation;
    /**
     * Attribute code 40; -1 by default.
     */
    int lightness;
    /**
     * Attribute code 7; -1 by default.
     */
    int labelId;
    /**
     * Attribute code 32; 0 by default.
     */
    int mirror;
    /**
     * Attribute code 44; -1 by default.
     */
    int sideMode;
    /**
     * The renderBase.slotIndex that cachedModels was last built for; it starts at -1, and
     * buildModels compares it before reusing the array.
     */
    private int defaultColor;
    /**
     * One transform per vertexLabels slot, filled by buildModels; a slot stays null when its label
     * is absent or all six of its values are zero.
     */
    private Rasterizer cachedModels[];
    /**
     * Second byte of code 26 times 4, so 0 to 1020.
     */
    int translateY;
    /**
     * First byte of code 26 times 4, so 0 to 1020; the short cast leaves that range unchanged.
     */
    int translateX;
    /**
     * Second short of code 1, with 65535 turned into -1.
     */
    int rawPriority;
    /**
     * First short of code 1, with 65535 turned into -1; when it is not -1, pickRandom returns it
     * and matches accepts it.
     */
    int primaryColor;
    /**
     * Attribute code 42; -1 by default.
     */
    int seedX;
    /**
     * Attribute code 30; 0 by default.
     */
    int seedY;
    /**
     * Attribute code 52: one byte weight per option, each added to totalWeight; an option with
     * weight 0 is never returned by pickRandom.
     */
    int[] optionWeights;
    /**
     * Attribute code 9; -1 by default.
     */
    int modelTag;
    /**
     * Attribute code 31, one unsigned byte; 0 by default.
     */
    int scale;
    /**
     * Attribute code 8; -1 by default.
     */
    int widthFactor;
    /**
     * True from construction; attribute code 53 clears it and reads no bytes.
     */
    boolean visible;
    /**
     * Attribute code 46; -1 by default.
     */
    int opacity;
    /**
     * Attribute code 41; -1 by default.
     */
    int priorityBase;
    /**
     * Attribute code 47; -1 by default.
     */
    int sizeFactor;
    /**
     * Attribute code 33, a signed short; 0 by default.
     */
    int heightOffset;
    /**
     * Attribute code 2; -1 by default.
     */
    int animFrame;
    /**
     * Attribute code 35; 0 by default.
     */
    int resizeY;
    /**
     * Attribute code 48; -1 by default.
     */
    int loopCount;
    /**
     * Attribute code 45; -1 by default.
     */
    int heightScale;
    /**
     * Attribute code 56: a slot byte, then three signed shorts stored at that slot; slots never
     * named stay null.
     */
    int[][] vertexGroups;
    /**
     * Attribute code 27: a slot byte, then six signed shorts that buildModels reads as three
     * translation values followed by the amounts passed to rotateX, rotateY and rotateZ.
     */
    int[][] vertexLabels;
    /**
     * Attribute code 51; -1 by default.
     */
    int underlayId;
    /**
     * Attribute code 43; -1 by default.
     */
    int overlayId;
    /**
     * Attribute code 39; -1 by default.
     */
    int startFrame;
    /**
     * Attribute code 55: a slot byte, then one short for that slot; slots never named hold 0.
     */
    int[] groupMap;
    /**
     * First byte of code 54, shifted left by 6 (the shift constant masks to 6), so 0 to 16320.
     */
    int shiftX;
    /**
     * Second byte of code 54, scaled the same way as shiftX.
     */
    int shiftY;
    /**
     * Attribute code 4; -1 by default.
     */
    int idleFrame;
    /**
     * Attribute code 38; -1 by default.
     */
    int linkedId;
    /**
     * Sprite id of the health bar drawn over an entity of this render definition (OverlayRenderer),
     * -1 for the default bars (ImageHolder.defaults). No opcode of the decoder sets it.
     */
    int healthBarSprite = -1;
    /** Sprite id of the timer bar icon (OverlayRenderer), -1 for none. No opcode of the decoder sets it. */
    int timerSprite = -1;
    /**
     * Incremented on each buildModels call.
     */
    static int tickCount;
    /**
     * Incremented on each readAttribute call.
     */
    static int loadCount;
    /**
     * Incremented on each drawLine call.
     */
    static int drawCount;
    /**
     * Incremented on each setOffsets call.
     */
    static int updateCount;
    /**
     * Incremented on each matches call.
     */
    static int setCount;
    /**
     * Incremented on each pickRandom call.
     */
    static int hitCount;
    static int counter = 0;
    /**
     * Incremented only when decode is called with mode 120.
     */
    static int finalCount;
    /**
     * Incremented by loadModel when load is true, before the archive lookup.
     */
    static int decodeCount;
    /**
     * Cleared by resetStatics, and by launchClient whenever its mode is not 67.
     */
    static GraphicsContext lastCache;
    /**
     * Set to -101 by resetStatics when its mode is -35 or higher.
     */
    static int lastMode;
    /**
     * Incremented on each launchClient call.
     */
    static int launchCount;

    final boolean matches(int kind, int value) {
        int reentry = client.reentryFlag;
        try {
            setCount++;
            if (kind < 88) {
                launchClient(null, null, true, false, (byte) 29);
            }
            // ~value == 0 holds only for value -1, which never matches, even when primaryColor is
            // also -1.
            if (~value == 0) {
                return false;
            }
            if (value == primaryColor) {
                return true;
            }
            if (optionIds != null) {
                int index = 0;
                int pass;
                // The pass flag alternates between the bound check and the loop body. With
                // client.reentryFlag zero the check runs first; otherwise the body runs once
                // before any check. The other loops in this class follow the same pattern.
                if (reentry != 0) {
                    pass = 0;
                } else {
                    pass = 1;
                }
                while (true) {
                    if (pass != 0) {
                        // ~a >= ~b is a <= b, so the scan ends once index reaches
                        // optionIds.length; when the check runs first, an empty array returns
                        // false.
                        if (~optionIds.length >= ~index) {
                            return false;
                        }
                        pass = 0;
                    } else {
                        if (value == optionIds[index]) {
                            return true;
                        }
                        index++;
                        pass = 1;
                    }
                }
            }
            return false;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("pu.E(").append(kind).append(',').append(value).append(')').toString());
        }
    }

    final Rasterizer[] buildModels(boolean skip, RenderBase renderBase) {
        int reentry = client.reentryFlag;
        try {
            tickCount++;
            if (skip) {
                return null;
            }
            // Comparing the complements is plain equality, so a call with a different slotIndex
            // rebuilds the array and replaces the old one.
            if (cachedModels != null && ~renderBase.slotIndex == ~defaultColor) {
                return cachedModels;
            }
            if (vertexLabels == null) {
                return null;
            }
            // A new array is allocated whenever the slot changes; nothing from the previous slot
            // is kept.
            cachedModels = new Rasterizer[vertexLabels.length];
            // defaultColor keeps the slot of the toolkit the array is built for.
            defaultColor = renderBase.slotIndex;
            int index = 0;
            int pass;
            if (reentry != 0) {
                pass = 0;
            } else {
                pass = 1;
            }
            while (true) {
                if (pass != 0) {
                    // Same as index >= vertexLabels.length: the filled array is returned after the
                    // last slot.
                    if (~vertexLabels.length >= ~index) {
                        return cachedModels;
                    }
                    pass = 0;
                    continue;
                }
                int dx = 0;
                int dy = 0;
                int dz = 0;
                int blend = 0;
                int clipMode = 0;
                int scaleValue = 0;
                if (vertexLabels[index] != null) {
                    dz = vertexLabels[index][2];
                    // Under Java's five-bit shift-count rule, each of these constants masks to 3,
                    // so the three rotation values are multiplied by 8; a stored 4 becomes 32.
                    blend = vertexLabels[index][3] << -863280509;
                    dx = vertexLabels[index][0];
                    scaleValue = vertexLabels[index][5] << 347594083;
                    dy = vertexLabels[index][1];
                    clipMode = vertexLabels[index][4] << -1403285373;
                }
                // ~dz != -1 and ~clipMode != -1 mean dz != 0 and clipMode != 0; a slot whose six
                // values are all zero gets no transform and stays null.
                if (dx != 0 || dy != 0 || ~dz != -1 || blend != 0 || clipMode != 0 || scaleValue != 0) {
                    Rasterizer rasterizer = cachedModels[index] = renderBase.createTransform();
                    // Only nonzero rotations are applied, in the order z, then x, then y, and the
                    // translation comes after them.
                    if (scaleValue != 0) {
                        rasterizer.rotateZ(scaleValue);
                    }
                    if (blend != 0) {
                        rasterizer.rotateX(blend);
                    }
                    if (~clipMode != -1) {
                        rasterizer.rotateY(clipMode);
                    }
                    rasterizer.fillRect(dx, dy, dz);
                }
                index++;
                pass = 1;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("pu.H(").append(skip).append(',').append(renderBase != null ? "{...}" : "null").append(')')
                    .toString());
        }
    }

    final int pickRandom(int salt) {
        int reentry = client.reentryFlag;
        try {
            if (salt <= 54) {
                decode((byte) -57, null);
            }
            hitCount++;
            if (primaryColor != -1) {
                return primaryColor;
            }
            if (optionIds != null) {
                // Math.random is below 1, so roll falls in 0 to totalWeight - 1.
                int roll = (int) (Math.random() * totalWeight);
                int index = 0;
                int pass;
                if (reentry != 0) {
                    pass = 0;
                } else {
                    pass = 1;
                }
                while (true) {
                    if (pass != 0) {
                        // ~roll > ~w means roll < w. For example, with weights {3, 5} and roll 6:
                        // 6 is not below 3, so roll becomes 3, and the next check, 3 < 5, returns
                        // optionIds[1].
                        if (~roll > ~optionWeights[index]) {
                            return optionIds[index];
                        }
                        pass = 0;
                        continue;
                    }
                    roll -= optionWeights[index];
                    index++;
                    pass = 1;
                }
            }
            return -1;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("pu.B(").append(salt).append(')').toString());
        }
    }

    // Bresenham line into the tile grid; straight runs go to the dedicated helpers
    static final void drawLine(int sx, int sy, int colour, int ex, int ey, int check) {
        int reentry = client.reentryFlag;
        try {
            drawCount++;
            // The endpoints pair as (ey, ex) and (sx, sy): spanY is the change along the sx/ey
            // axis and spanX the change along the sy/ex axis, and in ViewportSetup.cache the sy/ex
            // coordinate is always the first index.
            int spanX = -ex + sy;
            int spanY = -ey + sx;
            // spanY == 0 means the sx/ey coordinate is constant, so the run goes to fillColumn;
            // when spanX is also zero, nothing is drawn.
            if (~spanY == -1) {
                if (~spanX != -1) {
                    AffineMatrix.fillColumn(colour, ex, (byte) -115, sy, ey);
                }
                return;
            }
            // Here only the sy/ex coordinate is constant, so a straight run along the other axis
            // is drawn.
            if (spanX == 0) {
                GridLine.drawStraight(ey, ex, colour, 60, sx);
                return;
            }
            if (~spanY > -1) {
                spanY = -spanY;
            }
            if (~spanX > -1) {
                spanX = -spanX;
            }
            // steep is 1 when spanX exceeds spanY; the swap then makes the sy/ex axis the stepping
            // axis, so each step moves the cursor by at most one cell.
            int steep = ~spanY <= ~spanX ? 0 : 1;
            if (steep != 0) {
                int tmpY = ey;
                int tmpX = sx;
                ey = ex;
                sx = sy;
                ex = tmpY;
                sy = tmpX;
            }
            // Orders the endpoints so that col counts upward from ey to sx; ex and sy swap along
            // with them.
            if (~sx > ~ey) {
                int tmpA = ey;
                int tmpB = ex;
                ey = sx;
                sx = tmpA;
                ex = sy;
                sy = tmpB;
            }
            // Example: from (ey 0, ex 0) to (sx 4, sy 2), span is 4, stepA 2 and err -2; the loop
            // writes cache[0][0], [0][1], [1][2], [1][3] and [2][4], with the cursor reaching sy =
            // 2 at col 4.
            int cursorA = ex;
            int span = sx - ey;
            int stepA = -ex + sy;
            // The shift constant masks to 1, so err starts at minus half the span.
            int err = -(span >> 1810883777);
            if (stepA < 0) {
                stepA = -stepA;
            }
            int dir = sy > ex ? 1 : -1;
            l1: {
                if (steep != 0) {
                    int col = ey;
                    int pass;
                    if (reentry != 0) {
                        pass = 0;
                    } else {
                        pass = 1;
                    }
                    while (true) {
                        if (pass != 0) {
                            // The loop exits once col passes sx, so both endpoints are drawn;
                            // break l1 then skips the second loop.
                            if (~sx > ~col) {
                                if (reentry != 0) {
                                    break;
                                }
                                break l1;
                            }
                            pass = 0;
                        } else {
                            err += stepA;
                            // In the steep case, col walks the sy/ex axis, which is why it is the
                            // first index here.
                            ViewportSetup.cache[col][cursorA] = colour;
                            if (err > 0) {
                                err -= span;
                                cursorA += dir;
                            }
                            col++;
                            pass = 1;
                        }
                    }
                }
                int col = ey;
                int pass;
                if (reentry != 0) {
                    pass = 0;
                } else {
                    pass = 1;
                }
                while (true) {
                    if (pass != 0) {
                        // Same bound as the steep loop: col runs from ey through sx inclusive.
                        if (~col < ~sx) {
                            break;
                        }
                        pass = 0;
                    } else {
                        ViewportSetup.cache[cursorA][col] = colour;
                        err += stepA;
                        if (err > 0) {
                            err -= span;
                            cursorA += dir;
                        }
                        col++;
                        pass = 1;
                    }
                }
            }
            if (check == 25341) {
                return;
            }
            drawLine(-79, 22, 34, 37, 83, -36);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("pu.C(").append(sx).append(',').append(sy).append(',').append(colour).append(',')
                    .append(ex).append(',').append(ey).append(',').append(check).append(')').toString());
        }
    }

    public static void resetStatics(byte mode) {
        try {
            // Only modes of -35 or more touch lastMode; lastCache is cleared for every mode.
            if (mode >= -35) {
                lastMode = -101;
            }
            lastCache = null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("pu.A(").append(mode).append(')').toString());
        }
    }

    private final void readAttribute(int salt, ByteReader reader, int attribute) {
        int reentry = client.reentryFlag;
        try {
            // With the 72 that decode passes, (72 + 42) / 58 is 1; any salt from -99 to 15 makes
            // the divisor 0 and throws ArithmeticException, which the catch wraps.
            int ratio = 91 / ((salt + 42) / 58);
            loadCount++;
            // ~attribute == -2 means code 1, which reads two shorts, each with 65535 standing for
            // -1.
            if (~attribute == -2) {
                primaryColor = reader.readUnsignedShort((byte) 53);
                rawPriority = reader.readUnsignedShort((byte) 81);
                if (rawPriority == 65535) {
                    rawPriority = -1;
                }
                if (~primaryColor == -65536) {
                    primaryColor = -1;
                    return;
                }
            } else {
                // ~attribute != -3 means attribute != 2, and code 2 lands in the final else, which
                // sets animFrame; the nested tests below use the same inversion, with each negated
                // test's else branch handling the code it names.
                if (~attribute != -3) {
                    if (~attribute == -4) {
                        rotation = reader.readUnsignedShort((byte) 126);
                        return;
                    }
                    // Code 4 falls to the else that sets idleFrame, and code 5 (~attribute == -6)
                    // to the else that sets emitTime.
                    if (attribute != 4) {
                        if (~attribute != -6) {
                            if (~attribute == -7) {
                                skipFrames = reader.readUnsignedShort((byte) 94);
                                return;
                            }
                            if (attribute == 7) {
                                labelId = reader.readUnsignedShort((byte) 19);
                                return;
                            }
                            if (attribute == 8) {
                                widthFactor = reader.readUnsignedShort((byte) 5);
                                return;
                            }
                            if (~attribute == -10) {
                                modelTag = reader.readUnsignedShort((byte) 9);
                                return;
                            }
                            if (~attribute == -27) {
                                translateX = (short) (4 * reader.readUnsignedByte((byte) 64));
                                translateY = (short) (4 * reader.readUnsignedByte((byte) 64));
                                return;
                            }
                            // Code 27 (vertexLabels), code 28 (bones) and code 29 (minHeight) are
                            // handled in the else branches further down.
                            if (~attribute != -28) {
                                if (~attribute != -29) {
                                    if (attribute != 29) {
                                        if (attribute == 30) {
                                            seedY = reader.readUnsignedShort((byte) 125);
                                            return;
                                        }
                                        if (attribute == 31) {
                                            scale = reader.readUnsignedByte((byte) 64);
                                            return;
                                        }
                                        if (attribute == 32) {
                                            mirror = reader.readUnsignedShort((byte) 15);
                                            return;
                                        }
                                        if (~attribute == -34) {
                                            heightOffset = reader.readSignedShort(423951304);
                                            return;
                                        }
                                        if (attribute == 34) {
                                            resizeX = reader.readUnsignedByte((byte) 64);
                                            return;
                                        }
                                        if (attribute == 35) {
                                            resizeY = reader.readUnsignedShort((byte) 71);
                                            return;
                                        }
                                        if (~attribute == -37) {
                                            maxSize = reader.readSignedShort(423951304);
                                            return;
                                        }
                                        if (attribute == 37) {
                                            ambient = reader.readUnsignedByte((byte) 64);
                                            return;
                                        }
                                        // Codes 38 (linkedId), 41 (priorityBase), 42 (seedX), 43
                                        // (overlayId), 48 (loopCount) and 51 (underlayId) are
                                        // handled in the else branches after these tests.
                                        if (attribute != 38) {
                                            if (~attribute == -40) {
                                                startFrame = reader.readUnsignedShort((byte) 26);
                                                return;
                                            }
                                            if (attribute == 40) {
                                                lightness = reader.readUnsignedShort((byte) 43);
                                                return;
                                            }
                                            if (~attribute != -42) {
                                                if (attribute != 42) {
                                                    if (attribute != 43) {
                                                        if (~attribute == -45) {
                                                            sideMode = reader.readUnsignedShort((byte) 7);
                                                            return;
                                                        }
                                                        if (attribute == 45) {
                                                            heightScale = reader.readUnsignedShort((byte) 44);
                                                            return;
                                                        }
                                                        if (attribute == 46) {
                                                            opacity = reader.readUnsignedShort((byte) 76);
                                                            return;
                                                        }
                                                        if (attribute == 47) {
                                                            sizeFactor = reader.readUnsignedShort((byte) 10);
                                                            return;
                                                        }
                                                        if (attribute != 48) {
                                                            if (~attribute == -50) {
                                                                colorIndex = reader.readUnsignedShort((byte) 81);
                                                                return;
                                                            }
                                                            if (~attribute == -51) {
                                                                textureId = reader.readUnsignedShort((byte) 38);
                                                                return;
                                                            }
                                                            if (~attribute != -52) {
                                                                if (attribute == 52) {
                                                                    int count = reader.readUnsignedByte((byte) 64);
                                                                    optionIds = new int[count];
                                                                    optionWeights = new int[count];
                                                                    int index = 0;
                                                                    int pass;
                                                                    if (reentry != 0) {
                                                                        pass = 0;
                                                                    } else {
                                                                        pass = 1;
                                                                    }
                                                                    while (true) {
                                                                        if (pass != 0) {
                                                                            // ~index <= ~count means index >= count; a count of
                                                                            // 0 leaves both arrays empty.
                                                                            if (~index <= ~count) {
                                                                                return;
                                                                            }
                                                                            pass = 0;
                                                                            continue;
                                                                        }
                                                                        optionIds[index] = reader.readUnsignedShort((byte) 94);
                                                                        int value = reader.readUnsignedByte((byte) 64);
                                                                        optionWeights[index] = value;
                                                                        // This sum is the range pickRandom scales its roll
                                                                        // to.
                                                                        totalWeight += value;
                                                                        index++;
                                                                        pass = 1;
                                                                    }
                                                                }
                                                                if (attribute == 53) {
                                                                    visible = false;
                                                                    return;
                                                                }
                                                                // ~attribute != -55 means attribute != 54; code 54
                                                                // is the else branch that sets shiftX and shiftY.
                                                                if (~attribute != -55) {
                                                                    if (~attribute == -56) {
                                                                        if (groupMap == null) {
                                                                            // This array is sized once from the body layout's
                                                                            // slot count, so it must be loaded before code 55,
                                                                            // 56 or 27 arrives. A slot byte at or past that
                                                                            // length throws.
                                                                            groupMap = new int[EquipmentLayout.current.slotTypes.length];
                                                                        }
                                                                        int slot = reader.readUnsignedByte((byte) 64);
                                                                        groupMap[slot] = reader.readUnsignedShort((byte) 81);
                                                                        return;
                                                                    }
                                                                    if (attribute == 56) {
                                                                        // Sized from the same layout as groupMap.
                                                                        if (vertexGroups == null) {
                                                                            vertexGroups = new int[EquipmentLayout.current.slotTypes.length][];
                                                                        }
                                                                        int slot = reader.readUnsignedByte((byte) 64);
                                                                        vertexGroups[slot] = new int[3];
                                                                        int index = 0;
                                                                        int pass;
                                                                        if (reentry != 0) {
                                                                            pass = 0;
                                                                        } else {
                                                                            pass = 1;
                                                                        }
                                                                        while (true) {
                                                                            if (pass != 0) {
                                                                                // Exactly three signed shorts per slot; a repeated
                                                                                // code for the same slot replaces that slot's array.
                                                                                if (index >= 3) {
                                                                                    return;
                                                                                }
                                                                                pass = 0;
                                                                                continue;
                                                                            }
                                                                            vertexGroups[slot][index] = reader.readSignedShort(423951304);
                                                                            index++;
                                                                            pass = 1;
                                                                        }
                                                                    }
                                                                } else {
                                                                    // Both shift constants mask to 6, so each byte is
                                                                    // multiplied by 64.
                                                                    shiftX = reader.readUnsignedByte((byte) 64) << 76920806;
                                                                    shiftY = reader.readUnsignedByte((byte) 64) << 2025721382;
                                                                }
                                                                // Any code above 56, or from 10 to 25, reaches here
                                                                // and reads no bytes.
                                                                return;
                                                            }
                                                            underlayId = reader.readUnsignedShort((byte) 54);
                                                            return;
                                                        }
                                                        loopCount = reader.readUnsignedShort((byte) 110);
                                                        return;
                                                    }
                                                    overlayId = reader.readUnsignedShort((byte) 59);
                                                    return;
                                                }
                                                seedX = reader.readUnsignedShort((byte) 22);
                                                return;
                                            }
                                            priorityBase = reader.readUnsignedShort((byte) 48);
                                            return;
                                        }
                                        linkedId = reader.readUnsignedShort((byte) 77);
                                        return;
                                    }
                                    minHeight = reader.readUnsignedByte((byte) 64);
                                    return;
                                }
                                int count = reader.readUnsignedByte((byte) 64);
                                bones = new int[count];
                                int index = 0;
                                int pass;
                                if (reentry != 0) {
                                    pass = 0;
                                } else {
                                    pass = 1;
                                }
                                while (true) {
                                    if (pass != 0) {
                                        if (count <= index) {
                                            return;
                                        }
                                        pass = 0;
                                        continue;
                                    }
                                    bones[index] = reader.readUnsignedByte((byte) 64);
                                    // 255 is kept as -1.
                                    if (bones[index] == 255) {
                                        bones[index] = -1;
                                    }
                                    index++;
                                    pass = 1;
                                }
                            }
                            if (vertexLabels == null) {
                                vertexLabels = new int[EquipmentLayout.current.slotTypes.length][];
                            }
                            int slot = reader.readUnsignedByte((byte) 64);
                            // A repeated code 27 for the same slot replaces that slot's six
                            // values.
                            vertexLabels[slot] = new int[6];
                            int index = 0;
                            int pass;
                            if (reentry != 0) {
                                pass = 0;
                            } else {
                                pass = 1;
                            }
                            while (true) {
                                if (pass != 0) {
                                    // Six values: indexes 0 to 2 are the translation and 3 to 5
                                    // the rotation amounts used by buildModels.
                                    if (index >= 6) {
                                        return;
                                    }
                                    pass = 0;
                                    continue;
                                }
                                vertexLabels[slot][index] = reader.readSignedShort(423951304);
                                index++;
                                pass = 1;
                            }
                        }
                        emitTime = reader.readUnsignedShort((byte) 127);
                        return;
                    }
                    idleFrame = reader.readUnsignedShort((byte) 119);
                    return;
                }
                animFrame = reader.readUnsignedShort((byte) 96);
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("pu.G(").append(salt).append(',').append(reader != null ? "{...}" : "null").append(',')
                    .append(attribute).append(')').toString());
        }
    }

    static final void setOffsets(int flag, int x, int y) {
        try {
            // A nonzero flag calls resetStatics with -94, which is below -35, so only lastCache is
            // cleared.
            if (flag != 0) {
                resetStatics((byte) -94);
            }
            // Stores x and y relative to GLContext's offsets; with offsetX 100 and x 130,
            // currentIndex becomes 30.
            VersionTag.currentIndex = -GLContext.offsetX + x;
            updateCount++;
            GlRenderer2.lastSlot = -GLContext.offsetY + y;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("pu.F(").append(flag).append(',').append(x).append(',').append(y).append(')')
                    .toString());
        }
    }

    static final void launchClient(Platform source, String url, boolean direct, boolean alt, byte mode) {
        try {
            launchCount++;
            // Any mode other than 67 clears lastCache before the URL is opened.
            if (mode != 67) {
                lastCache = null;
            }
            // Non-direct requests open with mode 3 and skip every platform test.
            if (!direct) {
                UrlOpener.open(url, 2, source, 3);
                return;
            }
            // On Windows with a trusted source, mode 0 is used unless the applet parameter haveie6
            // is "1"; the url, the source and the returned connection are then kept in shared
            // statics.
            if (Platform.osName.startsWith("win") && source.trusted) {
                String value = null;
                // Without an applet, the parameter stays null, which counts as not "1".
                if (CacheManager.applet != null) {
                    value = CacheManager.applet.getParameter("haveie6");
                }
                if (value == null || !value.equals("1")) {
                    Connection connection = UrlOpener.open(url, 2, source, 0);
                    MapTiles.cachedName = url;
                    ResourceCache2.sharedBuffer = source;
                    ArchiveSource.pendingRequest = connection;
                    return;
                }
            }
            // On Mac, mode 1 needs both havefirefox equal to "1" and alt; everything else,
            // including a Windows source whose haveie6 is "1", reaches the final call with mode 2.
            if (Platform.osName.startsWith("mac")) {
                String value = null;
                if (CacheManager.applet != null) {
                    value = CacheManager.applet.getParameter("havefirefox");
                }
                if (value != null && value.equals("1") && alt) {
                    UrlOpener.open(url, 2, source, 1);
                    return;
                }
            }
            UrlOpener.open(url, 2, source, 2);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("pu.D(").append(source != null ? "{...}" : "null").append(',')
                    .append(url != null ? "{...}" : "null").append(',').append(direct).append(',').append(alt).append(',')
                    .append(mode).append(')').toString());
        }
    }

    /**
     * Reads attribute codes until a 0 code. The loop repeats only when client.reentryFlag was zero
     * at entry; otherwise a single attribute is read.
     */
    final void decode(byte mode, ByteReader reader) {
        int reentry = client.reentryFlag;
        try {
            // Code 0 ends the list without calling readAttribute, so an empty list reads a single
            // byte.
            do {
                int attribute = reader.readUnsignedByte((byte) 64);
                if (attribute == 0) {
                    break;
                }
                readAttribute(72, reader, attribute);
            } while (reentry == 0);
            // Only mode 120 counts the decode in finalCount; every other mode returns without
            // counting.
            if (mode != 120) {
                return;
            }
            finalCount++;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("pu.J(").append(mode).append(',').append(reader != null ? "{...}" : "null").append(')')
                    .toString());
        }
    }

    static final GlyphFont loadModel(boolean load, int id, ArchiveCache2 archive) {
        try {
            // Returns null without counting when load is false; a null from getFile also gives
            // null, and only real data is passed to GlyphFont.
            if (!load) {
                return null;
            }
            decodeCount++;
            byte[] data = archive.getFile(id, 89);
            if (data == null) {
                return null;
            }
            return new GlyphFont(data);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("pu.I(").append(load).append(',').append(id).append(',')
                    .append(archive != null ? "{...}" : "null").append(')').toString());
        }
    }

    public ModelData3() {
        // Most ids default to -1, and offsets, scales and totalWeight to 0; defaultColor -1 marks
        // that no slot has been built yet, and visible starts true.
        optionIds = null;
        optionWeights = null;
        overlayId = -1;
        rotation = -1;
        colorIndex = -1;
        seedY = 0;
        primaryColor = -1;
        ambient = -1;
        resizeY = 0;
        textureId = -1;
        minHeight = 0;
        animFrame = -1;
        underlayId = -1;
        emitTime = -1;
        scale = 0;
        resizeX = 0;
        widthFactor = -1;
        shiftY = 0;
        labelId = -1;
        lightness = -1;
        defaultColor = -1;
        visible = true;
        modelTag = -1;
        seedX = -1;
        translateX = 0;
        priorityBase = -1;
        sideMode = -1;
        sizeFactor = -1;
        idleFrame = -1;
        totalWeight = 0;
        heightOffset = 0;
        opacity = -1;
        maxSize = 0;
        skipFrames = -1;
        linkedId = -1;
        translateY = 0;
        loopCount = -1;
        heightScale = -1;
        startFrame = -1;
        mirror = 0;
        rawPriority = -1;
        shiftX = 0;
    }
}
