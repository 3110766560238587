/**
 * Verifies and parses a blob that describes groups of entries, and applies small slot updates from
 * a byte stream. The constructor checks a checksum and, when one is given, a 64-byte digest of the
 * raw bytes; parse then decodes the blob into arrays indexed by group id: offsets, sizes, optional
 * 64-byte payloads, per-group position remaps and optional value tables with SequenceDecoder
 * instances. applyPacket reads a count of records, each a short slot and an int value, and writes
 * accepted values into the shared RenderState2.pixels array. writeRecord passes an opcode and a
 * value to the factory's owner stream, plus two extra shorts for opcode 0.
 */
final class PacketDecoder2 {

    /**
     * Set to -77 by applyPacket whenever its flag is false.
     */
    static int lastFlag;

    static int decodeCount;
    static int writeCount;
    static int readCount;

    static final void applyPacket(ByteReader reader, boolean flag) {
        int reentryFlag = client.reentryFlag;
        try {
            decodeCount++;
            // Each guard returns with the reader left where it stopped, so a rejected packet may
            // already have consumed its opcode or count.
            if (-reader.position + reader.data.length < 1) {
                return;
            }
            int opcode = reader.readByte((byte) 64);
            // Only opcodes 0 and 1 pass, because ~opcode < -2 means opcode > 1; the opcode is not
            // used after this check.
            if (opcode < 0 || ~opcode < -2) {
                return;
            }
            if (-reader.position + reader.data.length < 2) {
                return;
            }
            int count = reader.readShort((byte) 9);
            // ~a > ~b means a < b, so this returns when fewer than count * 6 bytes remain. Each
            // record is a 2-byte slot and a 4-byte value, so count 3 needs 18 bytes.
            if (~(-reader.position + reader.data.length) > ~(count * 6)) {
                return;
            }
            boolean hi = flag;
            if (!hi) {
                lastFlag = -77;
            }
            // while reentryFlag is set, the first pass runs before the bound check
            boolean hiFlag = reentryFlag == 0;
            int index = 0;
            while (true) {
                if (hiFlag) {
                    if (count <= index) {
                        break;
                    }
                }
                hiFlag = true;
                int slot = reader.readShort((byte) 54);
                int colour = reader.readInt(-16516);
                // A record is applied only if the slot is inside pixels and its dirty flag is set.
                // Records that fail still consume their six bytes, which keeps later records
                // aligned.
                if ((RenderState2.pixels.length > slot)
                        && (Widget.dirtyFlags[slot]
                                || reentryFlag != 0)) {
                    int previous = SceneRenderer5.pendingBuffer
                            .get(slot, false).symbol;
                    // ~previous != -50 means previous != 49. When the pending entry's symbol is
                    // 49, only values 0 and 1 are written (~colour <= 0 means colour >= 0); for
                    // any other symbol every value is written.
                    if ((~previous != -50)
                            || (~colour <= 0)
                            && ((colour <= 1) || (reentryFlag != 0))) {
                        RenderState2.pixels[slot] = colour;
                    }
                }
                index++;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer().append("wk.A(")
                            .append(reader != null ? "{...}" : "null")
                            .append(',').append(flag).append(')').toString());
        }
    }

    /**
     * Passes opcode XOR 0xffffffc7 and value first; for opcode 0 that argument is 0xffffffc7
     * itself. Only opcode 0 then appends flag and slot as little-endian shorts, in that order.
     */
    static final void writeRecord(int opcode, int slot,
            ViewFactory factory, int value, int flag) {
        try {
            factory.owner.write(opcode ^ 0xffffffc7, value);
            writeCount++;
            if (opcode != 0) {
                return;
            }
            factory.owner.writeShortLEAdded(flag, true);
            factory.owner.writeShortLE((byte) -34, slot);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer().append("wk.B(").append(opcode)
                            .append(',').append(slot).append(',')
                            .append(factory != null ? "{...}" : "null")
                            .append(',').append(value).append(',').append(flag)
                            .append(')').toString());
        }
    }

    /**
     * Checksum of the raw bytes; it equals the expected value once construction has succeeded.
     */
    int checksum;

    /**
     * Digest of the raw bytes, computed only when an expected digest was supplied.
     */
    private byte[] digest;

    /**
     * 0 for format 5; read from the stream for format 6.
     */
    int mode;

    /**
     * Number of groups listed in the blob; each per-group loop in parse runs this many times.
     */
    int groupCount;

    /**
     * Group ids in stream order, rebuilt from deltas; they index every array sized frameCount.
     */
    int[] indices;
    /**
     * Largest group id plus one, so the per-id arrays can hold every id; ids that are not listed
     * keep default entries.
     */
    int frameCount;

    /**
     * One 64-byte block per listed group id; not created when flag bit 2 is clear.
     */
    byte[][] payloads;
    /**
     * Number of entries in each group, read as shorts.
     */
    int[] lengths;

    /**
     * Built over indexMap, only when flag bit 1 is set.
     */
    SequenceDecoder decoder;
    /**
     * For each group id, the remapped position of each entry, or null when the largest position
     * plus one equals the entry count.
     */
    int[] sequences[];
    /**
     * For each group id, values stored at their remapped positions; positions the stream leaves
     * unset hold -1.
     */
    int[] table[];
    SequenceDecoder decoders[];

    /**
     * Largest remapped position plus one for each group id; it gives the size of that group's
     * table row.
     */
    int[] counts;

    int[] sizes;
    int[] offsets;

    /**
     * Construction fails with a wrapped RuntimeException unless the checksum matches and, when an
     * expected digest is given, that digest is exactly 64 bytes and equals the computed one byte
     * for byte. A null digestExpected skips the digest check.
     */
    PacketDecoder2(byte data[], int expectedChecksum,
            byte digestExpected[]) {
        int reentryFlag = client.reentryFlag;
        try {
            checksum = ChecksumUtil.compute(-119, data,
                    data.length);
            // ~a != ~b is the same test as a != b.
            if (~checksum != ~expectedChecksum) {
                throw new RuntimeException();
            }
            if (digestExpected != null) {
                if (digestExpected.length != 64) {
                    throw new RuntimeException();
                }
                digest = DigestUtil.digest(data, true, data.length, 0);
                int digestIndex = 0;
                // while reentryFlag is set, the first pass runs before the bound check
                boolean checkBound = reentryFlag == 0;
                while (true) {
                    if (checkBound) {
                        // ~i <= -65 means i >= 64, so all 64 bytes are compared.
                        if (~digestIndex <= -65) {
                            break;
                        }
                    }
                    checkBound = true;
                    if (digest[digestIndex] != digestExpected[digestIndex]) {
                        throw new RuntimeException();
                    }
                    digestIndex++;
                }
            }
            // Passing -119 keeps parse out of its flag >= -98 branch.
            parse(data, -119);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer().append("wk.<init>(")
                            .append(data != null ? "{...}" : "null")
                            .append(',').append(expectedChecksum)
                            .append(',')
                            .append(digestExpected != null ? "{...}" : "null")
                            .append(')').toString());
        }
    }

    /**
     * Decodes the buffer through BaseRenderer2.decodeData, then reads sections in a fixed order
     * the stream must follow: format, optional mode, flag byte, group count, group id deltas,
     * optional id map, offsets, optional payloads, sizes and entry counts. Each of these after the
     * group count holds one item per group. Last come the position deltas and optional values,
     * with one item per entry of each group.
     */
    private final void parse(byte[] data, int flag) {
        int reentryFlag = client.reentryFlag;
        try {
            readCount++;
            ByteReader reader = new ByteReader(
                    BaseRenderer2.decodeData((byte) 16, data));
            int format = reader.readByte((byte) 64);
            // Only formats 5 and 6 are accepted (~format <= -6 means format >= 5); any other
            // format throws. Format 5 leaves mode at 0 and format 6 reads it as an int.
            if (~format <= -6 && format <= 6) {
                if (~format > -7) {
                    mode = 0;
                    if (reentryFlag != 0) {
                        mode = reader.readInt(-16516);
                    }
                } else {
                    mode = reader.readInt(-16516);
                }
                int flags = reader.readByte((byte) 64);
                // Bit 1 of the flag byte enables the id map and value tables, and bit 2 enables
                // the payloads; ~x != -1 is the same as x != 0.
                boolean hasSequenceTable = ~(1 & flags) != -1;
                boolean hasPalettes = ~(flags & 2) != -1;
                groupCount = reader.readShort((byte) 84);
                int accum = 0;
                int maxIndex = -1;
                indices = new int[groupCount];
                // while reentryFlag is set, each loop runs its first pass before the bound check
                boolean checkBound = reentryFlag == 0;
                int gi = 0;
                while (true) {
                    if (checkBound) {
                        if (~groupCount >= ~gi) {
                            break;
                        }
                    }
                    checkBound = true;
                    // Ids are delta coded, each short adding to a running total. Example: deltas
                    // 0, 2, 3 give ids 0, 2, 5, so maxIndex is 5 and frameCount is 6.
                    indices[gi] = accum += reader.readShort((byte) 28);
                    if (maxIndex < indices[gi]) {
                        maxIndex = indices[gi];
                    }
                    gi++;
                }

                frameCount = maxIndex + 1;
                if (hasPalettes) {
                    payloads = new byte[frameCount][];
                }

                sequences = new int[frameCount][];

                lengths = new int[frameCount];

                counts = new int[frameCount];

                sizes = new int[frameCount];

                offsets = new int[frameCount];
                if (hasSequenceTable) {
                    indexMap = new int[frameCount];
                    int ii = 0;
                    checkBound = reentryFlag == 0;
                    while (true) {
                        if (checkBound) {
                            if (ii >= frameCount) {
                                break;
                            }
                        }
                        checkBound = true;
                        // Ids that are not listed keep -1 in the map.
                        indexMap[ii] = -1;
                        ii++;
                    }
                    int mi = 0;
                    checkBound = reentryFlag == 0;
                    while (true) {
                        if (checkBound) {
                            if (~groupCount >= ~mi) {
                                break;
                            }
                        }
                        checkBound = true;
                        indexMap[indices[mi]] = reader.readInt(-16516);
                        mi++;
                    }
                    decoder = new SequenceDecoder(indexMap);
                }
                int gi2 = 0;
                checkBound = reentryFlag == 0;
                while (true) {
                    if (checkBound) {
                        if (~groupCount >= ~gi2) {
                            break;
                        }
                    }
                    checkBound = true;
                    offsets[indices[gi2]] = reader.readInt(-16516);
                    gi2++;
                }
                if (hasPalettes) {
                    int gi3 = 0;
                    checkBound = reentryFlag == 0;
                    while (true) {
                        if (checkBound) {
                            if (groupCount <= gi3) {
                                break;
                            }
                        }
                        checkBound = true;
                        byte[] palette = new byte[64];
                        reader.readBytes(0, 50, palette, 64);
                        payloads[indices[gi3]] = palette;
                        gi3++;
                    }
                }
                int gi4 = 0;
                checkBound = reentryFlag == 0;
                while (true) {
                    if (checkBound) {
                        if (~gi4 <= ~groupCount) {
                            break;
                        }
                    }
                    checkBound = true;
                    sizes[indices[gi4]] = reader.readInt(-16516);
                    gi4++;
                }
                int gi5 = 0;
                checkBound = reentryFlag == 0;
                while (true) {
                    if (checkBound) {
                        if (groupCount <= gi5) {
                            break;
                        }
                    }
                    checkBound = true;
                    lengths[indices[gi5]] = reader.readShort((byte) 54);
                    gi5++;
                }
                // With the constructor's -119 this recursive call is skipped.
                if (flag >= -98) {
                    parse(null, 88);
                }
                int gi6 = 0;
                checkBound = reentryFlag == 0;
                while (true) {
                    if (checkBound) {
                        if (gi6 >= groupCount) {
                            break;
                        }
                    }
                    checkBound = true;
                    int index = indices[gi6];
                    int frames = lengths[index];
                    int previous = 0;
                    int maxRemaining = -1;
                    sequences[index] = new int[frames];
                    int fi = 0;
                    boolean checkInner = reentryFlag == 0;
                    while (true) {
                        if (checkInner) {
                            if (~frames >= ~fi) {
                                break;
                            }
                        }
                        checkInner = true;
                        int gap = reader.readShort((byte) 52);
                        // Positions are delta coded like the ids. Example: gaps 0, 1, 1 give 0, 1,
                        // 2; the largest is 2, so counts is 3, which equals frames 3, and the row
                        // is dropped so later code uses the plain slot instead.
                        sequences[index][fi] = previous += gap;
                        if (previous > maxRemaining) {
                            maxRemaining = previous;
                        }
                        fi++;
                    }
                    counts[index] = maxRemaining + 1;
                    if (maxRemaining + 1 == frames) {
                        sequences[index] = null;
                    }
                    gi6++;
                }
                if (hasSequenceTable) {
                    decoders = new SequenceDecoder[maxIndex + 1];
                    table = new int[maxIndex + 1][];
                    int gi7 = 0;
                    checkBound = reentryFlag == 0;
                    while (true) {
                        if (checkBound) {
                            if (groupCount <= gi7) {
                                break;
                            }
                        }
                        checkBound = true;
                        int index = indices[gi7];
                        int frames = lengths[index];
                        // Rows are sized by counts, so the largest position still fits.
                        table[index] = new int[counts[index]];
                        int fi = 0;
                        boolean checkInner = reentryFlag == 0;
                        while (true) {
                            if (checkInner) {
                                if (~counts[index] >= ~fi) {
                                    break;
                                }
                            }
                            checkInner = true;
                            table[index][fi] = -1;
                            fi++;
                        }

                        int slot = 0;

                        checkInner = reentryFlag == 0;
                        while (true) {
                            if (checkInner) {
                                if (~slot <= ~frames) {
                                    break;
                                }
                            }
                            checkInner = true;
                            int outIndex;
                            // A null row means each slot is its own position.
                            if (sequences[index] != null) {
                                outIndex = sequences[index][slot];
                                if (reentryFlag != 0) {
                                    outIndex = slot;
                                }
                            } else {
                                outIndex = slot;
                            }
                            int value = reader.readInt(-16516);
                            table[index][outIndex] = value;
                            slot++;
                        }

                        // Each group gets its own decoder over its finished row.
                        decoders[index] = new SequenceDecoder(
                                table[index]);
                        gi7++;
                    }
                }
                return;
            } else {
                throw new RuntimeException();
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer().append("wk.C(")
                            .append(data != null ? "{...}" : "null").append(',')
                            .append(flag).append(')').toString());
        }
    }

    /**
     * For each group id, an int read from the stream for listed ids and -1 for the rest; created
     * only when flag bit 1 is set.
     */
    int[] indexMap;

}
