/*
 * Produces a byte permutation table from a seed, the same table every time for a given seed.
 */
import java.util.Random;

/**
 * Builds the seeded permutation tables of the texture noise.
 */
final class NoiseUtil {

	/**
	 * A shuffle of 0..255 drawn from the seed, stored twice so that an index of a cell plus a
	 * table entry (up to 510) needs no wrap. The same seed always gives the same table. The guard
	 * argument is unused.
	 */
	static byte[] createPermutation(int seed, byte guard) {
		byte[] table = new byte[512];
		Random random = new Random(seed);
		for (int index = 0; index < 256; index++) {
			// The cast turns 128..255 into negative bytes, so readers need & 0xFF to get the index
			// back.
			table[index] = (byte) index;
		}
		// Shuffles from the top: each step fixes the slot at target and mirrors it to target +
		// 256.
		for (int index = 0; index < 256; index++) {
			int target = 255 - index;
			int swap = random.nextInt(target + 1);
			byte value = table[swap];
			table[swap] = table[target];
			table[target] = value;
			table[target + 256] = value;
		}
		return table;
	}

	private NoiseUtil() {
	}
}
