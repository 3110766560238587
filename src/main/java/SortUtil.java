/**
 * Sorts an array by a parallel array of int keys (SceneLoader2.loadDisplayModes orders the
 * display modes by their pixel area).
 */
final class SortUtil {

	/**
	 * Sorts keys ascending and moves each item with its key, so items[i] keeps belonging to
	 * keys[i]. Equal keys keep their order. The guard is unused.
	 */
	static final void sort(byte guard, Object[] items, int[] keys) {
		// Insertion sort, quadratic in the worst case; items must be at least as long as keys. The
		// keys {3, 1, 2} become {1, 3, 2}, then {1, 2, 3}.
		for (int i = 1; i < keys.length; i++) {
			int key = keys[i];
			Object item = items[i];
			int j = i - 1;
			// The strict > stops at an equal key, which keeps equal keys in their order.
			while (j >= 0 && keys[j] > key) {
				keys[j + 1] = keys[j];
				items[j + 1] = items[j];
				j--;
			}
			keys[j + 1] = key;
			items[j + 1] = item;
		}
	}

	private SortUtil() {
	}
}
