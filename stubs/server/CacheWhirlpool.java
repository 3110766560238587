package server;

/**
 * Stand-in for the game's update server (not the game's own code): the 512-bit Whirlpool digest
 * (ISO/IEC 10118-3) that the client checks the master index, the archive indexes and the groups
 * with. Written from the published algorithm, self-contained because the package can't see the
 * client's classes.
 */
final class CacheWhirlpool {
	private static final int ROUNDS = 10;
	private static final long[][] TABLES = new long[8][256];
	private static final long[] ROUND_CONSTANTS = new long[ROUNDS + 1];

	static {
		int[] e = {0x1, 0xb, 0x9, 0xc, 0xd, 0x6, 0xf, 0x3, 0xe, 0x8, 0x7, 0x4, 0xa, 0x2, 0x5, 0x0};
		int[] r = {0x7, 0xc, 0xb, 0xd, 0xe, 0x4, 0x9, 0xf, 0x6, 0x3, 0x8, 0xa, 0x2, 0x5, 0x1, 0x0};
		int[] eInverse = new int[16];
		for (int i = 0; i < 16; i++) {
			eInverse[e[i]] = i;
		}
		for (int x = 0; x < 256; x++) {
			int left = e[x >> 4];
			int right = eInverse[x & 0xf];
			int mix = r[left ^ right];
			long s = (e[left ^ mix] << 4) | eInverse[right ^ mix];
			long s2 = times2(s);
			long s4 = times2(s2);
			long s8 = times2(s4);
			TABLES[0][x] = s << 56 | s << 48 | s4 << 40 | s << 32 | s8 << 24 | (s4 ^ s) << 16 | s2 << 8 | (s8 ^ s);
			for (int t = 1; t < 8; t++) {
				TABLES[t][x] = TABLES[t - 1][x] >>> 8 | TABLES[t - 1][x] << 56;
			}
		}
		for (int round = 1; round <= ROUNDS; round++) {
			int i = 8 * (round - 1);
			long constant = 0;
			for (int t = 0; t < 8; t++) {
				constant ^= TABLES[t][i + t] & (0xff00000000000000L >>> (8 * t));
			}
			ROUND_CONSTANTS[round] = constant;
		}
	}

	private CacheWhirlpool() {
	}

	private static long times2(long value) {
		long doubled = value << 1;
		return doubled >= 0x100 ? doubled ^ 0x11d : doubled;
	}

	/** The 64-byte digest of length bytes of data from offset. */
	static byte[] digest(byte[] data, int offset, int length) {
		long[] hash = new long[8];
		byte[] block = new byte[64];
		int filled = 0;
		for (int i = 0; i < length; i++) {
			block[filled++] = data[offset + i];
			if (filled == 64) {
				compress(hash, block);
				filled = 0;
			}
		}
		long bits = 8L * length;
		block[filled++] = (byte) 0x80;
		if (filled > 32) {
			while (filled < 64) {
				block[filled++] = 0;
			}
			compress(hash, block);
			filled = 0;
		}
		while (filled < 56) {
			block[filled++] = 0;
		}
		for (int i = 7; i >= 0; i--) {
			block[filled++] = (byte) (bits >>> (8 * i));
		}
		compress(hash, block);
		byte[] out = new byte[64];
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				out[8 * i + j] = (byte) (hash[i] >>> (56 - 8 * j));
			}
		}
		return out;
	}

	private static void compress(long[] hash, byte[] buffer) {
		long[] block = new long[8];
		long[] key = new long[8];
		long[] state = new long[8];
		long[] next = new long[8];
		for (int i = 0; i < 8; i++) {
			long word = 0;
			for (int j = 0; j < 8; j++) {
				word = word << 8 | (buffer[8 * i + j] & 0xffL);
			}
			block[i] = word;
			key[i] = hash[i];
			state[i] = word ^ key[i];
		}
		for (int round = 1; round <= ROUNDS; round++) {
			for (int i = 0; i < 8; i++) {
				next[i] = 0;
				for (int t = 0; t < 8; t++) {
					next[i] ^= TABLES[t][(int) (key[(i - t) & 7] >>> (56 - 8 * t)) & 0xff];
				}
			}
			System.arraycopy(next, 0, key, 0, 8);
			key[0] ^= ROUND_CONSTANTS[round];
			for (int i = 0; i < 8; i++) {
				next[i] = key[i];
				for (int t = 0; t < 8; t++) {
					next[i] ^= TABLES[t][(int) (state[(i - t) & 7] >>> (56 - 8 * t)) & 0xff];
				}
			}
			System.arraycopy(next, 0, state, 0, 8);
		}
		for (int i = 0; i < 8; i++) {
			hash[i] ^= state[i] ^ block[i];
		}
	}
}
