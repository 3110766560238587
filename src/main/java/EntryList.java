/**
 * Holds a growable array of Entry records decoded from a ByteReader, with names that can be
 * searched, alongside static helpers for key-code setup, scratch-array allocation, static resets
 * and row filling. The reading constructor runs decode, which sets count and entries. addEntry and
 * removeAt then edit the array in place, and both clear sortIndex so the next sortedIndex call
 * rebuilds it from the current names. findIndex and sortedIndex read only the first count slots.
 * Most methods bump their own static counter and rethrow any RuntimeException through
 * ErrorWrapper, tagged with the method and a summary of its arguments.
 */
final class EntryList extends Node {
    final void addEntry(byte code, Entry entry) {
        try {
            // Grows when there is no array yet or every slot is used; the new length is count + 5,
            // so a full list of 5 becomes 10 slots and an empty one gets 5, and grow copies the
            // first count entries across.
            if (null == entries || entries.length <= count) {
                grow(2917, 5 + count);
            }
            addCount++;
            // count is the next free slot; incrementing it after the store keeps
            // entries[0..count-1] filled.
            entries[count++] = entry;
            // Any code of 56 or less also sets the shared minimapAngleOffset to -39, which is
            // static state outside this list.
            if (code <= 56) {
                minimapAngleOffset = -39;
            }
            // Dropping the cached permutation makes the next sortedIndex call rebuild it with the
            // new entry included.
            sortIndex = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap
                (runtimeexception, ("hr.C(" + code + ',' + (null != entry ? "{...}" : "null")
                                    + ')'));
        }
    }

    static final void initKeyMap(int i) {
        try {
            keyMapCount++;
            // Key code remapping depends on the runtime vendor
            if (Platform.vendor.toLowerCase().indexOf("microsoft") != -1) {
                GlTexture2.keyCodeTable[220] = 74;
                GlTexture2.keyCodeTable[189] = 26;
                GlTexture2.keyCodeTable[187] = 27;
                GlTexture2.keyCodeTable[188] = 71;
                GlTexture2.keyCodeTable[192] = 58;
                GlTexture2.keyCodeTable[191] = 73;
                GlTexture2.keyCodeTable[186] = 57;
                GlTexture2.keyCodeTable[223] = 28;
                GlTexture2.keyCodeTable[190] = 72;
                GlTexture2.keyCodeTable[219] = 42;
                GlTexture2.keyCodeTable[221] = 43;
                GlTexture2.keyCodeTable[222] = 59;
            } else {
                // Outside that vendor a different set of source indices is written; the entries
                // for 222, 192 and 520 also depend on whether Buffer2.handle is set. Index 520
                // requires keyCodeTable to hold at least 521 slots, or the
                // ArrayIndexOutOfBoundsException is wrapped.
                GlTexture2.keyCodeTable[46] = 72;
                if (null == Buffer2.handle) {
                    GlTexture2.keyCodeTable[222] = 59;
                    GlTexture2.keyCodeTable[192] = 58;
                } else {
                    GlTexture2.keyCodeTable[222] = 58;
                    GlTexture2.keyCodeTable[192] = 28;
                    GlTexture2.keyCodeTable[520] = 59;
                }
                GlTexture2.keyCodeTable[44] = 71;
                GlTexture2.keyCodeTable[92] = 74;
                GlTexture2.keyCodeTable[45] = 26;
                GlTexture2.keyCodeTable[91] = 42;
                GlTexture2.keyCodeTable[47] = 73;
                GlTexture2.keyCodeTable[61] = 27;
                GlTexture2.keyCodeTable[59] = 57;
                GlTexture2.keyCodeTable[93] = 43;
            }
            if (190 != i) {
                reset((byte) -108);
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "hr.F(" + i + ')');
        }
    }

    public static void reset(byte code) {
        try {
            // Drops the static references to buffer, cache and tiles; afterwards tiles reads as
            // null instead of the four-slot array it started with.
            buffer = null;
            cache = null;
            if (code != 89) {
                drawSpan(25, -126, -86, 120, 29, -50, -123, 106);
            }
            tiles = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "hr.B(" + code + ')');
        }
    }

    final int findIndex(String key, byte code) {
        try {
            findCount++;
            // Linear scan over the first count entries with a case-insensitive match, so the first
            // of any duplicate names wins. A null key matches nothing and yields -1, while an
            // entry with no decoded name (hasNames clear) throws a NullPointerException that is
            // wrapped.
            for (int index = 0; count > index; index++) {
                if (entries[index].name.equalsIgnoreCase(key)) {
                    return index;
                }
            }
            if (code != -19) {
                removeAt(79, 116);
            }
            return -1;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap
                (runtimeexception, "hr.E(" + (null != key ? "{...}" : "null")
                                   + ',' + code + ')');
        }
    }

    final int[] sortedIndex(int i) {
        try {
            sortCount++;
            // The permutation is built once and reused until addEntry or removeAt clears it;
            // callers get the same array instance each time, so changing it alters later results.
            if (sortIndex == null) {
                sortIndex = new int[count];
                String[] strings = new String[count];
                for (int index = 0; count > index; index++) {
                    strings[index] = entries[index].name;
                    // sortIndex starts as the identity order 0..count-1 and strings holds the
                    // matching names; SceneFilter.initStrings receives both, and whatever order it
                    // leaves in sortIndex is what gets returned.
                    sortIndex[index] = index;
                }
                SceneFilter.initStrings(strings, sortIndex, 3);
            }
            // Throws ArithmeticException when (-63 - i) / 40 is zero, that is for any i from -102
            // to -24, so callers must pass a value outside that range; i = -103 divides 79 by 1.
            // The cache built above survives such a failure.
            int check = 79 / ((-63 - i) / 40);
            return sortIndex;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "hr.H(" + i + ')');
        }
    }

    static final void initBuffers(int size, int mode) {
        try {
            allocCount++;
            // Only mode 58 allocates; any other mode just counts the call and returns, leaving the
            // arrays as they were.
            if (mode != 58) {
                return;
            }
            // All five shared scratch arrays get the same fresh length, so code indexing them
            // together can rely on equal sizes; a negative size raises NegativeArraySizeException,
            // which is wrapped.
            TempBuffers.ints = new int[size];
            WorkArrays.values = new int[size];
            ScratchArrays.data = new int[size];
            PacketQueue.scratch = new int[size];
            IndexState.tempIndices = new int[size];
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap
                (runtimeexception, "hr.A(" + size + ',' + mode + ')');
        }
    }

    private final void grow(int token, int size) {
        try {
            if (token != 2917) {
                count = -119;
            }
            // With no array yet a fresh one of the requested size is made; otherwise the first
            // count entries are copied into the new array, so size must be at least count.
            if (null == entries) {
                entries = new Entry[size];
            } else {
                Entry[] entrys = new Entry[size];
                ArrayUtil.copyObjects(entries, 0, entrys, 0, count);
                entries = entrys;
            }
            resizeCount++;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap
                (runtimeexception, ("hr.I(" + token + ',' + size + ')'));
        }
    }

    private final void decode(boolean skipBody, ByteReader reader) {
        try {
            readCount++;
            // Bit 0 of the leading byte turns on hasExtra and bit 1 turns on hasNames, so a byte
            // of 3 sets both; clear bits leave the flags as they were rather than resetting them.
            int i = reader.readUnsignedByte((byte) 64);
            if ((i & 0x1) != 0) {
                hasExtra = true;
            }
            if ((i & 0x2) != 0) {
                hasNames = true;
            }
            // key is read in both modes; with skipBody true, decoding stops after the flag byte
            // and this long.
            this.key = reader.readLong(21795);
            // The reads below must follow the stream layout exactly: stamp, label, one more
            // unsigned byte held in i, mode, kind, then the entry count as an unsigned short (0 to
            // 65535).
            if (!skipBody) {
                stamp = reader.readLong(21795);
                label = reader.readString(-90);
                i = reader.readUnsignedByte((byte) 64);
                mode = reader.readByte(!skipBody);
                kind = reader.readByte(true);
                count = reader.readUnsignedShort((byte) 50);
                // A count of zero leaves entries untouched, so a list built by the reading
                // constructor keeps a null array until addEntry grows it.
                if (count > 0) {
                    entries = new Entry[count];
                    for (int index = 0; index < count; index++) {
                        Entry entry = new Entry();
                        // Each record is an optional long skipped when hasExtra is set, an
                        // optional name when hasNames is set, a flags byte and an unsigned short
                        // value; without hasNames the name is never assigned.
                        if (hasExtra) {
                            reader.readLong(21795);
                        }
                        if (hasNames) {
                            entry.name = reader.readString(-62);
                        }
                        entry.flags = reader.readByte(true);
                        entry.value = reader.readUnsignedShort((byte) 70);
                        entries[index] = entry;
                    }
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap
                (runtimeexception, ("hr.J(" + skipBody + ',' + (null != reader ? "{...}" : "null")
                                    + ')'));
        }
    }

    final void removeAt(int token, int index) {
        try {
            // count drops first, so count - index is the number of entries after the removed slot;
            // for count 5 and index 1 the three entries at 2..4 shift to 1..3. index must be below
            // the old count.
            count--;
            removeCount++;
            if (token != 22165) {
                removeAt(117, 79);
            }
            if (count != 0) {
                ArrayUtil.copyObjects(entries, index + 1, entries, index, count - index);
            } else {
                // When the last entry goes, the array itself is dropped and the next addEntry
                // reallocates it with five slots.
                entries = null;
            }
            // Positions have shifted, so the cached permutation is discarded.
            sortIndex = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("hr.G(" + token + ',' + index + ')'));
        }
    }

    static final void drawSpan(int tileA, int startX, int blitFlag, int tileB, int tileC, int startY, int endX, int endY) {
        try {
            drawCount++;
            // Rows of ViewportSetup.cache from startY to startX + startY - 1, and from endX down
            // to endX - startX + 1, each get one tileA run spanning endY to tileB; for startY 10,
            // startX 2 and endX 30 those are rows 10, 11, 30 and 29.
            int rowRight = startX + startY;
            int rowLeft = -startX + endX;
            for (int row = startY; rowRight > row; row++) {
                int[] pixelRow = ViewportSetup.cache[row];
                Blitter.fillRow(tileA, endY, tileB, -22816, pixelRow);
            }
            int rightFill = tileB + -startX;
            // A non-zero blitFlag also clears the static buffer and changes the fourth argument of
            // the middle calls; with blitFlag 0, both blitFlag - 22816 and blitFlag ^ 0xffffa6e0
            // equal -22816, the value the other calls pass.
            if (blitFlag != 0) {
                buffer = null;
            }
            for (int row = endX; row > rowLeft; row--) {
                int[] pixelRow = ViewportSetup.cache[row];
                Blitter.fillRow(tileA, endY, tileB, -22816, pixelRow);
            }
            int leftFill = endY + startX;
            // Middle rows are filled in three segments
            for (int row = rowRight; row <= rowLeft; row++) {
                int[] pixelRow = ViewportSetup.cache[row];
                // Rows rowRight..rowLeft split the span at leftFill = endY + startX and rightFill
                // = tileB - startX into tileA, tileC, then tileA again; with endY 5, tileB 50 and
                // startX 2 the pieces are 5..7, 7..48 and 48..50.
                Blitter.fillRow(tileA, endY, leftFill, blitFlag - 22816, pixelRow);
                Blitter.fillRow(tileC, leftFill, rightFill, blitFlag ^ 0xffffa6e0, pixelRow);
                Blitter.fillRow(tileA, rightFill, tileB, -22816, pixelRow);
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap
                (runtimeexception, ("hr.D(" + tileA + ',' + startX + ',' + blitFlag + ','
                                    + tileB + ',' + tileC + ',' + startY + ',' + endX + ','
                                    + endY + ')'));
        }
    }

    static int sortCount;

    /**
     * Cached permutation of 0..count-1 from sortedIndex; null means it must be rebuilt.
     */
    private int[] sortIndex;

    String label;

    long stamp;

    byte mode;

    byte kind;

    /**
     * Number of used slots at the start of entries; every scan stops here rather than at
     * entries.length.
     */
    int count;

    /**
     * Set from bit 0 of the decoded flag byte; each entry record then carries an extra long that
     * is read and skipped.
     */
    private boolean hasExtra;

    /**
     * Set from bit 1 of the decoded flag byte; only then do entries get names, which findIndex and
     * sortedIndex dereference.
     */
    private boolean hasNames;

    /**
     * Backing array, possibly longer than count, and null when empty.
     */
    Entry[] entries;

    static int resizeCount;

    static int allocCount;

    static int drawCount;

    static int addCount;

    static int findCount;

    static int readCount;

    static int removeCount;

    static int keyMapCount;
    /** Counters that StateFlag zeroes. */
    static int elmCount;
    static int mapleCount;
    static int fernCount;
    static int duneCount;
    static int amberCount;
    static int novaCount;
    static int jadeCount;
    static int quartzCount;
    static int birchCount;
    static int irisCount;

    /**
     * Starts as four empty slots and is nulled by reset.
     */
    static ModelMesh[] tiles = new ModelMesh[4];

    static Cache2 cache;

    /** Minimap rotation offset, added to the camera yaw outside camera mode 4; drifts within -20..10 (GameClient). */
    static int minimapAngleOffset = 0;

    static WidgetDefaults buffer = new WidgetDefaults(76, -1);

    /**
     * Starts from a null label and zero count, then decodes the full body from reader; any failure
     * is rethrown wrapped with this constructor's tag.
     */
    EntryList(ByteReader reader) {
        label = null;
        count = 0;
        try {
            decode(false, reader);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap
                (runtimeexception, ("hr.<init>(" + (null != reader ? "{...}" : "null")
                                    + ')'));
        }
    }

    /** An empty list. */
    EntryList() {
        label = null;
        count = 0;
    }

    /** Bytes text takes in a packet: one a character (Windows-1252) and the closing zero. */
    static final int encodedLength(int unused, String text) {
        return text.length() + 1;
    }

    /** Item slots StateFlag clears (at least 2048). */
    static Object[] reedItems = new Object[2048];
}
