/**
 * Decodes a compact byte stream into a 128-slot table, then turns the table's ids into loaded
 * sounds. Each slot gets a sound id, a 16-bit value, a signed byte delta, two byte levels and a
 * shared NoteEnvelope group. Most per-slot columns are stored as run lengths plus one value per
 * run, and optional point curves then rescale the levels. The constructor fills the arrays and
 * loadFrames later resolves the ids in flags through a SoundLoader into frames. reset drops flags
 * (and byteValues), so loadFrames must run while the table is still intact.
 */
final class AnimSequence extends Node {

    /**
     * Always discards the id table, so loadFrames cannot run after this; any argument other than
     * 28313 also discards byteValues.
     */
    final void reset(int i) {
        try {
            if (i != 28313) {
                byteValues = null;
            }
            resetCount++;
            flags = null;
        } catch (RuntimeException e) {
            // Rethrows wrapped with a text of the method tag and its arguments, and the same
            // pattern recurs in every method below.
            throw ErrorWrapper.wrap(e, new StringBuffer("lq.A(").append(i).append(')').toString());
        }
    }

    /**
     * Loads a Sound for every slot that still holds a nonzero id, optionally only where flags2 is
     * nonzero. Returns the bool argument unless some load gave null, in which case it returns
     * false. Slots that loaded have their id cleared, so calling again only retries the ones that
     * failed.
     */
    final boolean loadFrames(boolean bool, SoundLoader loader, int[] ids, byte[] flags2) {
        try {
            decodeCount++;
            boolean flag = bool;
            int i = 0;
            Sound sound = null;
            // ~j > -129 is the same test as j < 128, so this walks all 128 slots.
            for (int j = 0; ~j > -129; j++) {
                // ~flags2[j] != -1 means flags2[j] != 0, so a null filter selects every slot.
                if (flags2 == null || ~flags2[j] != -1) {
                    int l = flags[j];
                    // Id 0 marks a slot that is empty or already loaded.
                    if (~l != -1) {
                        // A load happens only when the id differs from the last id seen, so a run
                        // of equal ids shares one Sound held over in sound from the earlier slot.
                        if (~l != ~i) {
                            i = l;
                            // The id is stored one higher than the code it carries. Shift
                            // distances use only their low five bits, so both shifts are by 2.
                            // Example: id 6 becomes 5, which is odd, so loadSound is called with
                            // index 1.
                            l--;
                            if ((l & 1) != 0) {
                                sound = loader.loadSound(ids, (byte) -91, l >> 1343007138);
                                // A nonzero reentry flag replaces the loadSound result with
                                // loadSample for the same index.
                                if (client.reentryFlag != 0) {
                                    sound = loader.loadSample(l >> 672316834, ids, (byte) 90);
                                }
                            } else {
                                sound = loader.loadSample(l >> 672316834, ids, (byte) 90);
                            }
                            // A failed load keeps the slot's id, which is what lets a later call
                            // retry it.
                            if (sound == null) {
                                flag = false;
                            }
                        }
                        if (sound != null) {
                            frames[j] = sound;
                            // Clearing the id marks the slot as loaded for later calls.
                            flags[j] = 0;
                        }
                    }
                }
            }
            return flag;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("lq.D(").append(bool).append(',').append(loader != null ? "{...}" : "null").append(',')
                    .append(ids != null ? "{...}" : "null").append(',').append(flags2 != null ? "{...}" : "null").append(')')
                    .toString());
        }
    }

    /**
     * The divisor is zero whenever i lies between -72 and 10. Example: 49 gives (-80)/42 = -1 and
     * the division succeeds. Only once the division succeeds does the shared cache get dropped.
     */
    public static void clearCache(int i) {
        try {
            // Divides by zero, and so throws, for some arguments
            int check = -92 / ((-31 - i) / 42);
            cache = null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("lq.B(").append(i).append(')').toString());
        }
    }

    public AnimSequence() {}

    /**
     * Reads the sections in a fixed order, so any change to the sequence of reads shifts every
     * later field. The order is: three zero-terminated run-length lists with reserved value
     * blocks, group ids, group and curve sizes, sound runs, 16-bit values, sound ids, then curve
     * and envelope data, and finally group parameters.
     */
    AnimSequence(byte data[]) {
        try {
            // While the client flag is set, every loop below runs its body once before its first test
            int debug = client.reentryFlag;
            byteValues = new byte[128];
            byteDeltas = new byte[128];
            values = new byte[128];
            frameGroups = new NoteEnvelope[128];
            frames = new Sound[128];
            shortDeltas = new short[128];
            flags = new int[128];
            ByteReader buffer = new ByteReader(data);
            int deltaRunCount = 0;
            // Counts bytes up to the zero terminator without moving the read position, so the
            // array below can be sized first.
            for (int skip = debug; skip != 0 || buffer.data[buffer.position + deltaRunCount] != 0; skip = 0) {
                deltaRunCount++;
            }
            byte deltaRuns[] = new byte[deltaRunCount];
            for (int n = 0, skip = debug; skip != 0 || n < deltaRunCount; skip = 0, n++) {
                deltaRuns[n] = buffer.readByte(true);
            }
            // Skips the terminator. The extra count reserves one more value byte for the
            // open-ended run used once the listed runs are exhausted.
            buffer.position++;
            deltaRunCount++;
            int deltaPos = buffer.position;
            // The delta values themselves sit in the block skipped here. They are read later
            // through deltaPos, one byte per run.
            buffer.position += deltaRunCount;
            int valueRunCount = 0;
            for (int skip = debug; skip != 0 || buffer.data[valueRunCount + buffer.position] != 0; skip = 0) {
                valueRunCount++;
            }
            byte valueRuns[] = new byte[valueRunCount];
            for (int n = 0, skip = debug; skip != 0 || n < valueRunCount; skip = 0, n++) {
                valueRuns[n] = buffer.readByte(true);
            }
            buffer.position++;
            valueRunCount++;
            int valuePos = buffer.position;
            buffer.position += valueRunCount;
            int groupRunCount = 0;
            for (int skip = debug; skip != 0 || buffer.data[buffer.position + groupRunCount] != 0; skip = 0) {
                groupRunCount++;
            }
            byte groupRuns[] = new byte[groupRunCount];
            for (int n = 0, skip = debug; skip != 0 || n < groupRunCount; skip = 0, n++) {
                groupRuns[n] = buffer.readByte(true);
            }
            // One group id is kept per run plus one for the final open-ended run. Entry 0 always
            // stays 0, and entry 1 is set to 1 whenever there are any group runs.
            groupRunCount++;
            buffer.position++;
            byte groupIds[] = new byte[groupRunCount];
            int groupCount;
            // With no group runs there is a single group, numbered 0.
            if (groupRunCount <= 1 && debug == 0) {
                groupCount = groupRunCount;
            } else {
                groupIds[1] = 1;
                int groupId = 1;
                groupCount = 2;
                for (int n = 2, skip = debug; skip != 0 || n < groupRunCount; skip = 0, n++) {
                    int value = buffer.readUByte((byte) 64);
                    // A zero byte opens a new group. A nonzero byte names an earlier group,
                    // lowered by one when it does not exceed the current id. Example: current id 1
                    // and byte 1 select group 0.
                    if (value != 0) {
                        if (groupId >= value) {
                            value--;
                        }
                        groupId = value;
                        if (debug != 0) {
                            groupId = groupCount++;
                        }
                    } else {
                        groupId = groupCount++;
                    }
                    groupIds[n] = (byte) groupId;
                }
            }
            NoteEnvelope groups[] = new NoteEnvelope[groupCount];
            for (int n = 0, skip = debug; skip != 0 || n < groups.length; skip = 0, n++) {
                NoteEnvelope group = groups[n] = new NoteEnvelope();
                int count = buffer.readUByte((byte) 64);
                if (count > 0) {
                    // Envelopes are stored as (position, level) pairs, so each point takes two
                    // bytes.
                    group.volumeEnvelope = new byte[2 * count];
                }
                int secondaryCount = buffer.readUByte((byte) 64);
                if (secondaryCount > 0) {
                    // The release envelope holds one pair more than its count. Its first level is
                    // preset to 64 and its last level is never read, so it stays 0.
                    group.releaseEnvelope = new byte[secondaryCount * 2 - -2];
                    group.releaseEnvelope[1] = 64;
                }
            }
            int byteValuePoints = buffer.readUByte((byte) 64);
            // A count of zero leaves the curve null, which skips all of its later reads and
            // rescaling.
            byte byteValueCurve[] = byteValuePoints > 0 ? new byte[2 * byteValuePoints] : null;
            int valuePoints = buffer.readUByte((byte) 64);
            byte valueCurve[] = valuePoints <= 0 ? null : new byte[valuePoints * 2];
            int soundRunCount = 0;
            for (int skip = debug; skip != 0 || buffer.data[soundRunCount + buffer.position] != 0; skip = 0) {
                soundRunCount++;
            }
            byte soundRuns[] = new byte[soundRunCount];
            for (int n = 0, skip = debug; skip != 0 || n < soundRunCount; skip = 0, n++) {
                soundRuns[n] = buffer.readByte(true);
            }
            buffer.position++;
            // This count is not used after this point. The sound runs drive both the id loop and
            // the byteValues loop below.
            soundRunCount++;
            int runningTotal = 0;
            for (int n = 0, skip = debug; skip != 0 || n < 128; skip = 0, n++) {
                // The 128 values are prefix sums of stored bytes, so each stored byte is the step
                // from the previous slot.
                runningTotal += buffer.readUByte((byte) 64);
                shortDeltas[n] = (short) runningTotal;
            }
            int highTotal = 0;
            for (int n = 0, skip = debug; skip != 0 || n < 128; skip = 0, n++) {
                highTotal += buffer.readUByte((byte) 64);
                // A second prefix-summed byte series is added shifted left by 8, since the shift
                // distance -62816280 reduces to 8.
                shortDeltas[n] += highTotal << -62816280;
            }
            int soundRunRemaining = 0;
            int soundRunIndex = 0;
            int soundId = 0;
            for (int n = 0, skip = debug; skip != 0 || n < 128; skip = 0, n++) {
                if (soundRunRemaining == 0) {
                    // When the listed runs run out, a remaining count of -1 never reaches 0 again,
                    // so the last id covers all remaining slots.
                    if (soundRuns.length > soundRunIndex) {
                        soundRunRemaining = soundRuns[soundRunIndex++];
                        if (debug != 0) {
                            soundRunRemaining = -1;
                        }
                    } else {
                        soundRunRemaining = -1;
                    }
                    soundId = buffer.readShort(true);
                }
                // Folds maskBits of the id minus one into the value, shifted left by 14 after the
                // distance is reduced to its low five bits.
                shortDeltas[n] += Buffer3.maskBits(soundId - 1, 2) << 1173845358;
                flags[n] = soundId;
                soundRunRemaining--;
            }
            int deltaRunRemaining = 0;
            int deltaRunIndex = 0;
            int delta = 0;
            for (int n = 0, skip = debug; skip != 0 || n < 128; skip = 0, n++) {
                // Only slots with a nonzero sound id consume runs and value bytes. Empty slots
                // keep delta 0.
                if (flags[n] != 0) {
                    if (deltaRunRemaining == 0) {
                        if (deltaRunIndex < deltaRuns.length) {
                            deltaRunRemaining = deltaRuns[deltaRunIndex++];
                            if (debug != 0) {
                                deltaRunRemaining = -1;
                            }
                        } else {
                            deltaRunRemaining = -1;
                        }
                        // Takes the next byte from the reserved delta block and stores it one
                        // lower, so a stored 0 means -1.
                        delta = buffer.data[deltaPos++] - 1;
                    }
                    deltaRunRemaining--;
                    byteDeltas[n] = (byte) delta;
                }
            }
            int valueRunRemaining = 0;
            int valueRunIndex = 0;
            int currentValue = 0;
            for (int n = 0, skip = debug; skip != 0 || n < 128; skip = 0, n++) {
                if (flags[n] != 0) {
                    if (valueRunRemaining == 0) {
                        if (valueRunIndex < valueRuns.length) {
                            valueRunRemaining = valueRuns[valueRunIndex++];
                            if (debug != 0) {
                                valueRunRemaining = -1;
                            }
                        } else {
                            valueRunRemaining = -1;
                        }
                        // Addition binds before the shift, which reduces to 2. Example: a stored
                        // 16 gives (16 + 16) << 2 = 128, and a stored 0 gives 64.
                        currentValue = buffer.data[valuePos++] + 16 << -1318861086;
                    }
                    values[n] = (byte) currentValue;
                    valueRunRemaining--;
                }
            }
            int groupRunIndex = 0;
            int groupRunRemaining = 0;
            NoteEnvelope current = null;
            for (int n = 0; n < 128; n++) {
                if (flags[n] != 0) {
                    if (groupRunRemaining == 0) {
                        // The group is chosen before the index advances. After the listed runs,
                        // the last entry of groupIds serves the open-ended run.
                        current = groups[groupIds[groupRunIndex]];
                        if (groupRunIndex < groupRuns.length) {
                            groupRunRemaining = groupRuns[groupRunIndex++];
                            if (debug != 0) {
                                groupRunRemaining = -1;
                            }
                        } else {
                            groupRunRemaining = -1;
                        }
                    }
                    frameGroups[n] = current;
                    groupRunRemaining--;
                }
            }
            int byteValueRunRemaining = 0;
            int byteValueRunIndex = 0;
            int byteValue = 0;
            // Reuses the sound run lengths, so this level changes exactly where the sound id
            // changes, and covers empty slots too.
            for (int n = 0, skip = debug; skip != 0 || n < 128; skip = 0, n++) {
                if (byteValueRunRemaining == 0) {
                    if (byteValueRunIndex < soundRuns.length) {
                        byteValueRunRemaining = soundRuns[byteValueRunIndex++];
                        if (debug != 0) {
                            byteValueRunRemaining = -1;
                        }
                    } else {
                        byteValueRunRemaining = -1;
                    }
                    // A new level is read only at the start of a run whose id is positive.
                    // Otherwise the previous level carries on, and it starts at 0.
                    if (flags[n] > 0) {
                        byteValue = 1 + buffer.readUByte((byte) 64);
                    }
                }
                byteValueRunRemaining--;
                byteValues[n] = (byte) byteValue;
            }
            // The stored byte is one less than the count.
            frameCount = buffer.readUByte((byte) 64) + 1;
            for (int n = 0, skip = debug; skip != 0 || n < groupCount; skip = 0, n++) {
                NoteEnvelope group = groups[n];
                if (group.volumeEnvelope != null) {
                    for (int point = 1, innerSkip = debug; innerSkip != 0 || point < group.volumeEnvelope.length; innerSkip = 0, point += 2) {
                        group.volumeEnvelope[point] = buffer.readByte(true);
                    }
                }
                if (group.releaseEnvelope != null) {
                    // Starts at index 3 and stops before the last pair, leaving the preset first
                    // level and the unread last level untouched.
                    for (int point = 3, innerSkip = debug; innerSkip != 0 || point < group.releaseEnvelope.length - 2; innerSkip = 0, point += 2) {
                        group.releaseEnvelope[point] = buffer.readByte(true);
                    }
                }
            }
            if (byteValueCurve != null) {
                for (int point = 1, skip = debug; skip != 0 || point < byteValueCurve.length; skip = 0, point += 2) {
                    byteValueCurve[point] = buffer.readByte(true);
                }
            }
            if (valueCurve != null) {
                for (int point = 1, skip = debug; skip != 0 || point < valueCurve.length; skip = 0, point += 2) {
                    valueCurve[point] = buffer.readByte(true);
                }
            }
            for (int n = 0, skip = debug; skip != 0 || n < groupCount; skip = 0, n++) {
                NoteEnvelope group = groups[n];
                if (group.releaseEnvelope != null) {
                    int position = 0;
                    for (int point = 2, innerSkip = debug; innerSkip != 0 || point < group.releaseEnvelope.length; innerSkip = 0, point += 2) {
                        // Positions are running sums of stored byte plus one, so they strictly
                        // increase from the position 0 left at index 0.
                        position = 1 + position - -buffer.readUByte((byte) 64);
                        group.releaseEnvelope[point] = (byte) position;
                    }
                }
            }
            for (int n = 0, skip = debug; skip != 0 || n < groupCount; skip = 0, n++) {
                NoteEnvelope group = groups[n];
                if (group.volumeEnvelope != null) {
                    int position = 0;
                    for (int point = 2, innerSkip = debug; innerSkip != 0 || point < group.volumeEnvelope.length; innerSkip = 0, point += 2) {
                        position = buffer.readUByte((byte) 64) + (1 + position);
                        group.volumeEnvelope[point] = (byte) position;
                    }
                }
            }
            if (byteValueCurve != null) {
                // Curve points are (position, factor) pairs; factors are interpolated between points
                int position = buffer.readUByte((byte) 64);
                // The first curve position is stored directly. Each later position is the previous
                // one plus the stored byte plus one.
                byteValueCurve[0] = (byte) position;
                for (int point = 2, skip = debug; skip != 0 || point < byteValueCurve.length; skip = 0, point += 2) {
                    position = buffer.readUByte((byte) 64) + (position - -1);
                    byteValueCurve[point] = (byte) position;
                }
                byte start = byteValueCurve[0];
                byte factor = byteValueCurve[1];
                for (int n = 0, skip = debug; skip != 0 || n < start; skip = 0, n++) {
                    // Slots before the first point are scaled by its factor over 64 with rounding,
                    // because the shift reduces to 6. Example: factor 64 leaves a level unchanged,
                    // since (32 + 64 * b) >> 6 = b.
                    byteValues[n] = (byte) (32 + factor * byteValues[n] >> -1015489786);
                }
                int point = 2;
                for (int skip = debug; skip != 0 || point < byteValueCurve.length; skip = 0) {
                    byte end = byteValueCurve[point];
                    byte endFactor = byteValueCurve[1 + point];
                    // The accumulator starts at factor times the span plus half the span. It grows
                    // by endFactor minus factor per slot, so accum over the span steps from factor
                    // towards endFactor with rounding.
                    int accum = (-start + end) / 2 + factor * (-start + end);
                    for (int n = start, innerSkip = debug; innerSkip != 0 || n < end; innerSkip = 0, n++) {
                        int step = MathUtil.divide(end - start, 17570, accum);
                        byteValues[n] = (byte) (32 + byteValues[n] * step >> -1322678906);
                        accum += -factor + endFactor;
                    }
                    point += 2;
                    factor = endFactor;
                    start = end;
                }
                // Slots after the last point keep that point's factor.
                for (int n = start, skip = debug; skip != 0 || n < 128; skip = 0, n++) {
                    byteValues[n] = (byte) (32 + byteValues[n] * factor >> -1383211450);
                }
            }
            if (valueCurve != null) {
                int position = buffer.readUByte((byte) 64);
                valueCurve[0] = (byte) position;
                for (int point = 2, skip = debug; skip != 0 || point < valueCurve.length; skip = 0, point += 2) {
                    position = buffer.readUByte((byte) 64) + (1 + position);
                    valueCurve[point] = (byte) position;
                }
                byte start = valueCurve[0];
                // The shift reduces to 1, so the signed curve level becomes an offset of twice
                // that amount.
                int offset = valueCurve[1] << 1907626017;
                for (int n = 0, skip = debug; skip != 0 || n < start; skip = 0, n++) {
                    // The old value is read unsigned and the result is clamped to 0..128. Example:
                    // 100 with offset -40 gives 60, and 120 with offset 20 gives 140, clamped to
                    // 128.
                    int adjusted = (0xff & values[n]) + offset;
                    if (adjusted < 0) {
                        adjusted = 0;
                    }
                    if (adjusted > 128) {
                        adjusted = 128;
                    }
                    values[n] = (byte) adjusted;
                }
                int point = 2;
                for (int skip = debug; skip != 0 || point < valueCurve.length; skip = 0) {
                    byte end = valueCurve[point];
                    int endOffset = valueCurve[point - -1] << 185139713;
                    // Same stepping as the level curve above, but the stepped amount is added to
                    // the value rather than multiplied.
                    int accum = (end - start) / 2 + offset * (end - start);
                    for (int n = start, innerSkip = debug; innerSkip != 0 || n < end; innerSkip = 0, n++) {
                        int step = MathUtil.divide(-start + end, 17570, accum);
                        int adjusted = (0xff & values[n]) - -step;
                        if (adjusted < 0) {
                            adjusted = 0;
                        }
                        if (adjusted > 128) {
                            adjusted = 128;
                        }
                        values[n] = (byte) adjusted;
                        accum += endOffset + -offset;
                    }
                    start = end;
                    point += 2;
                    offset = endOffset;
                }
                // Slots past the last point get the last point's offset.
                for (int n = start, skip = debug; skip != 0 || n < 128; skip = 0, n++) {
                    int adjusted = (values[n] & 0xff) + offset;
                    if (adjusted < 0) {
                        adjusted = 0;
                    }
                    if (adjusted > 128) {
                        adjusted = 128;
                    }
                    values[n] = (byte) adjusted;
                }
            }
            // Each group parameter is read for all groups before the next parameter, and the later
            // reads depend on values read earlier.
            for (int n = 0, skip = debug; skip != 0 || n < groupCount; skip = 0, n++) {
                groups[n].decaySpeed = buffer.readUByte((byte) 64);
            }
            // Scales are present only for parts that exist: a volume envelope, a release envelope,
            // or a nonzero decay speed.
            for (int n = 0, skip = debug; skip != 0 || n < groupCount; skip = 0, n++) {
                NoteEnvelope group = groups[n];
                if (group.volumeEnvelope != null) {
                    group.envelopeScale = buffer.readUByte((byte) 64);
                }
                if (group.releaseEnvelope != null) {
                    group.releaseScale = buffer.readUByte((byte) 64);
                }
                if (group.decaySpeed > 0) {
                    group.decayScale = buffer.readUByte((byte) 64);
                }
            }
            for (int n = 0, skip = debug; skip != 0 || n < groupCount; skip = 0, n++) {
                groups[n].vibratoDepth = buffer.readUByte((byte) 64);
            }
            for (int n = 0, skip = debug; skip != 0 || n < groupCount; skip = 0, n++) {
                NoteEnvelope group = groups[n];
                // A rate is read only for groups with nonzero depth, and a delay only for groups
                // with a nonzero rate.
                if (group.vibratoDepth > 0) {
                    group.vibratoRate = buffer.readUByte((byte) 64);
                }
            }
            for (int n = 0, skip = debug; skip != 0 || n < groupCount; skip = 0, n++) {
                NoteEnvelope group = groups[n];
                if (group.vibratoRate > 0) {
                    group.vibratoDelay = buffer.readUByte((byte) 64);
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("lq.<init>(").append(data != null ? "{...}" : "null").append(')').toString());
        }
    }

    /**
     * Returns whether bit 0x20 of i is set. A true flag first drops the shared cache through
     * clearCache(49), whose divisor there is -1.
     */
    static final boolean hasFlag(boolean flag, int i, int j) {
        try {
            if (flag) {
                clearCache(49);
            }
            flagCount++;
            return (i & 0x20) != 0;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("lq.C(").append(flag).append(',').append(i).append(',').append(j).append(')')
                    .toString());
        }
    }

    /**
     * One loaded Sound per slot, filled by loadFrames.
     */
    Sound frames[];
    byte byteDeltas[];
    byte byteValues[];
    byte values[];
    int frameCount;
    /**
     * Sound id per slot: 0 is empty or already loaded, and the constructor fills it.
     */
    private int flags[];
    /**
     * Per-slot 16-bit value combining the two prefix-summed byte series and the id-derived bits.
     */
    short shortDeltas[];
    /**
     * Group per nonempty slot. Several slots share one NoteEnvelope instance.
     */
    NoteEnvelope frameGroups[];
    /**
     * Shared by all instances and dropped by clearCache.
     */
    static WidgetDefaults cache = new WidgetDefaults(7, 0);
    static int magic = -60;
    static int flagCount;
    static int resetCount;
    static int decodeCount;
    static short scale = 256;
}
