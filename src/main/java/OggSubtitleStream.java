/*
 * Parses an Ogg logical stream of timed text. The header packet at index 0 supplies a time-scale
 * fraction, a 16-byte name and a 16-byte codec tag. Later data packets supply a start, a duration
 * and a text payload, which decodePacket stores for getStartTime, getEndTime and getText to
 * return. Parsing only runs when decodePacket's selector byte is -23. Static helpers unlink a
 * SceneActor from shared linked lists and turn bytes into a string with the 128–159 range
 * remapped. Most methods count their calls in a static counter and rethrow runtime failures
 * through ErrorWrapper.wrap with their arguments.
 */
import jagtheora.ogg.OggPacket;
import jagtheora.ogg.OggStreamState;

final class OggSubtitleStream extends OggStreamHandler {

    /**
     * Read from the first 16-byte field after the time scale in the index-0 header packet.
     */
    private String name;
    /**
     * Set from the latest accepted data packet as start * timeScaleNum / timeScaleDen; endTime
     * adds the duration before scaling.
     */
    private float startTime;
    private float endTime;
    /**
     * Both read from the header packet; decodePacket rejects zero in either, so the division in
     * the time formula never has a zero divisor once a header is accepted.
     */
    private int timeScaleNum;
    private int timeScaleDen;
    /**
     * Second 16-byte header field. Packets after index 0 are parsed only while this equals "SUB",
     * and getEndTime with a selector below 94 clears it.
     */
    private String codec;

    static boolean loaded = false;

    /**
     * Per-method call counters, each bumped once per call of getStartTime, getText, decodePacket
     * and stop.
     */
    static int startCount;
    static int textCount;
    static int packetCount;
    static int nameCalls;

    final float getStartTime(int i) {
        try {
            // Only i of 50 or more returns startTime without calling decodePacket.
            if (i < 50)
                decodePacket((OggPacket) null, (byte) 105);
            startCount++;
            return startTime;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    "hb.I(" + i + ')');
        }
    }

    private String text;
    static int latin1Count;

    final String getText(int i) {
        try {
            textCount++;
            // A nonzero argument runs getStartTime(-65); since -65 is below 50, that goes through
            // decodePacket before the stored text is returned.
            if (i != 0)
                getStartTime(-65);
            return text;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    "hb.C(" + i + ')');
        }
    }

    final void stop(int i) {
        try {
            nameCalls++;
            // Any value but -1 calls removeFromQueues with null, which returns at once and leaves
            // every list untouched.
            if (i != -1)
                removeFromQueues(null);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    "hb.B(" + i + ')');
        }
    }

    final String getName(byte i) {
        try {
            // Any selector other than 93 also clears the shared static currentTrack before name is
            // returned.
            if (i != 93)
                currentTrack = null;
            nameCount++;
            return name;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    "hb.H(" + i + ')');
        }
    }

    final void decodePacket(OggPacket oggpacket, byte i) {
        try {
            packetCount++;
            // ~packetIndex >= -1 means packetIndex <= 0. So the header at index 0 is always read,
            // and later packets only once the header set codec to "SUB".
            if (~packetIndex >= -1
                || "SUB".equals(codec)) {
                ByteReader reader
                    = new ByteReader(oggpacket.getData());
                if (i == -23) {
                    int flags = reader.readByte((byte) 64);
                    // ~packetIndex < -9 means packetIndex > 8. Those are data packets, while
                    // indices 1 to 8 fall to the else branch and only have their flag byte
                    // checked.
                    if (~packetIndex < -9) {
                        // ~flags == -1 means flags == 0; only a zero flag byte carries timing and
                        // text.
                        if (~flags == -1) {
                            long start = reader.readLong(2042275360);
                            long duration = reader.readLong(2042275360);
                            long reference = reader.readLong(2042275360);
                            // Rejects a negative start, duration or reference and a start earlier
                            // than the reference. For example, start 100 with reference 200
                            // throws, and nothing is stored.
                            if (~start > -1L || duration < 0L
                                || ~reference > -1L || start < reference)
                                throw new IllegalStateException();
                            // The int times long product is computed in long, then divided as
                            // float. With num 1, den 1000, start 2500 and duration 1500, startTime
                            // is 2.5 and endTime is 4.0.
                            startTime = (timeScaleNum * start) / (float) timeScaleDen;
                            endTime = ((timeScaleNum * (start + duration)) / (float) timeScaleDen);
                            int length = reader.readInt(-3);
                            // The length must be nonnegative and fit in the bytes left after the
                            // reader's position, so decoding stays inside the packet buffer.
                            if (length < 0
                                || (reader.data).length - reader.position < length)
                                throw new IllegalStateException();
                            text = TextCodec.decode(reader.data, -225, length,
                                                    reader.position);
                        }
                        if ((0x80 | flags) != 0)
                            return;
                    } else {
                        if ((0x80 | flags) == 0)
                            throw new IllegalStateException();
                        // the first packet carries the stream header
                        if (~packetIndex == -1) {
                            // Skips 23 bytes, then reads the denominator before the numerator.
                            reader.position += 23;
                            timeScaleDen = reader.readInt(-3);
                            timeScaleNum = reader.readInt(i + 20);
                            if (~timeScaleDen == -1
                                || ~timeScaleNum == -1)
                                throw new IllegalStateException();
                            // One 16-byte scratch reader holds both fields. Its position is reset
                            // to 0 so the codec string is read from the start of the freshly
                            // copied bytes, not after the name.
                            ByteReader nameReader
                                = new ByteReader(16);
                            reader.readBytes(0, -125,
                                             nameReader.data, 16);
                            name = nameReader.readString(-87);
                            nameReader.position = 0;
                            reader.readBytes(0, 20,
                                             nameReader.data, 16);
                            codec = nameReader.readString(i - 104);
                        }
                    }
                }
            }
        } catch (RuntimeException runtimeexception) {
            // The wrapped message records only whether the packet was null, not its contents.
            throw ErrorWrapper.wrap(runtimeexception,
                                    ("hb.E(" + (oggpacket != null ? "{...}" : "null") + ','
                                     + i + ')'));
        }
    }

    static ArchiveCache2 currentTrack;

    /**
     * For slot 0 and then slot 1, walks three lists in turn (RenderCache2.entities,
     * StaticEntities.heads, StreamSortUtil.entries) along parent links. The first node identical
     * to entry is unlinked, ReadablePacketLoader.isReady is set and the method returns. A null or
     * absent entry changes nothing.
     */
    static final void removeFromQueues(SceneActor entry) {
        if (entry != null) {
            for (int i = 0; i < 2; i++) {
                SceneActor curr = null;
                for (SceneActor node = RenderCache2.entities[i]; node != null; node = node.parent) {
                    if (node == entry) {
                        // curr trails one node behind; null means the match is the list head, so
                        // the head slot itself is moved on.
                        if (curr != null) {
                            curr.parent = node.parent;
                        } else {
                            RenderCache2.entities[i] = node.parent;
                        }
                        ReadablePacketLoader.isReady = true;
                        return;
                    }
                    curr = node;
                }

                curr = null;
                for (SceneActor node = StaticEntities.heads[i]; node != null; node = node.parent) {
                    if (node == entry) {
                        if (curr != null) {
                            curr.parent = node.parent;
                        } else {
                            StaticEntities.heads[i] = node.parent;
                        }
                        ReadablePacketLoader.isReady = true;
                        return;
                    }
                    curr = node;
                }

                curr = null;
                for (SceneActor node = StreamSortUtil.entries[i]; node != null; node = node.parent) {
                    if (node == entry) {
                        if (curr != null) {
                            curr.parent = node.parent;
                        } else {
                            StreamSortUtil.entries[i] = node.parent;
                        }
                        ReadablePacketLoader.isReady = true;
                        return;
                    }
                    curr = node;
                }
            }
        }
    }

    static int endCount;

    final float getEndTime(byte i) {
        try {
            // A selector below 94 clears codec, after which packets past index 0 fail
            // decodePacket's codec test until a header sets it again.
            if (i < 94)
                codec = null;
            endCount++;
            return endTime;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    "hb.G(" + i + ')');
        }
    }

    static final String decodeLatin1(byte i, byte[] bs, int length, int offset) {
        try {
            latin1Count++;
            char[] cs = new char[length];
            int count = 0;
            int index = 0;
            // Selectors of 95 or less return null, after the char array has already been
            // allocated.
            if (i <= 95)
                return null;
            // ~length < ~index means index < length, so exactly length bytes from offset are
            // visited.
            for (/**/; ~length < ~index; index++) {
                int value = bs[index + offset] & 0xff;
                // ~value != -1 means value != 0. Zero bytes are dropped, so the string can be
                // shorter than length.
                if (~value != -1) {
                    // ~value <= -129 means value >= 128. Bytes 128–159 map through
                    // CharMaps.highChars[value - 128]; 0x85, for example, reads entry 5, and a
                    // zero entry becomes '?'. Bytes 160–255 keep their own code point.
                    if (~value <= -129 && value < 160) {
                        char c = CharMaps.highChars[value + -128];
                        if (c == 0)
                            c = '?';
                        value = c;
                    }
                    cs[count++] = (char) value;
                }
            }
            return new String(cs, 0, count);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    ("hb.D(" + i + ','
                                     + (bs != null ? "{...}" : "null") + ',' + length + ','
                                     + offset + ')'));
        }
    }

    static int nameCount;
    /**
     * With true, the recursive call with false clears currentTrack a second time, so both
     * arguments leave the same result.
     */
    public static void resetCurrent(boolean bool) {
        try {
            currentTrack = null;
            if (bool)
                resetCurrent(false);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    "hb.F(" + bool + ')');
        }
    }

    OggSubtitleStream(OggStreamState oggstreamstate) {
        super(oggstreamstate);
    }
}
