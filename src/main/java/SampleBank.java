/**
 * Holds ten optional synthesizer voices and two loop points in milliseconds, and renders them as
 * one signed 8-bit sound at 22050 Hz. The reading constructor checks a presence byte per slot,
 * lets each present voice parse its own patch, then reads both loop values as shorts. Mixing
 * synthesizes each voice and adds it at its delay offset. trimSilence may first shift every voice
 * earlier by a shared multiple of 20 ms.
 */
final class SampleBank {
    final Sound toSound() {
        byte[] out = mixSamples();
        // Loop points are converted from milliseconds to sample indices, e.g. 500 ms becomes
        // 22050*500/1000 = 11025.
        return new Sound(22050, out, 22050 * loopEnd / 1000, 22050 * loopStart / 1000);
    }

    private final byte[] mixSamples() {
        int length = 0;
        for (int v = 0; v < 10; v++) {
            if (voices[v] != null && voices[v].duration + voices[v].delay > length) {
                length = voices[v].duration + voices[v].delay;
            }
        }
        if (length == 0) {
            return new byte[0];
        } else {
            // The buffer covers the longest delay plus duration, e.g. 200 ms gives 4410 bytes;
            // with no voices the empty array above is returned instead.
            byte[] out = new byte[22050 * length / 1000];
            for (int v = 0; v < 10; v++) {
                if (voices[v] != null) {
                    int start = voices[v].duration * 22050 / 1000;
                    int offset = voices[v].delay * 22050 / 1000;
                    int[] samples = voices[v].synthesize(start, voices[v].duration);

                    for (int s = 0; s < start; s++) {
                        int mixed = out[s + offset] + (samples[s] >> 8);
                        // clamp to the signed byte range
                        if ((mixed + 128 & ~0xff) != 0) {
                            // The sign smeared by >>31, XORed with 0x7f, gives 127 on overflow and
                            // -128 on underflow, e.g. 200 becomes 127 and -300 becomes -128.
                            mixed = mixed >> 31 ^ 0x7f;
                        }
                        out[s + offset] = (byte) mixed;
                    }
                }
            }

            return out;
        }
    }

    private int loopEnd;

    final int trimSilence() {
        int trim = 9999999;
        for (int v = 0; v < 10; v++) {
            // Trim is the smallest delay in whole 20 ms steps, e.g. delays 45 and 100 give 2, so
            // 40 ms is removed, leaving 5 and 60; 9999999 marks no candidate found.
            if (voices[v] != null && voices[v].delay / 20 < trim) {
                trim = voices[v].delay / 20;
            }
        }

        if (loopEnd < loopStart && loopEnd / 20 < trim) {
            trim = loopEnd / 20;
        }

        if (trim != 9999999 && trim != 0) {
            for (int v = 0; v < 10; v++) {
                if (voices[v] != null) {
                    voices[v].delay -= trim * 20;
                }
            }

            if (loopEnd < loopStart) {
                loopEnd -= trim * 20;
                loopStart -= trim * 20;
            }

            return trim;
        } else {
            return 0;
        }
    }

    private int loopStart;
    private SoundSynthesizer[] voices;

    static final SampleBank load(ArchiveCache2 archive, int group, int file) {
        byte[] data = archive.getFileDataByIndex(group, -18047, file);
        if (data == null) {
            return null;
        } else {
            return new SampleBank(new ByteReader(data));
        }
    }

    private SampleBank() {
        voices = new SoundSynthesizer[10];
    }

    private SampleBank(ByteReader reader) {
        voices = new SoundSynthesizer[10];
        for (int i = 0; i < 10; i++) {
            if (reader.readUnsignedByte((byte) 64) != 0) {
                // step back so the voice reads its own first byte
                reader.position--;
                voices[i] = new SoundSynthesizer();
                voices[i].readPatch(reader);
            }
        }

        loopEnd = reader.readShort((byte) 63);
        loopStart = reader.readShort((byte) 41);
    }
}
