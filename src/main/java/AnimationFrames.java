/**
 * Holds a definition decoded from a byte stream and answers queries on it. readAll reads opcodes
 * until a zero and passes each to decode: opcode 1 splits a string into labels, 2 fills flags, 3
 * fills ids with a row of sub-ids per id, and 4 clears loaded. The other instance methods read
 * these arrays back: lookups by index, writing or reading one value per id through a ByteReader,
 * and building text that puts formatted values between the labels. The static counters only tally
 * calls, while releaseAll and resetBuffer act on scene tiles and a shared buffer rather than on
 * instance state.
 */
final class AnimationFrames extends ListNode {

    /**
     * Counts only readAll calls made with the argument 25973.
     */
    static int decodeCount;
    /**
     * Filled by opcode 2 with one unsigned short per entry, and rewritten in place by applyFlags.
     */
    int[] flags;
    static int labelCount;
    static int lookupCount;
    static int entryCount;
    /**
     * Filled by opcode 3; a slot whose id had no definition in EntryDefs keeps the default 0.
     */
    private int[] ids;
    /**
     * Formats values for buildText; readEntries sets it to null whenever its int argument is not
     * -1.
     */
    TextFormatter cache;
    static int releaseCount;
    static int decodeCallCount;
    static int valueCount;
    static int sizeCount;
    /**
     * Set by the constructor, cleared by opcode 4, and set again when decode is called with an
     * argument above -62.
     */
    boolean loaded;
    static int flagCount;
    static int buildCount;
    /**
     * Parallel to ids; each row has the definition's partCount entries, or is null when no
     * definition was found.
     */
    private int[][] subIds;
    /**
     * buildText uses one label before each id and the last label after them all, so it expects at
     * least ids.length + 1 labels.
     */
    private String[] labels;
    static int resetCount;

    public AnimationFrames() {
        loaded = true;
    }

    /**
     * Reads one opcode's payload from the reader; opcodes outside 1 to 4 consume nothing.
     */
    private final void decode(int i, int opcode, ByteReader reader) {
        // A non-zero flow flag runs the first pass of every loop without its check
        // and lets each opcode fall through into the handling of the next lower one.
        int flowFlag = client.reentryFlag;
        try {
            l1: {
                if (opcode != 1) {
                    if (opcode != 2) {
                        if (opcode != 3) {
                            if (opcode != 4) {
                                break l1;
                            }
                            loaded = false;
                            if (flowFlag == 0) {
                                break l1;
                            }
                        }
                        // Opcode 3 replaces both arrays, so any ids and sub-ids from an earlier
                        // opcode 3 are dropped.
                        int count = reader.readUnsignedByte((byte) 64);
                        ids = new int[count];
                        subIds = new int[count][];
                        int index = 0;
                        if (flowFlag != 0 || index < count) {
                            do {
                                int id = reader.readUnsignedShort((byte) 125);
                                Config config = EntryDefs.get(id, -101);
                                // A missing definition skips both the assignment and the part
                                // reads, so the next short is taken as the next id.
                                if (config != null) {
                                    ids[index] = id;
                                    subIds[index] = new int[config.partCount];
                                    int part = 0;
                                    if (flowFlag != 0 || part < config.partCount) {
                                        do {
                                            subIds[index][part] = reader.readUnsignedShort((byte) 100);
                                            part++;
                                        } while (part < config.partCount);
                                    }
                                }
                                index++;
                            } while (index < count);
                        }
                        if (flowFlag == 0) {
                            break l1;
                        }
                    }
                    // Opcode 2 reads a byte count followed by that many unsigned shorts.
                    int count = reader.readUnsignedByte((byte) 64);
                    flags = new int[count];
                    int index = 0;
                    if (flowFlag != 0 || index < count) {
                        do {
                            flags[index] = reader.readUnsignedShort((byte) 43);
                            index++;
                        } while (index < count);
                    }
                    if (flowFlag == 0) {
                        break l1;
                    }
                }
                // Opcode 1 reads one string and splits it at each '<' into labels.
                labels = TextBox.splitString(-2242, reader.readString(-117), '<');
            }
            decodeCallCount++;
            // readAll passes -79, which is not above -62, so decoding through readAll never sets
            // loaded.
            if (i > -62) {
                loaded = true;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("rg.O(").append(i).append(',').append(opcode).append(',')
                    .append(reader != null ? "{...}" : "null").append(')').toString());
        }
    }

    /**
     * Returns the sub-id at subIndex for the id at index, or -1 if either index is outside the
     * decoded arrays.
     */
    final int getValue(int subIndex, int index, int check) {
        try {
            valueCount++;
            if (ids == null || index < 0 || index >= ids.length) {
                return -1;
            }
            // The nested call passes index -120, so it returns -1 at the first range check and its
            // result is discarded.
            if (check > -119) {
                getValue(72, -120, 60);
            }
            if (subIds[index] == null || subIndex < 0 || subIds[index].length <= subIndex) {
                return -1;
            }
            return subIds[index][subIndex];
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("rg.D(").append(subIndex).append(',').append(index).append(',').append(check)
                    .append(')').toString());
        }
    }

    /**
     * Walks every plane, column and row and calls release(true) on each tile object that is an
     * Interactive, including every entity on the tile's entry list.
     */
    static final void releaseAll(SceneTile[][][] tiles, byte b) {
        int flowFlag = client.reentryFlag;
        try {
            // Any b below 96 returns at once without releasing anything or counting the call.
            if (b < 96) {
                return;
            }
            int plane = 0;
            if (flowFlag != 0 || plane < tiles.length) {
                do {
                    SceneTile[][] planeTiles = tiles[plane];
                    int x = 0;
                    if (flowFlag != 0 || x < planeTiles.length) {
                        do {
                            int y = 0;
                            if (flowFlag != 0 || y < planeTiles[x].length) {
                                do {
                                    SceneTile tile = planeTiles[x][y];
                                    if (tile != null) {
                                        if (tile.primary instanceof Interactive)
                                            ((Interactive) tile.primary).release(true);
                                        if (tile.secondary instanceof Interactive)
                                            ((Interactive) tile.secondary).release(true);
                                        if (tile.decoration instanceof Interactive)
                                            ((Interactive) tile.decoration).release(true);
                                        if (tile.secondaryDecoration instanceof Interactive)
                                            ((Interactive) tile.secondaryDecoration).release(true);
                                        if (tile.groundDecoration instanceof Interactive)
                                            ((Interactive) tile.groundDecoration).release(true);
                                        // Entries form a singly linked list that ends with a null
                                        // next.
                                        EntryNode node = tile.entries;
                                        if (flowFlag != 0 || node != null) {
                                            do {
                                                LabelOverlay label = node.entity;
                                                if (label instanceof Interactive)
                                                    ((Interactive) label).release(true);
                                                node = node.next;
                                            } while (node != null);
                                        }
                                    }
                                    y++;
                                } while (y < planeTiles[x].length);
                            }
                            x++;
                        } while (x < planeTiles.length);
                    }
                    plane++;
                } while (plane < tiles.length);
            }
            releaseCount++;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("rg.A(").append(tiles != null ? "{...}" : "null").append(',').append(b).append(')')
                    .toString());
        }
    }

    /**
     * Returns the EntryDefs definition for the id at index, or null when ids is null or index is
     * out of range.
     */
    final Config getEntry(int index, byte b) {
        try {
            lookupCount++;
            if (ids != null && index >= 0 && index < ids.length) {
                // throws ArithmeticException when the divisor is zero
                int guard = 41 % ((-68 - b) / 38);
                return EntryDefs.get(ids[index], -120);
            }
            return null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("rg.C(").append(index).append(',').append(b).append(')').toString());
        }
    }

    /**
     * Only runs when i is -39; a null flags array still counts the call.
     */
    final void applyFlags(byte i) {
        int flowFlag = client.reentryFlag;
        try {
            if (i != -39)
                return;
            if (flags != null) {
                int index = 0;
                if (flowFlag != 0 || index < flags.length) {
                    do {
                        // Each flag is replaced by BitUtil.combine of its old value and 32768.
                        flags[index] = BitUtil.combine(flags[index], 32768);
                        index++;
                    } while (index < flags.length);
                }
            }
            flagCount++;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("rg.I(").append(i).append(')').toString());
        }
    }

    /**
     * Decodes opcodes in stream order until a zero opcode ends the block; with a non-zero flow
     * flag the loop body runs once.
     */
    final void readAll(ByteReader reader, int i) {
        int flowFlag = client.reentryFlag;
        try {
            do {
                int opcode = reader.readUnsignedByte((byte) 64);
                if (opcode == 0)
                    break;
                decode(-79, opcode, reader);
            } while (flowFlag == 0);
            if (i == 25973)
                decodeCount++;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("rg.B(").append(reader != null ? "{...}" : "null").append(',').append(i).append(')')
                    .toString());
        }
    }

    /**
     * Writes values[index] for each id into the reader, using the definition's valueSize as the
     * width, and stops at the shorter of ids and values.
     */
    final void readEntries(int[] values, int i, ByteReader reader) {
        int flowFlag = client.reentryFlag;
        try {
            entryCount++;
            if (ids == null)
                return;
            if (i != -1)
                cache = null;
            int index = 0;
            if (flowFlag != 0 || index < ids.length && index < values.length) {
                do {
                    // -20 gives a guard divisor of -1, so getEntry does not throw for an index in
                    // range.
                    Config config = getEntry(index, (byte) -20);
                    int size = config.valueSize;
                    // A definition with a valueSize of zero or less writes nothing for that id.
                    if (size > 0)
                        reader.putValue(values[index], size, -8);
                    index++;
                } while (index < ids.length && index < values.length);
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("rg.E(").append(values != null ? "{...}" : "null").append(',').append(i).append(',')
                    .append(reader != null ? "{...}" : "null").append(')').toString());
        }
    }

    /**
     * Joins the labels with "..." between them; for example, labels "a", "b", "c" give
     * "a...b...c".
     */
    final String describeRange(int i) {
        int flowFlag = client.reentryFlag;
        try {
            labelCount++;
            StringBuffer stringbuffer = new StringBuffer(80);
            if (labels == null)
                return "";
            // Any argument other than -1 clears ids as a side effect before the string is built.
            if (i != -1)
                ids = null;
            stringbuffer.append(labels[0]);
            int index = 1;
            if (flowFlag != 0 || index < labels.length) {
                do {
                    stringbuffer.append("...");
                    stringbuffer.append(labels[index]);
                    index++;
                } while (index < labels.length);
            }
            return stringbuffer.toString();
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("rg.F(").append(i).append(')').toString());
        }
    }

    /**
     * Makes sure LayerState.buffer holds at least size ints, but only when b is -88.
     */
    static final void resetBuffer(byte b, int size) {
        try {
            if (b != -88)
                return;
            resetCount++;
            // Flipping every bit reverses the order, so this is buffer.length < size; for example,
            // length 100 and size 150 give -101 > -151, so the buffer is replaced. A buffer that
            // is already large enough is kept as it is, with its old contents.
            if (LayerState.buffer == null || (((LayerState.buffer.length ^ 0xffffffff)) > ((size ^ 0xffffffff)))) {
                LayerState.buffer = new int[size];
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("rg.H(").append(b).append(',').append(size).append(')').toString());
        }
    }

    /**
     * Builds text in the form label0 value0 label1 value1 ... lastLabel, reading one sized value
     * per id from the reader in id order.
     */
    final String buildText(int i, ByteReader reader) {
        int flowFlag = client.reentryFlag;
        try {
            buildCount++;
            // Any i other than 0 first calls readAll with a null reader.
            if (i != 0)
                readAll(null, -69);
            StringBuffer stringbuffer = new StringBuffer(80);
            if (ids != null) {
                int index = 0;
                if (flowFlag != 0 || index < ids.length) {
                    do {
                        stringbuffer.append(labels[index]);
                        stringbuffer
                                .append(cache.format(i - 32769, subIds[index],
                                        getEntry(index, (byte) -127), reader.readSizedValue(
                                                119,
                                                EntryDefs.get(ids[index], -113).receivedSize)));
                        index++;
                    } while (index < ids.length);
                }
            }
            // The closing label is always added, even when ids is null.
            stringbuffer.append(labels[labels.length - 1]);
            return stringbuffer.toString();
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("rg.G(").append(i).append(',').append(reader != null ? "{...}" : "null").append(')')
                    .toString());
        }
    }

    /**
     * Returns the number of decoded ids, or 0 before opcode 3 has been read.
     */
    final int size(byte b) {
        try {
            // throws ArithmeticException when the divisor is zero
            int guard = 109 % ((-44 - b) / 55);
            sizeCount++;
            if (ids == null)
                return 0;
            return ids.length;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("rg.J(").append(b).append(')').toString());
        }
    }
}
