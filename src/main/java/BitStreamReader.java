/**
 * Extends ByteReader with a keyed byte cipher and a bit cursor over the same data array. After
 * setSource or setSourceInts installs bitSource, writeByte adds the cipher's next value to each
 * byte written, and readSmart and readEncryptedBytes subtract it when reading. Bit reads run in a
 * fixed order: beginBitAccess turns position into bitPosition, readBits advances bitPosition, and
 * alignToByte rounds it back up into position. The one-line wrapper methods only forward to these.
 */
final class BitStreamReader extends ByteReader {

    /**
     * Null until setSource or setSourceInts stores a key; while it is null, every cipher call
     * fails with a NullPointerException that the catch blocks wrap. readEncryptedBytes with any
     * mode other than 13 sets it back to null.
     */
    private SeededRandom bitSource;

    /** The bit position for readBits; beginBitAccess sets it from position, alignToByte moves position back to it. */
    int bitPosition;
    /**
     * One call counter per method, like the fields below; this one is bumped by writeByte after
     * its byte is stored.
     */
    static int writeCount;
    static int readCount;
    static int setCount;
    static int bitReadCount;
    static int checkCount;
    static int offsetCount;
    static int alignCount;
    static int endCount;
    static int beginCount;
    static int arrayCount;
    static int flagCount;
    static int drawCount;

    final int bitsRemaining(int i, int byteCount) {
        try {
            // When (i + 67) / 59 is zero, that is i from -125 to -9, this modulo throws
            // ArithmeticException, which the catch wraps.
            int guard = 99 % ((i - -67) / 59);
            offsetCount += 1;
            // With byteCount 10 and bitPosition 35 this gives 80 - 35 = 45 unread bits.
            return -bitPosition + byteCount * 8;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "af.A(" + i + ',' + byteCount + ')');
        }
    }

    final void writeByte(byte b, int value) {
        try {
            // Adds the cipher's next value, keeping the low 8 bits through the cast; readSmart and
            // readEncryptedBytes subtract the next value to undo it.
            data[position++] = (byte) (value + bitSource.nextValue((byte) 51));
            if (b >= -49) {
                sharedBuffer = null;
            }
            writeCount += 1;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "af.D(" + b + ',' + value + ')');
        }
    }

    final void readEncryptedBytes(int dstOffset, int length, byte[] buffer, int mode) {
        int reentry = client.reentryFlag;
        try {
            int count = 0;
            int looping;
            if (reentry != 0) {
                looping = 0;
            } else {
                looping = 1;
            }
            // Copies length deciphered bytes from data at position into buffer starting at
            // dstOffset; a length of zero or less copies nothing and leaves position alone.
            while (true) {
                if (looping != 0) {
                    if (length <= count) break;
                    looping = 0;
                } else {
                    buffer[dstOffset + count] = (byte) (data[position++] + -bitSource.nextValue((byte) 124));
                    count += 1;
                    looping = 1;
                }
            }
            // Any mode but 13 drops the cipher after the copy, so later cipher calls need a new
            // key first.
            if (mode != 13) {
                bitSource = null;
            }
            endCount += 1;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "af.G(" + dstOffset + ',' + length + ',' + (buffer != null ? "{...}" : "null") + ',' + mode + ')');
        }
    }

    final void alignToByte(byte b) {
        try {
            alignCount += 1;
            // Rounds up to a whole byte: bitPosition 19 gives (7 + 19) / 8 = 3 and 16 gives 2, so
            // a partly read byte is skipped.
            position = (7 + bitPosition) / 8;
            // Runs after position is already set: b from 8 to 114 makes the divisor zero and
            // throws. readBits passes -16, which gives -1 here.
            int shift = 29 % ((b - 61) / 54);
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "af.J(" + b + ')');
        }
    }

    final void beginBitAccess(int i) {
        try {
            // i from -24 to 78 zeroes the divisor and throws before bitPosition changes; otherwise
            // position 5 gives bitPosition 40.
            int shift = 101 % ((i - 27) / 52);
            bitPosition = position * 8;
            beginCount += 1;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "af.K(" + i + ')');
        }
    }

    static final void showMessage(int bottomBar, byte b, String sender, int topBar, boolean isListBox) {
        try {
            PacketOpcode36.searchByName((byte) 96, isListBox, topBar, false, bottomBar, null, sender);
            if (b <= 48) {
                sharedBuffer = null;
            }
            flagCount += 1;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "af.I(" + bottomBar + ',' + b + ',' + (sender != null ? "{...}" : "null") + ',' + topBar + ',' + isListBox + ')');
        }
    }

    static final void drawEntityLabels(int shade, int scrollY, int scrollX, int offsetY, int offsetX, int height, int width) {
        int reentry = client.reentryFlag;
        try {
            HintArrow[] labels = HintArrows.arrows;
            if (shade != -30529) return;
            int i = 0;
            int looping;
            if (reentry != 0) {
                looping = 0;
            } else {
                looping = 1;
            }
            while (true) {
                if (looping != 0) {
                    if (i >= labels.length) break;
                    looping = 0;
                } else {
                    if (labels[i] != null) {
                        // ~type == -3 holds only for type 2.
                        if (~labels[i].type == -3 || reentry != 0) {
                            // Both shift counts reduce to 1, so scrollY and width are halved.
                            // The arrow's position is projected into BaseState.position, as
                            // OverlayRenderer projects an entity (ActionQueue.submitCommand).
                            Model.renderPolygon(scrollY >> 667303873, width >> 1860657281, labels[i].radius * 2, PlayerState.localPlayer.plane,
                                    scrollX, labels[i].targetY, labels[i].targetX, height, 0, (byte) 105);
                            // Draws the label icon near the stored position on alternating frames
                            if (BaseState.position[0] > -1 && ~(Dialog.clientCycle % 20) > -11) {
                                // Reached only when position[0] is at least 0 and clientCycle % 20 is
                                // below 10.
                                Drawable texture = Texture3D.levels[labels[i].iconId];
                                // The icon sits 12 pixels left of and 28 above the projected
                                // point: point (100, 60) with zero offsets draws at (88, 32).
                                int drawX = offsetX + BaseState.position[0] - 12;
                                int drawY = offsetY + BaseState.position[1] - 28;
                                texture.draw(drawX, drawY);
                                RegionCache.fillRegion(drawY, drawX - -texture.getWidth(), 8963, drawX, drawY + texture.getHeight());
                            }
                        }
                    }
                    i++;
                    looping = 1;
                }
            }
            drawCount += 1;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "af.M(" + shade + ',' + scrollY + ',' + scrollX + ',' + offsetY + ',' + offsetX + ',' + height
                    + ',' + width + ')');
        }
    }

    final void setSource(SeededRandom key, int i) {
        try {
            bitSource = key;
            setCount += 1;
            // Any i but -3551 calls readEncryptedBytes with length -98 and mode -112, which copies
            // nothing and, since the mode is not 13, sets bitSource back to null right after it
            // was stored.
            if (i != -3551) {
                readEncryptedBytes(-40, -98, null, -112);
            }
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "af.E(" + (key != null ? "{...}" : "null") + ',' + i + ')');
        }
    }

    final void setSourceInts(int[] keyInts, int i) {
        try {
            bitSource = new SeededRandom(keyInts);
            arrayCount += 1;
            if (i != 25618) {
                sharedBuffer = null;
            }
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "af.L(" + (keyInts != null ? "{...}" : "null") + ',' + i + ')');
        }
    }

    // Reads bitCount bits, most significant first, starting at the current bit position.
    final int readBits(int bitCount, int b) {
        int reentry = client.reentryFlag;
        try {
            bitReadCount += 1;
            // The shift count reduces to 3, so this is bitPosition / 8, the byte holding the next
            // unread bit.
            int byteIndex = bitPosition >> -1099953405;
            int bitsLeft = 8 + -(bitPosition & 7);
            int value = 0;
            // The cursor moves on before any reading; the loop below works only on the local
            // byteIndex, bitsLeft and bitCount.
            bitPosition += bitCount;
            int looping;
            if (reentry != 0) {
                looping = 0;
            } else {
                looping = 1;
            }
            while (true) {
                if (looping != 0) {
                    if (bitsLeft >= bitCount) {
                        if (~bitsLeft == ~bitCount) {
                            value += BitMasks.masks[bitsLeft] & data[byteIndex];
                            if (reentry != 0) {
                                value += data[byteIndex] >> -bitCount + bitsLeft & BitMasks.masks[bitCount];
                            }
                        } else {
                            // Takes the bitCount bits just below the unread ones: shift right by
                            // bitsLeft - bitCount, then mask with BitMasks.masks[bitCount].
                            value += data[byteIndex] >> -bitCount + bitsLeft & BitMasks.masks[bitCount];
                        }
                        if (b != 1) {
                            alignToByte((byte) -16);
                        }
                        return value;
                    }
                    looping = 0;
                } else {
                    // Worked case, bitPosition 13 and bitCount 5: byte 1 has 3 unread bits, which
                    // go in shifted left by 2. bitCount drops to 2, then byte 2 shifted right by 6
                    // and masked with masks[2] is added, and bitPosition ends at 18.
                    value += (data[byteIndex++] & BitMasks.masks[bitsLeft]) << bitCount - bitsLeft;
                    bitCount -= bitsLeft;
                    bitsLeft = 8;
                    looping = 1;
                }
            }
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "af.F(" + bitCount + ',' + b + ')');
        }
    }

    final boolean peekIsLarge(byte b) {
        try {
            if (b != -72) return false;
            checkCount += 1;
            // Without moving position, deciphers the byte there with bitSource.peek(-91) and
            // reports whether it is 128 or more, the same test readSmart uses for a two-byte
            // value. Only b == -72 reaches this check.
            if ((0xff & data[position] - bitSource.peek(-91)) < 128) {
                return false;
            }
            return true;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "af.C(" + b + ')');
        }
    }

    BitStreamReader(int capacity) {
        super(capacity);
    }

    final void startBits(int i) {
        beginBitAccess(i);
    }

    final void startBitAccess(int i) {
        beginBitAccess(i);
    }

    final void endBitAccess(byte b) {
        alignToByte(b);
    }

    /** Keys the cipher that writeByte(byte, int) and readSmart(byte) apply to opcodes. */
    final void setCipher(SeededRandom key, int i) {
        setSource(key, i);
    }

    final void attachSource(SeededRandom key, int i) {
        setSource(key, i);
    }

    /** Keys the cipher from the four login keys. */
    final void initCipher(int[] keyInts, int i) {
        setSourceInts(keyInts, i);
    }

    /** Writes an opcode through the cipher, as writeByte(byte, int) does. */
    final void writeOpcode(byte b, int value) {
        writeByte(b, value);
    }

    /** Writes value as an int, as writeInt does (PlayerRenderer writes the archive checksums). */
    final void put(int guard, int value) {
        writeInt(guard, value);
    }

    final void applyValue(byte b, int value) {
        writeByte(b, value);
    }

    final boolean checkExtended(byte b) {
        return peekIsLarge(b);
    }

    // Values below 128 take one byte, larger values take two.
    final int readSmart(byte b) {
        try {
            readCount += 1;
            int value = (0xff & data[position++] + -bitSource.nextValue((byte) 56));
            if (value < 128)
                return value;
            // Only b == -61 reads a second byte; the shift count reduces to 8, so a first value of
            // 130 and a second of 5 give (2 << 8) + 5 = 517. Any other b returns 62 after
            // consuming just the first byte.
            if (b == -61) {
                return (value - 128 << 2109811752) + (0xff & (data[position++] - bitSource.nextValue((byte) -116)));
            }
            return 62;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "af.B(" + b + ')');
        }
    }

    /**
     * Nulled by writeByte (b >= -49), showMessage (b <= 48), setSourceInts (i != 25618) and
     * clearSharedBuffer (b == 90); nothing in this class assigns it again.
     */
    static WidgetDefaults sharedBuffer = new WidgetDefaults(103, 1);

    public static void clearSharedBuffer(byte b) {
        try {
            if (b != 90) return;
            sharedBuffer = null;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "af.H(" + b + ')');
        }
    }
}
