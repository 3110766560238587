/**
 * Builds the fractal noise volume of the shared noise texture: octaves of gradient noise, each
 * at twice the frequency of the one before and persistence times its amplitude, up to the texel
 * grid.
 */
final class NoiseGenerator {

    /**
     * Returns width * height * depth texels of two bytes, first fully opaque and then the noise
     * value 0..255. frequency is the number of lattice cells across the width and height in the
     * first octave and depthFrequency across the depth; the value is offset plus gain times the
     * noise normalised to -0.5..0.5, clamped to 0..1.
     */
    static final byte[] generate(float frequency, float persistence, int width, float offset, int depth, byte guard, int octaves,
                                 float depthFrequency, NoiseSource source, int height, float gain) {
        // Two bytes per texel, with x varying fastest, then y, then z; a 4 x 4 x 2 volume takes 64
        // bytes.
        byte[] texels = new byte[width * height * depth * 2];
        float total = 0.0F;
        float amplitude = 1.0F;
        int finest = Math.max(width, height);
        // Sums the amplitudes of the octaves that will be sampled, stopping by the same rule as
        // the loop below, so the result can be normalised. With persistence 0.5 and three octaves,
        // total is 1 + 0.5 + 0.25 = 1.75.
        for (int octave = 0, period = Math.max(1, (int) frequency); octave < octaves && period <= finest; octave++) {
            total += amplitude;
            amplitude *= persistence;
            period <<= 1;
        }
        int index = 0;
        for (int z = 0; z < depth; z++) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    float sum = 0.0F;
                    amplitude = 1.0F;
                    // The first octave's lattice size is at least 1 cell, so a frequency below 1
                    // still samples.
                    int periodXY = Math.max(1, (int) frequency);
                    int periodZ = Math.max(1, (int) depthFrequency);
                    // octaves finer than a texel add nothing but aliasing, so they are left out
                    for (int octave = 0; octave < octaves && periodXY <= finest; octave++) {
                        // Coordinates are scaled so the width spans exactly periodXY cells, the
                        // same as the period, so the volume wraps without a seam.
                        sum += amplitude * source.sample((float) x * periodXY / width, (float) y * periodXY / height,
                                (float) z * periodZ / depth, periodXY, periodXY, periodZ);
                        amplitude *= persistence;
                        periodXY <<= 1;
                        periodZ <<= 1;
                    }
                    // sum / total lies in about -1..1 and the halving brings it to -0.5..0.5; with
                    // offset 0.5 and gain 1, a zero sum gives 0.5 and byte 127.
                    float value = offset + gain * sum / total * 0.5F;
                    if (value < 0.0F) {
                        value = 0.0F;
                    } else if (value > 1.0F) {
                        value = 1.0F;
                    }
                    // -1 is the byte 0xFF, the opaque first byte.
                    texels[index++] = -1;
                    // The cast keeps the low eight bits, so 255 is stored as -1.
                    texels[index++] = (byte) (int) (value * 255.0F);
                }
            }
        }
        return texels;
    }
}
