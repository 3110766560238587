/**
 * A Whirlpool hash in progress (512-bit digest; ISO/IEC 10118-3): reset, feed whole bytes with
 * update, then finish writes the 64-byte digest. DigestUtil.digest checks cache files and
 * packets with it.
 */
final class HashState {
	/** The eight tables of one round: the S-box entries times the circulant matrix rows. */
	private static final long[][] TABLES = new long[8][256];
	/** The round constants, rounds 1 to 10. */
	private static final long[] ROUND_CONSTANTS = new long[11];
	/**
	 * ROUND_CONSTANTS has 11 slots, so rounds 1 to 10 index it directly.
	 */
	private static final int ROUNDS = 10;

	/** The chaining value. */
	private final long[] hash = new long[8];
	/** The block being filled. */
	private final byte[] buffer = new byte[64];
	/**
	 * Bytes waiting in buffer: 0 to 63 between calls, because a full block is processed as soon as
	 * it fills.
	 */
	private int bufferPos;
	/** Bits hashed so far. */
	private long bitLength;

	/**
	 * Counts reset calls; finishCount counts finish calls.
	 */
	static int resetCount;
	static int finishCount;

	static {
		// The S-box is built from the mini-boxes E, its inverse and R; each table holds
		// S[x] times the circulant row (1, 1, 4, 1, 8, 5, 2, 9) over GF(2^8) mod 0x11d, rotated one
		// byte further per table.
		int[] e = {0x1, 0xb, 0x9, 0xc, 0xd, 0x6, 0xf, 0x3, 0xe, 0x8, 0x7, 0x4, 0xa, 0x2, 0x5, 0x0};
		int[] r = {0x7, 0xc, 0xb, 0xd, 0xe, 0x4, 0x9, 0xf, 0x6, 0x3, 0x8, 0xa, 0x2, 0x5, 0x1, 0x0};
		int[] eInverse = new int[16];
		for (int i = 0; i < 16; i++) {
			eInverse[e[i]] = i;
		}
		// Each x splits into nibbles: the high one goes through E and the low one through E's
		// inverse, both are mixed through R, and the results recombine into one S-box byte v1.
		for (int x = 0; x < 256; x++) {
			int left = e[x >> 4];
			int right = eInverse[x & 0xf];
			int mix = r[left ^ right];
			long v1 = (e[left ^ mix] << 4) | eInverse[right ^ mix];
			// v2, v4 and v8 are successive doublings; v5 = 4x ^ x and v9 = 8x ^ x supply the
			// coefficients 5 and 9.
			long v2 = times2(v1);
			long v4 = times2(v2);
			long v5 = v4 ^ v1;
			long v8 = times2(v4);
			long v9 = v8 ^ v1;
			// From the top byte down: 1, 1, 4, 1, 8, 5, 2, 9 times S[x].
			TABLES[0][x] = v1 << 56 | v1 << 48 | v4 << 40 | v1 << 32 | v8 << 24 | v5 << 16 | v2 << 8 | v9;
			for (int t = 1; t < 8; t++) {
				// Each table is the previous one rotated right by one byte.
				TABLES[t][x] = TABLES[t - 1][x] >>> 8 | TABLES[t - 1][x] << 56;
			}
		}
		for (int round = 1; round <= ROUNDS; round++) {
			// Table t is table 0 turned t bytes, so byte t of TABLES[t][i + t] is S[i + t]. Round
			// r's constant therefore holds S[8(r-1)] to S[8(r-1)+7]; round 1 takes S[0] to S[7].
			int i = 8 * (round - 1);
			long constant = 0;
			for (int t = 0; t < 8; t++) {
				constant ^= TABLES[t][i + t] & (0xff00000000000000L >>> (8 * t));
			}
			ROUND_CONSTANTS[round] = constant;
		}
	}

	private static long times2(long value) {
		long doubled = value << 1;
		// Doubling in GF(2^8): 0x80 becomes 0x100, which 0x11d reduces to 0x1d.
		return doubled >= 0x100 ? doubled ^ 0x11d : doubled;
	}

	/** Starts a new hash. */
	final void reset(byte unused) {
		resetCount++;
		for (int i = 0; i < 8; i++) {
			hash[i] = 0L;
		}
		for (int i = 0; i < 64; i++) {
			buffer[i] = 0;
		}
		// Buffer position and bit count are cleared, so a reused object starts a fresh message.
		bufferPos = 0;
		bitLength = 0L;
	}

	/** Hashes the first sourceBits bits of source; sourceBits must be a multiple of 8. */
	final void update(boolean unused, long sourceBits, byte[] source) {
		// Example: 100 bytes (800 bits) fill and process one 64-byte block and leave 36 buffered.
		// Bits past the last whole byte are not copied, yet bitLength still counts all of
		// sourceBits.
		int length = (int) (sourceBits >>> 3);
		for (int i = 0; i < length; i++) {
			buffer[bufferPos++] = source[i];
			if (bufferPos == 64) {
				processBuffer();
				bufferPos = 0;
			}
		}
		bitLength += sourceBits;
	}

	/** Pads the message, hashes the last block and writes the 64-byte digest at offset. */
	final void finish(boolean unused, int offset, byte[] digest) {
		finishCount++;
		// 0x80 marks the end of the message. There is always room for it, since update leaves
		// bufferPos below 64.
		buffer[bufferPos++] = (byte) 0x80;
		// The last 32 bytes of the final block carry the message length in bits.
		if (bufferPos > 32) {
			while (bufferPos < 64) {
				buffer[bufferPos++] = 0;
			}
			processBuffer();
			// Example: with 36 bytes buffered, the marker makes 37, which is above 32, so this
			// block is padded and processed and the length goes into a fresh block.
			bufferPos = 0;
		}
		while (bufferPos < 56) {
			buffer[bufferPos++] = 0;
		}
		// Only the low 8 bytes of the 32-byte length field are written, big-endian at 56 to 63;
		// bytes 32 to 55 stay zero.
		for (int i = 7; i >= 0; i--) {
			buffer[bufferPos++] = (byte) (bitLength >>> (8 * i));
		}
		processBuffer();
		// bufferPos returns to 0 but hash is not reset, so call reset before hashing another
		// message.
		bufferPos = 0;
		for (int i = 0; i < 8; i++) {
			long h = hash[i];
			for (int j = 0; j < 8; j++) {
				// Each chaining word is written big-endian; digest needs 64 bytes from offset.
				digest[offset + 8 * i + j] = (byte) (h >>> (56 - 8 * j));
			}
		}
	}

	/** Applies the compression function to the full buffer (Miyaguchi-Preneel). */
	private void processBuffer() {
		// block keeps the message words for the feed-forward; key starts as the chaining value and
		// becomes each round key in turn.
		long[] block = new long[8];
		long[] key = new long[8];
		long[] state = new long[8];
		long[] next = new long[8];
		for (int i = 0; i < 8; i++) {
			long word = 0;
			for (int j = 0; j < 8; j++) {
				// Bytes are packed big-endian into 64-bit words.
				word = word << 8 | (buffer[8 * i + j] & 0xffL);
			}
			block[i] = word;
			key[i] = hash[i];
			// The state starts as message XOR key, the initial key addition.
			state[i] = word ^ key[i];
		}
		for (int round = 1; round <= ROUNDS; round++) {
			for (int i = 0; i < 8; i++) {
				next[i] = 0;
				for (int t = 0; t < 8; t++) {
					// Each round key is the previous key passed through the table lookup, which
					// does substitution, column shift and row mix in one step, and then takes the
					// round constant.
					next[i] ^= TABLES[t][(int) (key[(i - t) & 7] >>> (56 - 8 * t)) & 0xff];
				}
			}
			System.arraycopy(next, 0, key, 0, 8);
			key[0] ^= ROUND_CONSTANTS[round];
			for (int i = 0; i < 8; i++) {
				next[i] = key[i];
				for (int t = 0; t < 8; t++) {
					// The state goes through the same lookup and takes the new round key, which
					// next[i] = key[i] seeds.
					next[i] ^= TABLES[t][(int) (state[(i - t) & 7] >>> (56 - 8 * t)) & 0xff];
				}
			}
			System.arraycopy(next, 0, state, 0, 8);
		}
		for (int i = 0; i < 8; i++) {
			// Miyaguchi-Preneel feed-forward: the new chaining value is the old hash XOR the
			// cipher output XOR the message block.
			hash[i] ^= state[i] ^ block[i];
		}
	}
}
