/**
 * One Vorbis codebook of the sample decoder, read from SoundBank's bit stream: a Huffman code over
 * its entries and, where it has a lookup table, the vector of floats that each entry stands for.
 */
final class Codebook {
	/** How many floats each entry's vector holds. */
	int dimensions;
	/**
	 * Parses one Vorbis codebook from the shared SoundBank bit reader in its constructor, then
	 * decodes symbols from the same stream. The constructor reads a sync value, the dimensions,
	 * the entry count and each entry's code length, which come one per entry (optionally sparse)
	 * or in runs of rising length. It builds a binary decode tree from those lengths and, for
	 * lookup types 1 and 2, expands the quantised values into one float vector per entry.
	 * decodeScalar walks the tree one bit at a time, and decodeVector maps its entry to that
	 * vector. All read position lives in SoundBank, so calls must follow stream order.
	 */
	private int entries;
	/** The decode tree: children of each node (-1 none) and the entry of each leaf (-1 inner). */
	private int[] zero;
	private int[] one;
	private int[] leaf;
	/**
	 * Marks a node whose subtree has no free slot left, so insert can skip it at once.
	 */
	private boolean[] full;
	/**
	 * The next free index in the tree arrays; node 0 is the root.
	 */
	private int nodeCount;
	/** The vector of each entry; null for a codebook without a lookup table. */
	private float[][] vectors;

	/** Reads the codebook header from SoundBank's bit stream. */
	Codebook() {
		// Checking the sync value before any field makes a misaligned stream fail at once instead
		// of yielding nonsense lengths.
		if (SoundBank.readBits(24) != 0x564342) {
			throw new IllegalStateException("codebook sync");
		}
		dimensions = SoundBank.readBits(16);
		entries = SoundBank.readBits(24);
		int[] lengths = new int[entries];
		// A first bit of 0 means one length per entry; 1 means the ordered form, with runs of
		// rising length.
		if (SoundBank.readBit() == 0) {
			boolean sparse = SoundBank.readBit() != 0;
			for (int entry = 0; entry < entries; entry++) {
				if (!sparse || SoundBank.readBit() != 0) {
					// The stored length is one less than the real one, so 5 bits give 1 to 32; a
					// sparse entry that is skipped keeps 0 and gets no code.
					lengths[entry] = SoundBank.readBits(5) + 1;
				}
			}
		} else {
			int length = SoundBank.readBits(5) + 1;
			int entry = 0;
			while (entry < entries) {
				int count = SoundBank.readBits(SoundBank.bitLength(entries - entry));
				for (int i = 0; i < count; i++) {
					lengths[entry++] = length;
				}
				// Each run uses a length one greater than the run before, so lengths never fall in
				// the ordered form.
				length++;
			}
		}
		buildTree(lengths);
		int lookupType = SoundBank.readBits(4);
		if (lookupType == 1 || lookupType == 2) {
			float minimum = unpackFloat(SoundBank.readBits(32));
			float delta = unpackFloat(SoundBank.readBits(32));
			int valueBits = SoundBank.readBits(4) + 1;
			boolean sequence = SoundBank.readBit() != 0;
			// Type 1 shares a small table of values across all dimensions; type 2 stores one value
			// for each entry and dimension.
			int lookupValues = lookupType == 1 ? lookup1Values() : entries * dimensions;
			int[] multiplicands = new int[lookupValues];
			for (int i = 0; i < lookupValues; i++) {
				multiplicands[i] = SoundBank.readBits(valueBits);
			}
			vectors = new float[entries][dimensions];
			for (int entry = 0; entry < entries; entry++) {
				float last = 0.0F;
				int divisor = 1;
				for (int i = 0; i < dimensions; i++) {
					// Type 1 reads the entry number as digits in base lookupValues: with
					// lookupValues 3, entry 5 gives digit 2 and then digit 1.
					int offset = lookupType == 1 ? entry / divisor % lookupValues : entry * dimensions + i;
					// With sequence set, each value adds the one before it, so the vector is a
					// running sum.
					float value = multiplicands[offset] * delta + minimum + last;
					if (sequence) {
						last = value;
					}
					vectors[entry][i] = value;
					// divisor matters only for type 1; for type 2 it grows but is never read.
					divisor *= lookupValues;
				}
			}
		} else if (lookupType != 0) {
			// Lookup type 0 leaves vectors null, and any type above 2 is rejected.
			throw new IllegalStateException("codebook lookup " + lookupType);
		}
	}

	/** Reads one Huffman code from SoundBank's bit stream and returns its entry. */
	final int decodeScalar() {
		int node = 0;
		// Leaves hold an entry number of 0 or more and inner nodes hold -1, so the loop stops at
		// the first leaf.
		while (leaf[node] < 0) {
			node = SoundBank.readBit() == 0 ? zero[node] : one[node];
			// A missing child means the bits read so far form no code of this book.
			if (node < 0) {
				throw new IllegalStateException("codebook code");
			}
		}
		return leaf[node];
	}

	/** Reads one code and returns the vector of its entry (shared: read it, don't change it). */
	final float[] decodeVector() {
		return vectors[decodeScalar()];
	}

	/**
	 * Gives each used entry, in order, the lowest free code of its length, as a path in the tree
	 * (a 0 bit goes to zero[], a 1 bit to one[]).
	 */
	private void buildTree(int[] lengths) {
		int size = 2 * entries + 2;
		zero = new int[size];
		one = new int[size];
		leaf = new int[size];
		full = new boolean[size];
		nodeCount = 1;
		// The root starts with no children and no entry.
		zero[0] = one[0] = leaf[0] = -1;
		int used = 0;
		int onlyEntry = -1;
		for (int entry = 0; entry < entries; entry++) {
			if (lengths[entry] > 0) {
				used++;
				onlyEntry = entry;
				// insert tries the 0 branch first, so among equal lengths the earlier entry gets
				// the smaller code.
				if (!insert(0, 0, lengths[entry], entry)) {
					throw new IllegalStateException("codebook lengths");
				}
			}
		}
		if (used == 1) {
			// A single entry takes one bit, whichever value it has.
			zero[0] = one[0] = newNode(onlyEntry);
		}
	}

	private boolean insert(int node, int depth, int length, int entry) {
		// A full subtree has no free slot of any length.
		if (full[node]) {
			return false;
		}
		if (depth == length) {
			// A node that already has children can't become a leaf, since its code would be a
			// prefix of theirs.
			if (zero[node] >= 0 || one[node] >= 0) {
				return false;
			}
			leaf[node] = entry;
			full[node] = true;
			return true;
		}
		// The 0 child is made on demand, and the 1 child only when the 0 side has no room, which
		// keeps codes as low as possible.
		if (zero[node] < 0) {
			zero[node] = newNode(-1);
		}
		boolean done = insert(zero[node], depth + 1, length, entry);
		if (!done) {
			if (one[node] < 0) {
				one[node] = newNode(-1);
			}
			done = insert(one[node], depth + 1, length, entry);
		}
		// A node counts as full only when both children exist and are full, which lets later
		// inserts skip it without descending.
		full[node] = zero[node] >= 0 && one[node] >= 0 && full[zero[node]] && full[one[node]];
		return done;
	}

	private int newNode(int entry) {
		int node = nodeCount++;
		zero[node] = one[node] = -1;
		leaf[node] = entry;
		// A leaf is full from the start; an inner node starts with room.
		full[node] = entry >= 0;
		return node;
	}

	/** The largest r whose dimensions-th power does not pass entries. */
	private int lookup1Values() {
		// The floating-point root is only a first guess; the two loops below correct rounding in
		// either direction. Example: 100 entries and 2 dimensions give 10, since 10^2 = 100 and
		// 11^2 > 100.
		int r = (int) Math.floor(Math.exp(Math.log(entries) / dimensions));
		while (Math.pow(r + 1, dimensions) <= entries) {
			r++;
		}
		while (r > 0 && Math.pow(r, dimensions) > entries) {
			r--;
		}
		return r;
	}

	/** The float packed as 21 bits of mantissa, 10 of exponent (biased by 788) and a sign. */
	private static float unpackFloat(int packed) {
		int mantissa = packed & 0x1fffff;
		// Bits 21 to 30 hold the exponent; bit 31 is the sign, which packed < 0 tests.
		int exponent = (packed & 0x7fe00000) >>> 21;
		if (packed < 0) {
			mantissa = -mantissa;
		}
		// Example: mantissa 1 with exponent 788 gives 1 * 2^0 = 1.0.
		return (float) (mantissa * Math.pow(2.0, exponent - 788));
	}
}
