/**
 * Lookup table from the name hashes of an archive index (or of a group's files) to their
 * positions: an open-addressing hash table built once from the hash array.
 */
final class SequenceDecoder {

	/** Pairs of (hash, position); a position of -1 marks a free slot. */
	private final int[] table;

	SequenceDecoder(int[] hashes) {
		int size = 1;
		// The slot count is the smallest power of two above 1.5 times the hash count: 10 hashes
		// give 16 slots, since 16 > 15. With no hashes it stays 1.
		while (size <= hashes.length + (hashes.length >> 1)) {
			size <<= 1;
		}
		table = new int[size + size];
		for (int slot = 0; slot < size; slot++) {
			// Every position starts at -1, so all slots read as free; hash cells may stay 0
			// because the position alone marks a free slot.
			table[slot + slot + 1] = -1;
		}
		for (int position = 0; position < hashes.length; position++) {
			int slot = hashes[position] & size - 1;
			while (table[slot + slot + 1] != -1) {
				// A repeated hash keeps its first position, and later duplicates are skipped.
				if (table[slot + slot] == hashes[position]) {
					break;
				}
				slot = slot + 1 & size - 1;
			}
			if (table[slot + slot + 1] == -1) {
				table[slot + slot] = hashes[position];
				table[slot + slot + 1] = position;
			}
		}
	}

	/**
	 * Returns the position of the entry whose name hash is hash, or -1 when there is none.
	 */
	final int lookup(byte guard, int hash) {
		int mask = (table.length >> 1) - 1;
		int slot = hash & mask;
		for (;;) {
			int position = table[slot + slot + 1];
			if (position == -1) {
				return -1;
			}
			if (table[slot + slot] == hash) {
				return position;
			}
			// Linear probing wraps with the mask. Since size always exceeds the hash count, at
			// least one slot stays free, so the loop ends.
			slot = slot + 1 & mask;
		}
	}
}
