/**
 * Sorting of scene models by key, the day names of HTTP dates, and statics the reset code zeroes.
 */
final class BatchSorter {

	/** Day names of HTTP dates, by Calendar.DAY_OF_WEEK - 1 (Sunday first). */
	static String[] dayNames = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
	/** Digests the reset code recreates. */
	static DigestUtil[] kelpDigests = new DigestUtil[6];
	/** Number of entries DelayedInputStream reads back. */
	static int entryCount;
	static int limeCount;

	/**
	 * Sorts models by ascending key, keeping each key with its model; guard is not used.
	 */
	static final void sort(SceneModel[] models, long[] keys, byte guard) {
		sort(models, keys, 0, keys.length - 1);
	}

	private static void sort(SceneModel[] models, long[] keys, int low, int high) {
		if (low >= high) {
			return;
		}
		long pivot = keys[(low + high) >>> 1];
		int i = low;
		int j = high;
		while (i <= j) {
			while (keys[i] < pivot) {
				i++;
			}
			while (keys[j] > pivot) {
				j--;
			}
			if (i <= j) {
				long key = keys[i];
				keys[i] = keys[j];
				keys[j] = key;
				SceneModel model = models[i];
				models[i] = models[j];
				models[j] = model;
				i++;
				j--;
			}
		}
		sort(models, keys, low, j);
		sort(models, keys, i, high);
	}
}
