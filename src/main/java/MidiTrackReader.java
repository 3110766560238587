/**
 * Reads MIDI track data from a byte array. Handles tempo changes,
 * delta-time decoding, and running status for note playback.
 */
final class MidiTrackReader {

    /** The raw MIDI file data being read. */
    private ByteReader stream = new ByteReader(null);

    /** Lookup table mapping MIDI status bytes to their data byte counts. */
    private static byte[] statusLengths;

    /** Byte offsets where each MIDI track chunk starts in the data. */
    private int[] trackStarts;

    /** Current tempo in microseconds per beat. */
    private int tempo;

    /** Current read position within each track. */
    private int[] trackPositions;

    /** Ticks per quarter note from the MIDI file header. */
    int division;

    /** Current accumulated tick count for each track. */
    int[] trackTicks;

    /** Accumulated time offset from tempo changes. */
    private long timeOffset;

    /** Running status byte for each track (used when status is omitted). */
    private int[] runningStatus;

    /**
     * Create an empty reader. Data must be loaded with {@link #load(byte[])}.
     */
    public MidiTrackReader() {
    }

    /**
     * Create a reader and immediately parse the given MIDI file data.
     * @param data raw MIDI file bytes
     */
    MidiTrackReader(byte[] data) {
        load(data);
    }

    /**
     * Read one MIDI event from the given track. Decodes the status byte,
     * handles running status, SysEx/escape sequences, end-of-track,
     * and tempo changes. Returns the decoded event, a special marker
     * (1 = end of track, 2 = tempo change, 3 = other meta event), or 0 to skip.
     *
     * @param track the track index to read from
     * @return the decoded MIDI event, or a marker value
     */
    final int readEvent(int track) {
        // One shared stream serves all tracks, so the caller must restorePosition for this track
        // before reading. Java bytes are signed: a status byte 0x80-0xFF reads as negative, and a
        // data byte 0x00-0x7F as zero or more.
        byte status = stream.data[stream.position];
        int statusByte;

        if (status < 0) {
            // Explicit status byte present: update running status
            statusByte = status & 0xFF;
            runningStatus[track] = statusByte;
            stream.position++;
        } else {
            // Running status: reuse previous status byte
            statusByte = runningStatus[track];
        }

        // 240 is 0xF0 (SysEx) and 247 is 0xF7 (escape). Both are followed by a length and are
        // never stored as running status by this branch.
        if (statusByte == 240 || statusByte == 247) {
            // SysEx or escape sequence: skip the data bytes
            int length = stream.readLength(true);

            // A zero-length escape reads no inner byte and falls through to the plain skip.
            if (statusByte == 247 && length > 0) {
                // Escape sequence may encode a real status byte
                int innerStatus = stream.data[stream.position] & 0xFF;
                // Only 0xF1-0xF3, 0xF6, 0xF8, 0xFA-0xFC and 0xFE inside an escape are decoded.
                // Only 0xF1-0xF3 have data bytes in statusLengths; the rest pack as the status
                // alone.
                if ((innerStatus < 241 || innerStatus > 243) && innerStatus != 246 &&
                    innerStatus != 248 && (innerStatus < 250 || innerStatus > 252) && innerStatus != 254) {
                    // Not a system real-time message, skip entire escape
                    stream.position += length;
                    return 0;
                }
                // Decode the encoded real-time status as a MIDI event
                stream.position++;
                runningStatus[track] = innerStatus;
                return readMessage(track, innerStatus);
            }

            // Skip the entire SysEx/escape data
            stream.position += length;
            return 0;
        }

        return readMessage(track, statusByte);
    }

    /**
     * Advance the given track's tick position by the next delta-time length.
     * @param track the track index
     */
    final void readDelta(int track) {
        // Deltas accumulate, so trackTicks holds the absolute tick of the next event, not the gap
        // since the last one.
        int deltaTicks = stream.readLength(true);
        trackTicks[track] += deltaTicks;
    }

    /**
     * Parse raw MIDI file data. Reads the header chunk for track count
     * and timing, then locates all track chunks in the data.
     *
     * @param data the raw MIDI file bytes
     */
    final void load(byte[] data) {
        stream.data = data;
        // A standard header is "MThd" (4 bytes), length (4) and format (2). That puts the track
        // count at offset 10 and the division at 12.
        stream.position = 10;  // Skip to the track count in the header
        int trackCount = stream.readShort((byte) 51);
        division = stream.readShort((byte) 15);
        tempo = 500000;  // Default tempo: 120 BPM (500000 microseconds per beat)

        // Locate all MTrk chunks
        trackStarts = new int[trackCount];
        int chunkIndex = 0;

        // Chunks other than MTrk are skipped by their length. The loop ends only after trackCount
        // MTrk chunks are found, so reading stops with an exception if the data runs out first.
        while (chunkIndex < trackCount) {
            int chunkType = stream.readInt(-16516);
            int chunkLength = stream.readInt(-16516);
            // A negative length would move pos backwards and could revisit the same chunks without
            // end.
            if (chunkLength < 0) {
                throw new IllegalArgumentException("Invalid MIDI chunk length: " + chunkLength);
            }
            if (chunkType == 1297379947) {  // "MTrk" magic number
                // pos is now just past the 8-byte chunk header, at the track's first delta time.
                trackStarts[chunkIndex] = stream.position;
                chunkIndex++;
            }
            stream.position += chunkLength;
        }

        timeOffset = 0L;

        // Initialize per-track state arrays
        trackPositions = new int[trackCount];
        for (int i = 0; i < trackCount; i++) {
            // Positions start at the chunk start, before the first delta time. seekTo later reads
            // that delta and moves each position past it.
            trackPositions[i] = trackStarts[i];
        }

        trackTicks = new int[trackCount];
        runningStatus = new int[trackCount];
    }

    /**
     * Read a MIDI channel message (or special meta/system event) and return
     * it as an int with the status byte in bits 0-7, data byte 1 in bits
     * 8-15, and data byte 2 in bits 16-23. Handles meta events (tempo,
     * end-of-track) specially.
     *
     * @param track the track index
     * @param statusByte the MIDI status byte (0x80-0xFF)
     * @return packed event, or marker: 1=end of track, 2=tempo change, 3=other meta event
     */
    private final int readMessage(int track, int statusByte) {
        if (statusByte == 255) {
            // Meta event
            int metaType = stream.readUnsignedByte((byte) 64);
            int metaLength = stream.readLength(true);

            if (metaType == 47) {
                // End of track
                stream.position += metaLength;
                return 1;
            }

            // A tempo meta shorter than 3 bytes is treated as an ordinary meta event and skipped.
            if (metaType == 81 && metaLength >= 3) {
                // Tempo change: adjust time offset and update tempo
                int newTempo = stream.readInt24(false);
                // Any bytes past the 3 tempo bytes are skipped below, so the stream stays aligned.
                metaLength -= 3;
                int currentTicks = trackTicks[track];
                // This keeps getTime continuous across the change. At tick 960, tempo 500000 ->
                // 250000 adds 960*250000 = 240,000,000. getTime(960) is then 240,000,000 +
                // 960*250000 = 480,000,000, the same as before.
                timeOffset += (long) currentTicks * (tempo - newTempo);
                tempo = newTempo;
                stream.position += metaLength;
                return 2;
            }

            // Other meta events: skip
            stream.position += metaLength;
            return 3;
        }

        // Regular MIDI channel message: pack status + data bytes
        byte dataCount = statusLengths[statusByte - 128];
        int result = statusByte;

        if (dataCount >= 1) {
            // Example: Note On 0x90, note 60, velocity 100 packs as 0x90 | 60<<8 | 100<<16 =
            // 0x643C90.
            result |= stream.readUnsignedByte((byte) 64) << 8;
        }

        if (dataCount >= 2) {
            result |= stream.readUnsignedByte((byte) 64) << 16;
        }

        return result;
    }

    /**
     * Get the wall-clock time in microseconds for the given tick count,
     * accounting for tempo changes.
     * @param ticks the tick count
     * @return time in microseconds
     */
    final long tickToTime(int ticks) {
        // The product is in microseconds times division. With division 480, 480 ticks at
        // 500000 gives 240,000,000, which is 500000 after dividing by 480. The long cast avoids
        // int overflow, e.g. 5000*500000 = 2.5e9.
        return timeOffset + (long) ticks * tempo;
    }

    /** Save the current read position for the given track. */
    final void saveTrack(int track) {
        // Call this after reading a track, because the next track's restorePosition moves the
        // shared stream.
        trackPositions[track] = stream.position;
    }

    /**
     * Set the time offset and rewind every track to its start, re-reading
     * its first delta time.
     * @param time the new time offset
     */
    final void rewind(long time) {
        // Tempo keeps its current value; only the offset, ticks, running status and positions are
        // reset.
        timeOffset = time;
        int trackCount = trackPositions.length;
        for (int i = 0; i < trackCount; i++) {
            trackTicks[i] = 0;
            runningStatus[i] = 0;
            stream.position = trackStarts[i];
            // After this, trackTicks holds the tick of each track's first event, as nextTrack
            // expects.
            readDelta(i);
            trackPositions[i] = stream.position;
        }
    }

    /** Restore the saved read position for the given track. */
    final void selectTrack(int track) {
        stream.position = trackPositions[track];
    }

    /** @return true if all tracks have reached end-of-track (position < 0) */
    final boolean allTracksEnded() {
        int trackCount = trackPositions.length;
        for (int i = 0; i < trackCount; i++) {
            // A negative position marks an ended track; reset followed by savePosition stores -1.
            if (trackPositions[i] >= 0) {
                return false;
            }
        }
        return true;
    }

    /** Release all internal buffers and arrays. */
    final void clear() {
        // After this, hasData returns false and every per-track method throws NullPointerException
        // until load is called again.
        stream.data = null;
        trackStarts = null;
        trackPositions = null;
        trackTicks = null;
        runningStatus = null;
    }

    /**
     * Read the next MIDI event on the given track.
     *
     * @param track the track index
     * @return event value (0 if the event was consumed/skipped)
     */
    final int nextEvent(int track) {
        int event = readEvent(track);
        return event;
    }

    /** @return true if MIDI file data has been loaded */
    final boolean isLoaded() {
        return stream.data != null;
    }

    /** @return the number of tracks loaded */
    final int trackCount() {
        return trackPositions.length;
    }

    /** Set the stream position to -1, marking the current track as ended. */
    final void endTrack() {
        // The mark takes effect only once savePosition stores this -1 for the track.
        stream.position = -1;
    }

    /**
     * Find the track with the earliest tick position that still has events.
     * Used for multi-track sequencing to always advance the lowest-tick track.
     *
     * @return the track index with the lowest tick, or -1 if all done
     */
    final int nextTrack() {
        int trackCount = trackPositions.length;
        int lowestTrack = -1;
        int lowestTicks = Integer.MAX_VALUE;

        for (int i = 0; i < trackCount; i++) {
            // Strict < means a tie goes to the lowest index. Ended tracks are skipped, so -1 is
            // returned exactly when isFinished is true.
            if (trackPositions[i] >= 0 && trackTicks[i] < lowestTicks) {
                lowestTrack = i;
                lowestTicks = trackTicks[i];
            }
        }

        return lowestTrack;
    }

    /** Release the static status length lookup table. */
    public static void releaseTables() {
        // The static initializer does not run again, so channel messages cannot be decoded after
        // this.
        statusLengths = null;
    }

    // Initialize the status byte length lookup table.
    // Index = (status_byte - 0x80), value = number of data bytes after the status byte.
    static {
        byte[] table = new byte[128];
        table[0] = 2;   // 0x80 Note Off
        table[1] = 2;   // 0x81 Note Off
        table[2] = 2;   // 0x82 Note Off
        table[3] = 2;   // 0x83 Note Off
        table[4] = 2;   // 0x84 Note Off
        table[5] = 2;   // 0x85 Note Off
        table[6] = 2;   // 0x86 Note Off
        table[7] = 2;   // 0x87 Note Off
        table[8] = 2;   // 0x88 Note Off
        table[9] = 2;   // 0x89 Note Off
        table[10] = 2;  // 0x8A Note Off
        table[11] = 2;  // 0x8B Note Off
        table[12] = 2;  // 0x8C Note Off
        table[13] = 2;  // 0x8D Note Off
        table[14] = 2;  // 0x8E Note Off
        table[15] = 2;  // 0x8F Note Off
        table[16] = 2;  // 0x90 Note On
        table[17] = 2;  // 0x91 Note On
        table[18] = 2;  // 0x92 Note On
        table[19] = 2;  // 0x93 Note On
        table[20] = 2;  // 0x94 Note On
        table[21] = 2;  // 0x95 Note On
        table[22] = 2;  // 0x96 Note On
        table[23] = 2;  // 0x97 Note On
        table[24] = 2;  // 0x98 Note On
        table[25] = 2;  // 0x99 Note On
        table[26] = 2;  // 0x9A Note On
        table[27] = 2;  // 0x9B Note On
        table[28] = 2;  // 0x9C Note On
        table[29] = 2;  // 0x9D Note On
        table[30] = 2;  // 0x9E Note On
        table[31] = 2;  // 0x9F Note On
        table[32] = 2;  // 0xA0 Aftertouch
        table[33] = 2;  // 0xA1 Aftertouch
        table[34] = 2;  // 0xA2 Aftertouch
        table[35] = 2;  // 0xA3 Aftertouch
        table[36] = 2;  // 0xA4 Aftertouch
        table[37] = 2;  // 0xA5 Aftertouch
        table[38] = 2;  // 0xA6 Aftertouch
        table[39] = 2;  // 0xA7 Aftertouch
        table[40] = 2;  // 0xA8 Aftertouch
        table[41] = 2;  // 0xA9 Aftertouch
        table[42] = 2;  // 0xAA Aftertouch
        table[43] = 2;  // 0xAB Aftertouch
        table[44] = 2;  // 0xAC Aftertouch
        table[45] = 2;  // 0xAD Aftertouch
        table[46] = 2;  // 0xAE Aftertouch
        table[47] = 2;  // 0xAF Aftertouch
        table[48] = 2;  // 0xB0 Control Change
        table[49] = 2;  // 0xB1 Control Change
        table[50] = 2;  // 0xB2 Control Change
        table[51] = 2;  // 0xB3 Control Change
        table[52] = 2;  // 0xB4 Control Change
        table[53] = 2;  // 0xB5 Control Change
        table[54] = 2;  // 0xB6 Control Change
        table[55] = 2;  // 0xB7 Control Change
        table[56] = 2;  // 0xB8 Control Change
        table[57] = 2;  // 0xB9 Control Change
        table[58] = 2;  // 0xBA Control Change
        table[59] = 2;  // 0xBB Control Change
        table[60] = 2;  // 0xBC Control Change
        table[61] = 2;  // 0xBD Control Change
        table[62] = 2;  // 0xBE Control Change
        table[63] = 2;  // 0xBF Control Change
        table[64] = 1;  // 0xC0 Program Change
        table[65] = 1;  // 0xC1 Program Change
        table[66] = 1;  // 0xC2 Program Change
        table[67] = 1;  // 0xC3 Program Change
        table[68] = 1;  // 0xC4 Program Change
        table[69] = 1;  // 0xC5 Program Change
        table[70] = 1;  // 0xC6 Program Change
        table[71] = 1;  // 0xC7 Program Change
        table[72] = 1;  // 0xC8 Program Change
        table[73] = 1;  // 0xC9 Program Change
        table[74] = 1;  // 0xCA Program Change
        table[75] = 1;  // 0xCB Program Change
        table[76] = 1;  // 0xCC Program Change
        table[77] = 1;  // 0xCD Program Change
        table[78] = 1;  // 0xCE Program Change
        table[79] = 1;  // 0xCF Program Change
        table[80] = 1;  // 0xD0 Channel Pressure
        table[81] = 1;  // 0xD1 Channel Pressure
        table[82] = 1;  // 0xD2 Channel Pressure
        table[83] = 1;  // 0xD3 Channel Pressure
        table[84] = 1;  // 0xD4 Channel Pressure
        table[85] = 1;  // 0xD5 Channel Pressure
        table[86] = 1;  // 0xD6 Channel Pressure
        table[87] = 1;  // 0xD7 Channel Pressure
        table[88] = 1;  // 0xD8 Channel Pressure
        table[89] = 1;  // 0xD9 Channel Pressure
        table[90] = 1;  // 0xDA Channel Pressure
        table[91] = 1;  // 0xDB Channel Pressure
        table[92] = 1;  // 0xDC Channel Pressure
        table[93] = 1;  // 0xDD Channel Pressure
        table[94] = 1;  // 0xDE Channel Pressure
        table[95] = 1;  // 0xDF Channel Pressure
        table[96] = 2;  // 0xE0 Pitch Bend
        table[97] = 2;  // 0xE1 Pitch Bend
        table[98] = 2;  // 0xE2 Pitch Bend
        table[99] = 2;  // 0xE3 Pitch Bend
        table[100] = 2; // 0xE4 Pitch Bend
        table[101] = 2; // 0xE5 Pitch Bend
        table[102] = 2; // 0xE6 Pitch Bend
        table[103] = 2; // 0xE7 Pitch Bend
        table[104] = 2; // 0xE8 Pitch Bend
        table[105] = 2; // 0xE9 Pitch Bend
        table[106] = 2; // 0xEA Pitch Bend
        table[107] = 2; // 0xEB Pitch Bend
        table[108] = 2; // 0xEC Pitch Bend
        table[109] = 2; // 0xED Pitch Bend
        table[110] = 2; // 0xEE Pitch Bend
        table[111] = 2; // 0xEF Pitch Bend
        // Entries for 0xF0 and 0xF4-0xFF stay 0.
        table[113] = 1; // 0xF1 MIDI Time Code
        table[114] = 2; // 0xF2 Song Position
        table[115] = 1; // 0xF3 Song Select
        statusLengths = table;
    }
}
