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
	/**
	 * Starts at 0, Java's default for a static int.
	 */
	static int limeCount;

	/**
	 * Ends a scene draw (ParticleSprite.renderScene): with render workers, waits until their
	 * queues are empty and parks them (Cache.flush), so none draws until the next pass resets it.
	 */
	static final void finish() {
		// With no render workers pending this does nothing, so it is cheap to call at the end of
		// every scene draw.
		if (GlBuffer.pending) {
			Cache.flush(0);
		}
	}

	/**
	 * Sorts models (TerrainRenderer's ground batches) by ascending key, keeping each key with its
	 * model, as ArraySorter.sortByKeys does; guard is not used.
	 */
	static final void sort(Object[] models, long[] keys, byte guard) {
		// The guard is passed through unchanged; the sorting and pairing of keys with models is
		// all ArraySorter's.
		ArraySorter.sortByKeys(models, keys, guard);
	}
}
