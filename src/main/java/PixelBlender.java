/**
 * Blends two input channels element by element on a fixed-point scale where 4096 acts as one,
 * using one of twelve operations chosen by the instance field mode. decodeField reads mode, or the
 * monochrome flag, from a ByteReader. getMonoRow then combines one row from input slots 0 and 1,
 * and getColourRow combines three parallel rows from the same two slots; each writes into the rows
 * held by rowCache and recomputes only when rowCache.dirty is set. Both row methods copy
 * client.reentryFlag and mode into locals at entry and dispatch through nested labeled blocks. The
 * static methods clear shared static fields or pick a ScaledTexture layout from GlRenderer
 * capabilities, and most methods bump a static call counter and rewrap a RuntimeException through
 * ErrorWrapper.wrap.
 */
final class PixelBlender extends BaseFilter {
    /**
     * Incremented once per getColourRow call, before the dirty check, so calls that return the
     * fetched rows unblended are counted too.
     */
    static  int      batchCount          = 0;
    /**
     * Built at class load with the arguments 114 and 6 and shared by every instance; clearBuffers
     * sets it to null and nothing in this class assigns it again.
     */
    static  WidgetDefaults scratchBuffer      = new WidgetDefaults(114, 6);
    /**
     * Incremented on every newTexture call, including the calls that return null because of their
     * flags argument.
     */
    static  int      textureCount        = 0;
    /**
     * Blend mode read by both row methods; the default of 6 selects the overlay loop. decodeField
     * with kind 0 overwrites it with one raw byte, and any value outside 1 to 12 makes the row
     * methods return their destination rows without blending.
     */
    private int      mode                = 6;
    /**
     * Incremented on each resetState call, before the key is checked.
     */
    static  int      resetCount          = 0;
    /**
     * Static, so one value is shared across instances. getMonoRow sets it to null when keep is
     * false, getColourRow when flags is above -47, and clearBuffers always; nothing in this class
     * stores a non-null value in it.
     */
    static  ModelCache4   cachedResult        = null;
    /**
     * Starts at -2; clearBuffers sets it to -113 whenever its key is not 261699916 and leaves it
     * alone otherwise.
     */
    static  int      status              = -2;
    /**
     * Counts calls to getMonoRow(boolean, int).
     */
    static  int      drawSpriteAtCalls   = 0;
    /**
     * Incremented once per decodeField call that completes, on whichever kind branch it ends; a
     * call that throws is not counted.
     */
    static  int      settingsCount       = 0;

    /**
     * Fills one row from channels 0 and 1 of computeChannel for the given index and returns the
     * row from rowCache.getRow(0, index). If rowCache.dirty is false, the row comes back as
     * fetched. Both inputs and the row need at least TextureDims.width entries. A shorter array
     * throws, and that exception is rewrapped below.
     */
    final int[] getMonoRow(boolean keep, int index) {
        // The flag is read once into a local and every loop below tests this copy. With the copy
        // at zero, each mode from 1 to 12 runs exactly one loop over the row and returns from
        // inside it.
        int reentry = client.reentryFlag;
        try {
            // Bumped before anything that can throw, so a call that ends in a wrapped exception is
            // still counted.
            drawSpriteAtCalls++;
            // Fetched before the dirty check. When blending happens, indices 0 to
            // TextureDims.width - 1 of this same array are overwritten in place and the array is
            // returned, so the caller gets the cache's own row, not a copy made here.
            int[] out = rowCache.getRow(0, index);
            // This runs whatever the dirty flag says, so a call with keep false clears
            // cachedResult even when no blending is done.
            if (!keep) {
                cachedResult = null;
            }
            if (rowCache.dirty) {
                // Both input rows are fetched before the mode is examined, so a mode outside 1 to
                // 12 still costs two fetches. getInputRow takes the row index first and the slot
                // number last.
                int[] first = getInputRow(index, -1150480797, 0);
                int[] second = getInputRow(index, -1150480797, 1);
                // The dispatch compares this copy. A break to a label jumps to the loop written
                // just after that label's closing brace, so break toSubtract runs the subtract
                // loop, break toUnion runs the last loop, and the loop inside the innermost block
                // is the add loop.
                int op = mode;
                // 1 add, 2 subtract, 3 multiply, 4 divide, 5 screen, 6 overlay, 7 dodge,
                // 8 burn, 9 min, 10 max, 11 difference, 12 a + b - a * b
                toUnion: {
                    toDifference: {
                        toMax: {
                            toMin: {
                                toBurn: {
                                    toDodge: {
                                        toOverlay: {
                                            toScreen: {
                                                toDivide: {
                                                    toMultiply: {
                                                        toSubtract: {
                                                            // ~op != -2 is op != 1, so mode 1 skips every test
                                                            // and falls into the add loop. Each ~op == -k test
                                                            // below is op == k - 1; for example ~op == -3 is op
                                                            // == 2 and ~op == -10 is op == 9.
                                                            if (~op != -2) {
                                                                if (~op == -3) {
                                                                    break toSubtract;
                                                                }
                                                                if (op == 3) {
                                                                    break toMultiply;
                                                                }
                                                                if (~op == -5) {
                                                                    break toDivide;
                                                                }
                                                                if (op == 5) {
                                                                    break toScreen;
                                                                }
                                                                if (~op == -7) {
                                                                    break toOverlay;
                                                                }
                                                                if (op == 7) {
                                                                    break toDodge;
                                                                }
                                                                if (op == 8) {
                                                                    break toBurn;
                                                                }
                                                                if (~op == -10) {
                                                                    break toMin;
                                                                }
                                                                if (~op == -11) {
                                                                    break toMax;
                                                                }
                                                                if (op == 11) {
                                                                    break toDifference;
                                                                }
                                                                // ~op != -13 is op != 12; a mode such as 0 or 13
                                                                // returns the fetched row with none of its entries
                                                                // written.
                                                                if (~op != -13) {
                                                                    return out;
                                                                }
                                                                // Mode 12 reaches the union loop only when the flag
                                                                // copy is zero; with a nonzero copy it leaves the if
                                                                // and runs the add loop instead.
                                                                if (reentry == 0) {
                                                                    break toUnion;
                                                                }
                                                            }
                                                            int index2 = 0;
                                                            int firstPass;
                                                            if (reentry != 0) {
                                                                firstPass = 0;
                                                            } else {
                                                                firstPass = 1;
                                                            }
                                                            // firstPass alternates between a bound check and one
                                                            // element. With reentryFlag zero it starts at 1, so
                                                            // the bound is tested before every write and a
                                                            // TextureDims.width of 0 writes nothing. With a nonzero
                                                            // flag the first element is written before any
                                                            // check, and reaching the bound breaks out of the
                                                            // loop instead of returning, so control continues
                                                            // with the code after the enclosing block.
                                                            while (true) {
                                                                if (firstPass != 0) {
                                                                    if (index2 >= TextureDims.width) {
                                                                        if (reentry != 0) {
                                                                            break;
                                                                        }
                                                                        return out;
                                                                    }
                                                                    firstPass = 0;
                                                                } else {
                                                                    // Add, with no clamping: inputs of 3000 and 2000
                                                                    // store 5000, above the 4096 scale point.
                                                                    out[index2] = second[index2] + first[index2];
                                                                    index2++;
                                                                    firstPass = 1;
                                                                }
                                                            }
                                                        }
                                                        // Subtract loop, reached by break toSubtract for
                                                        // mode 2.
                                                        int index2 = 0;
                                                        int firstPass;
                                                        if (reentry != 0) {
                                                            firstPass = 0;
                                                        } else {
                                                            firstPass = 1;
                                                        }
                                                        while (true) {
                                                            if (firstPass != 0) {
                                                                // ~index2 <= ~TextureDims.width is index2 >=
                                                                // TextureDims.width.
                                                                if (~index2 <= ~TextureDims.width) {
                                                                    if (reentry != 0) {
                                                                        break;
                                                                    }
                                                                    return out;
                                                                }
                                                                firstPass = 0;
                                                            } else {
                                                                // out = first - second, unclamped, so 1000 and 3000
                                                                // store -2000.
                                                                out[index2] = -second[index2] + first[index2];
                                                                index2++;
                                                                firstPass = 1;
                                                            }
                                                        }
                                                    }
                                                    // Multiply loop, reached by break toMultiply for
                                                    // mode 3.
                                                    int index2 = 0;
                                                    int firstPass;
                                                    if (reentry != 0) {
                                                        firstPass = 0;
                                                    } else {
                                                        firstPass = 1;
                                                    }
                                                    while (true) {
                                                        if (firstPass != 0) {
                                                            if (index2 >= TextureDims.width) {
                                                                if (reentry != 0) {
                                                                    break;
                                                                }
                                                                return out;
                                                            }
                                                            firstPass = 0;
                                                        } else {
                                                            // Java masks an int shift count to its low five
                                                            // bits, so -1538720916 shifts by 12 and the result
                                                            // is a * b / 4096 rounded toward negative infinity:
                                                            // 2048 * 2048 = 4194304, shifted right 12 gives
                                                            // 1024. When both inputs exceed 46340 the product
                                                            // overflows int before the shift.
                                                            out[index2] = second[index2] * first[index2] >> -1538720916;
                                                            index2++;
                                                            firstPass = 1;
                                                        }
                                                    }
                                                }
                                                // Divide loop, reached by break toDivide for mode 4.
                                                int index2 = 0;
                                                int firstPass;
                                                if (reentry != 0) {
                                                    firstPass = 0;
                                                } else {
                                                    firstPass = 1;
                                                }
                                                while (true) {
                                                    if (firstPass != 0) {
                                                        if (index2 >= TextureDims.width) {
                                                            if (reentry != 0) {
                                                                break;
                                                            }
                                                            return out;
                                                        }
                                                        firstPass = 0;
                                                    } else {
                                                        int divisor = second[index2];
                                                        // The shift count masks to 12, giving a * 4096 / b
                                                        // truncated toward zero: a = 2048, b = 4096 gives
                                                        // 2048 and a = 3000, b = 1000 gives 12288. A zero
                                                        // divisor stores 4096 instead of throwing, and a
                                                        // first value of 524288 or more overflows the shift.
                                                        out[index2] = divisor != 0 ? (first[index2] << -2118231668) / divisor : 4096;
                                                        index2++;
                                                        firstPass = 1;
                                                    }
                                                }
                                            }
                                            // Screen loop, reached by break toScreen for mode 5.
                                            int index2 = 0;
                                            int firstPass;
                                            if (reentry != 0) {
                                                firstPass = 0;
                                            } else {
                                                firstPass = 1;
                                            }
                                            while (true) {
                                                if (firstPass != 0) {
                                                    // ~TextureDims.width >= ~index2 is index2 >=
                                                    // TextureDims.width.
                                                    if (~TextureDims.width >= ~index2) {
                                                        if (reentry != 0) {
                                                            break;
                                                        }
                                                        return out;
                                                    }
                                                    firstPass = 0;
                                                } else {
                                                    // The shift masks to 12, so out = 4096 - (4096 - b)
                                                    // * (4096 - a) / 4096. With a = b = 2048, 2048 *
                                                    // 2048 >> 12 is 1024 and out is 3072; an input of
                                                    // 4096 on either side gives 4096.
                                                    out[index2] = -((4096 + -second[index2]) * (4096 - first[index2]) >> 597655404) + 4096;
                                                    index2++;
                                                    firstPass = 1;
                                                }
                                            }
                                        }
                                        // Overlay loop, reached by break toOverlay for mode 6,
                                        // which is also the default mode.
                                        int index2 = 0;
                                        int firstPass;
                                        if (reentry != 0) {
                                            firstPass = 0;
                                        } else {
                                            firstPass = 1;
                                        }
                                        while (true) {
                                            if (firstPass != 0) {
                                                if (index2 >= TextureDims.width) {
                                                    if (reentry != 0) {
                                                        break;
                                                    }
                                                    return out;
                                                }
                                                firstPass = 0;
                                            } else {
                                                // The second input picks the formula: below 2048 it
                                                // multiplies, from 2048 up it screens.
                                                int blend = second[index2];
                                                // Both shift counts mask to 11, which doubles the
                                                // scaled product: a = b = 1024 gives 1048576 >> 11 =
                                                // 512, and a = 1024, b = 3072 gives 4096 - (3072 *
                                                // 1024 >> 11) = 4096 - 1536 = 2560. At b = 2048
                                                // either formula returns a, so the switch has no
                                                // jump.
                                                out[index2] = blend < 2048 ? first[index2] * blend >> 1049763723
                                                        : 4096 + -((-first[index2] + 4096) * (-blend + 4096) >> 620791243);
                                                index2++;
                                                firstPass = 1;
                                            }
                                        }
                                    }
                                    int index2 = 0;
                                    int firstPass;
                                    if (reentry != 0) {
                                        firstPass = 0;
                                    } else {
                                        firstPass = 1;
                                    }
                                    while (true) {
                                        if (firstPass != 0) {
                                            if (TextureDims.width <= index2) {
                                                if (reentry != 0) {
                                                    break;
                                                }
                                                return out;
                                            }
                                            firstPass = 0;
                                        } else {
                                            int base = first[index2];
                                            // ~base == -4097 is base == 4096, which stores 4096
                                            // rather than dividing by zero. Otherwise the shift
                                            // masks to 12 and out = b * 4096 / (4096 - a): a =
                                            // 2048, b = 1024 gives 2048, and a = 3072, b = 2048
                                            // gives 8192, since nothing clamps the result.
                                            out[index2] = ~base == -4097 ? 4096 : (second[index2] << -944836180) / (4096 + -base);
                                            index2++;
                                            firstPass = 1;
                                        }
                                    }
                                }
                                // Burn loop, reached by break toBurn for mode 8.
                                int index2 = 0;
                                int firstPass;
                                if (reentry != 0) {
                                    firstPass = 0;
                                } else {
                                    firstPass = 1;
                                }
                                while (true) {
                                    if (firstPass != 0) {
                                        if (TextureDims.width <= index2) {
                                            if (reentry != 0) {
                                                break;
                                            }
                                            return out;
                                        }
                                        firstPass = 0;
                                    } else {
                                        int base = first[index2];
                                        // A zero base stores 0. Otherwise the shift masks to 12
                                        // and binds after the subtraction, so out = 4096 - (4096 -
                                        // b) * 4096 / a: a = 2048, b = 3072 gives 4096 - 2048 =
                                        // 2048, while a = 512, b = 0 gives 4096 - 32768 = -28672.
                                        out[index2] = base == 0 ? 0 : 4096 - (4096 - second[index2] << 471865548) / base;
                                        index2++;
                                        firstPass = 1;
                                    }
                                }
                            }
                            // Min loop, reached by break toMin for mode 9.
                            int index2 = 0;
                            int firstPass;
                            if (reentry != 0) {
                                firstPass = 0;
                            } else {
                                firstPass = 1;
                            }
                            while (true) {
                                if (firstPass != 0) {
                                    if (TextureDims.width <= index2) {
                                        if (reentry != 0) {
                                            break;
                                        }
                                        return out;
                                    }
                                    firstPass = 0;
                                } else {
                                    int lhs = first[index2];
                                    int rhs = second[index2];
                                    // ~lhs <= ~rhs holds exactly when lhs >= rhs, so the smaller
                                    // value is kept; on a tie rhs is stored, which equals lhs.
                                    out[index2] = ~lhs <= ~rhs ? rhs : lhs;
                                    index2++;
                                    firstPass = 1;
                                }
                            }
                        }
                        // Max loop, reached by break toMax for mode 10.
                        int index2 = 0;
                        int firstPass;
                        if (reentry != 0) {
                            firstPass = 0;
                        } else {
                            firstPass = 1;
                        }
                        while (true) {
                            if (firstPass != 0) {
                                if (~index2 <= ~TextureDims.width) {
                                    if (reentry != 0) {
                                        break;
                                    }
                                    return out;
                                }
                                firstPass = 0;
                            } else {
                                int lhs = second[index2];
                                int rhs = first[index2];
                                // Keeps the larger of the two inputs; on a tie lhs is stored, the
                                // same value.
                                out[index2] = rhs <= lhs ? lhs : rhs;
                                index2++;
                                firstPass = 1;
                            }
                        }
                    }
                    // Difference loop, reached by break toDifference for mode 11.
                    int index2 = 0;
                    int firstPass;
                    if (reentry != 0) {
                        firstPass = 0;
                    } else {
                        firstPass = 1;
                    }
                    while (true) {
                        if (firstPass != 0) {
                            if (~TextureDims.width >= ~index2) {
                                if (reentry != 0) {
                                    break;
                                }
                                return out;
                            }
                            firstPass = 0;
                        } else {
                            int lhs = second[index2];
                            int rhs = first[index2];
                            // Absolute difference: 1000 and 3000 give 2000 in either order, and
                            // equal inputs give 0.
                            out[index2] = rhs > lhs ? rhs - lhs : lhs + -rhs;
                            index2++;
                            firstPass = 1;
                        }
                    }
                }
                // Union loop, reached by break toUnion for mode 12 when the flag copy is zero.
                int index2 = 0;
                int firstPass;
                if (reentry != 0) {
                    firstPass = 0;
                } else {
                    firstPass = 1;
                }
                // Unlike the other loops, this one has no flag-dependent break, so reaching
                // TextureDims.width always returns.
                while (true) {
                    if (firstPass != 0) {
                        if (index2 >= TextureDims.width) {
                            return out;
                        }
                        firstPass = 0;
                    } else {
                        int lhs = first[index2];
                        int rhs = second[index2];
                        // The shift count -1767490165 masks to 11, so out = a + b - 2ab / 4096: a
                        // = b = 2048 gives 4096 - 2048 = 2048, and a = 4096 turns the result into
                        // 4096 - b, for example 3072 for b = 1024.
                        out[index2] = rhs + lhs - (lhs * rhs >> -1767490165);
                        index2++;
                        firstPass = 1;
                    }
                }
            }
            // Reached only when rowCache.dirty is false, because every path inside the dirty
            // branch ends in a return.
            return out;
        } catch (RuntimeException e) {
            // The context string lists keep and index in call order. Only RuntimeException is
            // caught here, so an Error passes through without the context string.
            throw ErrorWrapper.wrap(e, new StringBuffer("bv.B(").append(keep).append(',').append(index).append(')').toString());
        }
    }

    /**
     * Passes 2 and false to the BaseFilter constructor; mode keeps its default of 6 until
     * decodeField reads a kind 0 field.
     */
    public PixelBlender() {
        super(2, false);
    }

    /**
     * Applies one decoded setting to this instance. With the flag copy at zero, kind 0 reads one
     * byte into mode, kind 1 reads one byte into monochrome, and any other kind reads nothing from
     * reader and only counts the call.
     */
    final void decodeField(int kind, ByteReader reader, boolean flag) {
        // A nonzero flag copy sends kind 1 down the kind 0 path, and that path then reads a second
        // byte for monochrome, so such a call consumes two bytes and also overwrites mode.
        int reentry = client.reentryFlag;
        try {
            if (flag) {
                // When flag is set this recomputes the colour rows for row 83 before decoding and
                // discards the result; because 107 is above -47, that call also clears
                // cachedResult and bumps batchCount.
                getColourRow(83, (byte) 107);
            }
            int kindValue = kind;
            // ~kindValue != -1 is kindValue != 0, so this block handles kind 1 and every unknown
            // kind.
            if (~kindValue != -1) {
                if (kindValue != 1) {
                    settingsCount++;
                    // Kinds other than 0 and 1 leave reader where it was.
                    return;
                }
                if (reentry == 0) {
                    // monochrome becomes true only for a byte of exactly 1; 0, 2 or any other
                    // value gives false.
                    monochrome = reader.readByte((byte) 64) == 1;
                    settingsCount++;
                    return;
                }
            }
            // The raw byte is stored with no range check; a value outside 1 to 12, such as 0 or
            // 13, later makes both row methods skip blending.
            mode = reader.readByte((byte) 64);
            if (reentry != 0) {
                monochrome = reader.readByte((byte) 64) == 1;
            }
            // Counted on this path and on both early returns above.
            settingsCount++;
        } catch (RuntimeException e) {
            // reader is reported only as "{...}" or "null", so the message never holds stream
            // contents.
            throw ErrorWrapper.wrap(e, new StringBuffer("bv.C(").append(kind).append(',').append(reader != null ? "{...}" : "null").append(',').append(flag).append(')').toString());
        }
    }

    /**
     * Sets scratchBuffer and cachedResult to null for every key; the key only decides whether
     * status changes as well.
     */
    public static void clearBuffers(int key) {
        try {
            // Any key other than 261699916 sets status to -113 first; the two fields are cleared
            // either way.
            if (key != 261699916) {
                status = -113;
            }
            scratchBuffer = null;
            cachedResult = null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("bv.A(").append(key).append(')').toString());
        }
    }

    /**
     * With key 32311 this counts the call in resetCount and sets SoundEffects.messages to null, a
     * static field of another class.
     */
    static final void resetState(int key) {
        try {
            resetCount++;
            if (key != 32311) {
                resetState(88);
            }
            SoundEffects.messages = null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("bv.G(").append(key).append(')').toString());
        }
    }

    /**
     * Picks one of three ScaledTexture forms from the renderer's capabilities and the requested
     * sizes. Every ScaledTexture call receives height before width, the reverse of this method's
     * parameter order.
     */
    static final ScaledTexture newTexture(int width, int type, int height, GlRenderer renderer, byte flags) {
        try {
            // Counted before the flags check, so calls that return null are included.
            textureCount++;
            // A flags value of -45 or more returns null before renderer is touched, so a null
            // renderer passes here; only -46 or lower builds a texture.
            if (flags >= -45) {
                return null;
            } else if (renderer.npotTexturesSupported || IntMath.isPowerOfTwo(0, height) && IntMath.isPowerOfTwo(0, width)) {
                // The requested sizes are passed as given, with 3553 as the second argument.
                return new ScaledTexture(renderer, 3553, type, height, width);
            } else if (renderer.rectangleTexturesSupported) {
                // Reached only for a size that is not a power of two on a renderer without npot
                // support but with rectangle support; sizes still pass unchanged, with 34037 in
                // place of 3553.
                return new ScaledTexture(renderer, 34037, type, height, width);
            } else {
                // scale up to power-of-two dimensions
                return new ScaledTexture(renderer, type, height, width, SoundFilter.nextPowerOfTwo(23714, height), SoundFilter.nextPowerOfTwo(23714, width));
            }
        } catch (RuntimeException e) {
            // The context string lists every argument in call order, with renderer shown only as
            // "{...}" or "null".
            throw ErrorWrapper.wrap(e, new StringBuffer("bv.E(").append(width).append(',').append(type).append(',').append(height).append(',').append(renderer != null ? "{...}" : "null").append(',').append(flags).append(')').toString());
        }
    }

    /**
     * Three-row form of the same mode table. It applies to rows 0, 1 and 2 of the rows from
     * HeightSource.getRows and of both buildBlend inputs. Each of those needs at least three rows
     * of at least TextureDims.width entries.
     */
    final int[][] getColourRow(int index, byte flags) {
        // Same single read of the flag as getMonoRow; with it zero each mode runs one
        // three-channel loop and returns from inside it.
        int reentry = client.reentryFlag;
        try {
            // Any flags above -47 clears cachedResult, so decodeField's call with 107 clears it;
            // -47 and below leave it alone.
            if (flags > -47) {
                cachedResult = null;
            }
            // Counted before the fetch, so calls that return the rows unblended are included.
            batchCount++;
            // Destination rows for this index; arrays 0, 1 and 2 of this result are written in
            // place when rowCache.dirty is set, and the same outer array is returned.
            int[][] out = rowCache.getRows(index, (byte) -74);
            // When rowCache.dirty is false, the rows are returned as fetched.
            if (rowCache.dirty) {
                // Unlike getInputRow, getRows takes the slot first and the row index second; both
                // inputs are fetched before the mode is tested.
                int[][] first = getRows(0, index, 29179);
                int[][] second = getRows(1, index, 29179);
                // Hoisting the nine row arrays into locals means an outer array with fewer than
                // three rows throws here, before any entry is written.
                int[] out0 = out[0];
                int[] out1 = out[1];
                int[] out2 = out[2];
                int[] a0 = first[0];
                int[] a1 = first[1];
                int[] a2 = first[2];
                int[] b0 = second[0];
                int[] b1 = second[1];
                int[] b2 = second[2];
                // Copied once; the labeled blocks below follow the same layout as in getMonoRow,
                // with each break landing on the loop after its label's block.
                int op = mode;
                // 1 add, 2 subtract, 3 multiply, 4 divide, 5 screen, 6 overlay, 7 dodge,
                // 8 burn, 9 min, 10 max, 11 difference, 12 a + b - a * b
                toUnion: {
                    toDifference: {
                        toMax: {
                            toMin: {
                                toBurn: {
                                    toDodge: {
                                        toOverlay: {
                                            toScreen: {
                                                toDivide: {
                                                    toMultiply: {
                                                        toSubtract: {
                                                            // ~op != -2 is op != 1; mode 1 falls into the add
                                                            // loop. Modes 3 and 8 are tested here as ~op == -4
                                                            // and ~op == -9 while the single-row form writes op
                                                            // == 3 and op == 8, which select the same values.
                                                            if (~op != -2) {
                                                                if (~op == -3) {
                                                                    break toSubtract;
                                                                }
                                                                if (~op == -4) {
                                                                    break toMultiply;
                                                                }
                                                                if (op == 4) {
                                                                    break toDivide;
                                                                }
                                                                if (op == 5) {
                                                                    break toScreen;
                                                                }
                                                                if (~op == -7) {
                                                                    break toOverlay;
                                                                }
                                                                if (op == 7) {
                                                                    break toDodge;
                                                                }
                                                                if (~op == -9) {
                                                                    break toBurn;
                                                                }
                                                                if (op == 9) {
                                                                    break toMin;
                                                                }
                                                                if (~op == -11) {
                                                                    break toMax;
                                                                }
                                                                if (op == 11) {
                                                                    break toDifference;
                                                                }
                                                                // Any mode outside 1 to 12 returns the three rows
                                                                // with none of their entries written.
                                                                if (op != 12) {
                                                                    return out;
                                                                }
                                                                // A zero flag copy sends mode 12 to the union loop;
                                                                // a nonzero copy drops into the add loop.
                                                                if (reentry == 0) {
                                                                    break toUnion;
                                                                }
                                                            }
                                                            // Add loop for mode 1; each channel is computed from
                                                            // its own pair of input rows and never reads another
                                                            // channel.
                                                            int index2 = 0;
                                                            int firstPass;
                                                            if (reentry != 0) {
                                                                firstPass = 0;
                                                            } else {
                                                                firstPass = 1;
                                                            }
                                                            while (true) {
                                                                if (firstPass != 0) {
                                                                    // ~TextureDims.width >= ~index2 is index2 >=
                                                                    // TextureDims.width. The loop otherwise follows the same
                                                                    // firstPass pattern as the single-row form.
                                                                    if (~TextureDims.width >= ~index2) {
                                                                        if (reentry != 0) {
                                                                            break;
                                                                        }
                                                                        return out;
                                                                    }
                                                                    firstPass = 0;
                                                                } else {
                                                                    // a - -b in the two lines below is a + b, so inputs
                                                                    // of 1000 and 500 in every channel give 1500 in
                                                                    // each, unclamped.
                                                                    out0[index2] = a0[index2] + b0[index2];
                                                                    out1[index2] = a1[index2] - -b1[index2];
                                                                    out2[index2] = a2[index2] - -b2[index2];
                                                                    index2++;
                                                                    firstPass = 1;
                                                                }
                                                            }
                                                        }
                                                        int index2 = 0;
                                                        int firstPass;
                                                        if (reentry != 0) {
                                                            firstPass = 0;
                                                        } else {
                                                            firstPass = 1;
                                                        }
                                                        while (true) {
                                                            if (firstPass != 0) {
                                                                if (~TextureDims.width >= ~index2) {
                                                                    if (reentry != 0) {
                                                                        break;
                                                                    }
                                                                    return out;
                                                                }
                                                                firstPass = 0;
                                                            } else {
                                                                // Per-channel a - b in three spellings; 1000 and
                                                                // 3000 store -2000.
                                                                out0[index2] = -b0[index2] + a0[index2];
                                                                out1[index2] = a1[index2] - b1[index2];
                                                                out2[index2] = -b2[index2] + a2[index2];
                                                                index2++;
                                                                firstPass = 1;
                                                            }
                                                        }
                                                    }
                                                    int index2 = 0;
                                                    int firstPass;
                                                    if (reentry != 0) {
                                                        firstPass = 0;
                                                    } else {
                                                        firstPass = 1;
                                                    }
                                                    while (true) {
                                                        if (firstPass != 0) {
                                                            if (index2 >= TextureDims.width) {
                                                                if (reentry != 0) {
                                                                    break;
                                                                }
                                                                return out;
                                                            }
                                                            firstPass = 0;
                                                        } else {
                                                            // All three shift counts mask to 12, giving a * b /
                                                            // 4096 in each channel; a = 4096 returns b
                                                            // unchanged, and 2048 by 2048 gives 1024.
                                                            out0[index2] = b0[index2] * a0[index2] >> -253806708;
                                                            out1[index2] = a1[index2] * b1[index2] >> 775658668;
                                                            out2[index2] = a2[index2] * b2[index2] >> -2061135636;
                                                            index2++;
                                                            firstPass = 1;
                                                        }
                                                    }
                                                }
                                                int index2 = 0;
                                                int firstPass;
                                                if (reentry != 0) {
                                                    firstPass = 0;
                                                } else {
                                                    firstPass = 1;
                                                }
                                                while (true) {
                                                    if (firstPass != 0) {
                                                        if (index2 >= TextureDims.width) {
                                                            if (reentry != 0) {
                                                                break;
                                                            }
                                                            return out;
                                                        }
                                                        firstPass = 0;
                                                    } else {
                                                        int d0 = b0[index2];
                                                        int d1 = b1[index2];
                                                        int d2 = b2[index2];
                                                        // ~d0 == -1 is d0 == 0 and ~d1 != -1 is d1 != 0, so
                                                        // every channel stores 4096 for a zero divisor and
                                                        // otherwise a * 4096 / b with the shift masked to
                                                        // 12: a0 = 1024, b0 = 2048 gives 2048, and b1 = 0
                                                        // gives 4096 whatever a1 is.
                                                        out0[index2] = ~d0 == -1 ? 4096 : (a0[index2] << 1125729356) / d0;
                                                        out1[index2] = ~d1 != -1 ? (a1[index2] << -1697897876) / d1 : 4096;
                                                        out2[index2] = d2 != 0 ? (a2[index2] << -834736308) / d2 : 4096;
                                                        index2++;
                                                        firstPass = 1;
                                                    }
                                                }
                                            }
                                            int index2 = 0;
                                            int firstPass;
                                            if (reentry != 0) {
                                                firstPass = 0;
                                            } else {
                                                firstPass = 1;
                                            }
                                            while (true) {
                                                if (firstPass != 0) {
                                                    if (index2 >= TextureDims.width) {
                                                        if (reentry != 0) {
                                                            break;
                                                        }
                                                        return out;
                                                    }
                                                    firstPass = 0;
                                                } else {
                                                    // Screen per channel with every shift masked to 12;
                                                    // a = b = 2048 gives 3072, and 4096 in either input
                                                    // of a channel gives 4096 there.
                                                    out0[index2] = 4096
                                                            + -((4096 - a0[index2]) * (-b0[index2] + 4096) >> -439895284);
                                                    out1[index2] = -((4096 - a1[index2]) * (4096 - b1[index2]) >> 1531904492)
                                                            + 4096;
                                                    out2[index2] = 4096
                                                            - ((-a2[index2] + 4096) * (4096 + -b2[index2]) >> -193648148);
                                                    index2++;
                                                    firstPass = 1;
                                                }
                                            }
                                        }
                                        int index2 = 0;
                                        int firstPass;
                                        if (reentry != 0) {
                                            firstPass = 0;
                                        } else {
                                            firstPass = 1;
                                        }
                                        while (true) {
                                            if (firstPass != 0) {
                                                if (TextureDims.width <= index2) {
                                                    if (reentry != 0) {
                                                        break;
                                                    }
                                                    return out;
                                                }
                                                firstPass = 0;
                                            } else {
                                                int d1 = b1[index2];
                                                int d0 = b0[index2];
                                                int d2 = b2[index2];
                                                // ~d0 > -2049 means d0 < 2048, and in channel 1 ~d1
                                                // <= -2049 means d1 >= 2048, so all three channels
                                                // use the single-row overlay rule with shifts masked
                                                // to 11, even though channel 1 writes its two
                                                // branches in the other order.
                                                out0[index2] = ~d0 > -2049 ? d0 * a0[index2] >> 1604144011
                                                        : 4096 + -((4096 + -d0) * (-a0[index2] + 4096) >> 1551609835);
                                                out1[index2] = ~d1 <= -2049
                                                        ? -((-a1[index2] + 4096) * (4096 - d1) >> -1762254037) + 4096
                                                        : a1[index2] * d1 >> 1349841355;
                                                out2[index2] = ~d2 > -2049 ? d2 * a2[index2] >> -768920757
                                                        : 4096 + -((-a2[index2] + 4096) * (-d2 + 4096) >> 733575595);
                                                index2++;
                                                firstPass = 1;
                                            }
                                        }
                                    }
                                    int index2 = 0;
                                    int firstPass;
                                    if (reentry != 0) {
                                        firstPass = 0;
                                    } else {
                                        firstPass = 1;
                                    }
                                    while (true) {
                                        if (firstPass != 0) {
                                            if (TextureDims.width <= index2) {
                                                if (reentry != 0) {
                                                    break;
                                                }
                                                return out;
                                            }
                                            firstPass = 0;
                                        } else {
                                            // ~base0 == -4097 is base0 == 4096 and ~base1 != -4097
                                            // is base1 != 4096, so each channel stores 4096 at a
                                            // base of exactly 4096 and otherwise b * 4096 / (4096
                                            // - a); a = 2048, b = 1024 gives 2048.
                                            int base1 = a1[index2];
                                            int base2 = a2[index2];
                                            int base0 = a0[index2];
                                            out0[index2] = ~base0 == -4097 ? 4096 : (b0[index2] << 1919217388) / (4096 - base0);
                                            out1[index2] = ~base1 != -4097 ? (b1[index2] << 261699916) / (4096 - base1) : 4096;
                                            out2[index2] = base2 != 4096 ? (b2[index2] << -840874484) / (4096 - base2) : 4096;
                                            index2++;
                                            firstPass = 1;
                                        }
                                    }
                                }
                                int index2 = 0;
                                int firstPass;
                                if (reentry != 0) {
                                    firstPass = 0;
                                } else {
                                    firstPass = 1;
                                }
                                while (true) {
                                    if (firstPass != 0) {
                                        if (index2 >= TextureDims.width) {
                                            if (reentry != 0) {
                                                break;
                                            }
                                            return out;
                                        }
                                        firstPass = 0;
                                    } else {
                                        int base2 = a2[index2];
                                        int base0 = a0[index2];
                                        int base1 = a1[index2];
                                        // ~base0 != -1 is base0 != 0; a zero base stores 0 in that
                                        // channel, otherwise 4096 - (4096 - b) * 4096 / a, so a =
                                        // 2048, b = 3072 gives 2048.
                                        out0[index2] = ~base0 != -1 ? -((4096 + -b0[index2] << -699458804) / base0) + 4096 : 0;
                                        out1[index2] = base1 != 0 ? 4096 + -((-b1[index2] + 4096 << 864563116) / base1) : 0;
                                        out2[index2] = base2 != 0 ? 4096 + -((4096 - b2[index2] << -715082740) / base2) : 0;
                                        index2++;
                                        firstPass = 1;
                                    }
                                }
                            }
                            int index2 = 0;
                            int firstPass;
                            if (reentry != 0) {
                                firstPass = 0;
                            } else {
                                firstPass = 1;
                            }
                            while (true) {
                                if (firstPass != 0) {
                                    if (~index2 <= ~TextureDims.width) {
                                        if (reentry != 0) {
                                            break;
                                        }
                                        return out;
                                    }
                                    firstPass = 0;
                                } else {
                                    int lhs2 = a2[index2];
                                    int lhs1 = a1[index2];
                                    int rhs2 = b2[index2];
                                    int lhs0 = a0[index2];
                                    int rhs1 = b1[index2];
                                    int rhs0 = b0[index2];
                                    // With the ~ forms undone, channel 0 tests lhs0 >= rhs0,
                                    // channel 1 rhs1 > lhs1 and channel 2 lhs2 < rhs2; all three
                                    // keep the smaller value.
                                    out0[index2] = ~lhs0 <= ~rhs0 ? rhs0 : lhs0;
                                    out1[index2] = ~rhs1 < ~lhs1 ? lhs1 : rhs1;
                                    out2[index2] = ~lhs2 > ~rhs2 ? lhs2 : rhs2;
                                    index2++;
                                    firstPass = 1;
                                }
                            }
                        }
                        int index2 = 0;
                        int firstPass;
                        if (reentry != 0) {
                            firstPass = 0;
                        } else {
                            firstPass = 1;
                        }
                        while (true) {
                            if (firstPass != 0) {
                                if (~TextureDims.width >= ~index2) {
                                    if (reentry != 0) {
                                        break;
                                    }
                                    return out;
                                }
                                firstPass = 0;
                            } else {
                                int lhs0 = a0[index2];
                                int rhs2 = b2[index2];
                                int rhs0 = b0[index2];
                                int lhs1 = a1[index2];
                                int rhs1 = b1[index2];
                                int lhs2 = a2[index2];
                                // ~rhs0 <= ~lhs0 is rhs0 >= lhs0, so channel 0 keeps the larger
                                // value, as the two plain comparisons below do.
                                out0[index2] = ~rhs0 <= ~lhs0 ? rhs0 : lhs0;
                                out1[index2] = lhs1 > rhs1 ? lhs1 : rhs1;
                                out2[index2] = lhs2 <= rhs2 ? rhs2 : lhs2;
                                index2++;
                                firstPass = 1;
                            }
                        }
                    }
                    int index2 = 0;
                    int firstPass;
                    if (reentry != 0) {
                        firstPass = 0;
                    } else {
                        firstPass = 1;
                    }
                    while (true) {
                        if (firstPass != 0) {
                            if (~TextureDims.width >= ~index2) {
                                if (reentry != 0) {
                                    break;
                                }
                                return out;
                            }
                            firstPass = 0;
                        } else {
                            int rhs0 = b0[index2];
                            int rhs2 = b2[index2];
                            int lhs1 = a1[index2];
                            int rhs1 = b1[index2];
                            int lhs2 = a2[index2];
                            int lhs0 = a0[index2];
                            // Per-channel absolute difference; each line picks the non-negative
                            // subtraction, so ties give 0.
                            out0[index2] = lhs0 <= rhs0 ? -lhs0 + rhs0 : -rhs0 + lhs0;
                            out1[index2] = rhs1 < lhs1 ? lhs1 + -rhs1 : rhs1 + -lhs1;
                            out2[index2] = rhs2 < lhs2 ? -rhs2 + lhs2 : rhs2 - lhs2;
                            index2++;
                            firstPass = 1;
                        }
                    }
                }
                int index2 = 0;
                int firstPass;
                if (reentry != 0) {
                    firstPass = 0;
                } else {
                    firstPass = 1;
                }
                // As in the single-row union loop there is no flag-dependent break, so reaching
                // TextureDims.width always returns.
                while (true) {
                    if (firstPass != 0) {
                        if (TextureDims.width <= index2) {
                            return out;
                        }
                        firstPass = 0;
                    } else {
                        int lhs1 = a1[index2];
                        int rhs2 = b2[index2];
                        int lhs0 = a0[index2];
                        int rhs0 = b0[index2];
                        int lhs2 = a2[index2];
                        int rhs1 = b1[index2];
                        // All three shift counts mask to 11, so each channel computes a + b - 2ab
                        // / 4096; in channel 2, a - -b is a + b. a = b = 2048 gives 2048 in each
                        // channel.
                        out0[index2] = lhs0 + rhs0 + -(lhs0 * rhs0 >> 2111216107);
                        out1[index2] = -(lhs1 * rhs1 >> 1331084875) + (rhs1 + lhs1);
                        out2[index2] = lhs2 - -rhs2 + -(lhs2 * rhs2 >> -1473660629);
                        index2++;
                        firstPass = 1;
                    }
                }
            }
            // Reached only when rowCache.dirty is false, since every path inside the dirty branch
            // ends in a return.
            return out;
        } catch (RuntimeException e) {
            // The context string lists index and flags in call order; only RuntimeException is
            // caught and rewrapped.
            throw ErrorWrapper.wrap(e, new StringBuffer("bv.D(").append(index).append(',').append(flags).append(')').toString());
        }
    }
}
