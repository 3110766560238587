/**
 * Sorts an array by a parallel array of long keys.
 */
final class ArraySorter {

	/**
	 * Sorts keys ascending and moves each item with its key, so items[i] keeps belonging to
	 * keys[i]. Equal keys keep their order. The guard argument is unused.
	 */
	static void sortByKeys(Object[] items, long[] keys, byte guard) {
		// Insertion sort, quadratic in the number of keys; arrays of length 0 or 1 are left
		// untouched, and items must be at least as long as keys.
		for (int i = 1; i < keys.length; i++) {
			long key = keys[i];
			Object item = items[i];
			int j = i - 1;
			// The strict > stops at equal keys, which keeps them in their original order, e.g.
			// keys [3, 1, 2] become [1, 2, 3] with items moved alike.
			while (j >= 0 && keys[j] > key) {
				keys[j + 1] = keys[j];
				items[j + 1] = items[j];
				j--;
			}
			keys[j + 1] = key;
			items[j + 1] = item;
		}
	}

	private ArraySorter() {
	}
}
