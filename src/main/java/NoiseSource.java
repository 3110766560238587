/*
 * Computes gradient noise over a seeded lattice. The constructor shuffles 0..255 with
 * java.util.Random and copies the shuffle into the upper half of the table. sample finds the
 * lattice cell around a point and wraps its corners by the requested periods. It then hashes each
 * of the eight corners through the table, dots that corner's gradient with the offset to the
 * point, and blends the eight results with a smooth fade curve. The same seed always gives the
 * same lattice.
 */
import java.util.Random;

/**
 * The lattice of a 3D gradient noise: a permutation of 0..255 shuffled from a seed, repeated once
 * so that lookups need no wrap, and a gradient for every lattice point.
 */
final class NoiseSource {

    private final int[] permutation = new int[512];

    NoiseSource(int seed) {
        Random random = new Random(seed);
        for (int i = 0; i < 256; i++) {
            permutation[i] = i;
        }
        // Swaps each slot, from the top down, with a random slot at or below it, which makes every
        // ordering equally likely.
        for (int i = 255; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int swap = permutation[i];
            permutation[i] = permutation[j];
            permutation[j] = swap;
        }
        // The copy lets hash add a second coordinate of up to 255 to an entry without wrapping:
        // 255 + 255 = 510, under 512.
        System.arraycopy(permutation, 0, permutation, 256, 256);
    }

    /**
     * Gradient noise at (x, y, z), about -1 to 1. The lattice repeats every periodX, periodY and
     * periodZ cells, so a texture that spans whole periods tiles without seams.
     */
    final float sample(float x, float y, float z, int periodX, int periodY, int periodZ) {
        int cellX = (int) Math.floor(x);
        int cellY = (int) Math.floor(y);
        int cellZ = (int) Math.floor(z);
        float fx = x - cellX;
        float fy = y - cellY;
        float fz = z - cellZ;
        // floorMod keeps negative cells in range (cell -1 with period 4 becomes 3), and & 255
        // keeps any period within the table.
        int x0 = Math.floorMod(cellX, periodX) & 255;
        int y0 = Math.floorMod(cellY, periodY) & 255;
        int z0 = Math.floorMod(cellZ, periodZ) & 255;
        // The far corner wraps to 0 at the end of the period: x0 3 with period 4 gives x1 0, which
        // is what makes the tiling seamless.
        int x1 = (x0 + 1) % periodX & 255;
        int y1 = (y0 + 1) % periodY & 255;
        int z1 = (z0 + 1) % periodZ & 255;
        // fade gives 0 at 0, 0.5 at 0.5 and 1 at 1, with flat slopes at both ends, so neighbouring
        // cells join smoothly.
        float u = fade(fx);
        float v = fade(fy);
        float w = fade(fz);
        float a = lerp(u, gradient(hash(x0, y0, z0), fx, fy, fz), gradient(hash(x1, y0, z0), fx - 1, fy, fz));
        float b = lerp(u, gradient(hash(x0, y1, z0), fx, fy - 1, fz), gradient(hash(x1, y1, z0), fx - 1, fy - 1, fz));
        float c = lerp(u, gradient(hash(x0, y0, z1), fx, fy, fz - 1), gradient(hash(x1, y0, z1), fx - 1, fy, fz - 1));
        float d = lerp(u, gradient(hash(x0, y1, z1), fx, fy - 1, fz - 1), gradient(hash(x1, y1, z1), fx - 1, fy - 1, fz - 1));
        return lerp(w, lerp(v, a, b), lerp(v, c, d));
    }

    private int hash(int x, int y, int z) {
        // Each lookup stays within 0..510, since entries and coordinates are both 0..255.
        return permutation[permutation[permutation[x] + y] + z];
    }

    /** Dot product of the offset with one of 12 edge gradients picked by the hash. */
    private static float gradient(int hash, float x, float y, float z) {
        // Only the low four bits count; 12 to 15 repeat earlier directions (12 gives x + y like
        // 0), so 16 cases map onto 12 gradients.
        int h = hash & 15;
        float u = h < 8 ? x : y;
        float v = h < 4 ? y : h == 12 || h == 14 ? x : z;
        return ((h & 1) == 0 ? u : -u) + ((h & 2) == 0 ? v : -v);
    }

    private static float fade(float t) {
        return t * t * t * (t * (t * 6 - 15) + 10);
    }

    private static float lerp(float t, float a, float b) {
        return a + t * (b - a);
    }
}
