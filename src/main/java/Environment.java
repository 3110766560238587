/**
 * What the preferences know of the machine they run on: the Java heap limit in megabytes (as
 * TileRenderer4.computeMaxMemory measures it) and the number of processors. The options read it
 * to pick defaults and limits.
 */
final class Environment {
	/** Heap limit in megabytes below which the costlier settings are not offered. */
	static final int LARGE_HEAP = 192;

	/**
	 * Counts the calls of getAmount and count. It is static, so the calls of every instance add to
	 * the same count.
	 */
	static int readCount;

	/** The heap limit in megabytes. */
	final int getAmount(boolean unused) {
		readCount++;
		// Returns the stored megabyte figure rather than asking the runtime again on each call.
		return Constants.maxMemoryMb;
	}

	/** The number of processors the Java runtime reports. */
	final int count(byte unused) {
		readCount++;
		// The runtime can report a different number later, so the result may vary between calls.
		return Runtime.getRuntime().availableProcessors();
	}

	/** Whether the heap is large enough for the costlier settings. */
	final boolean isAvailable(byte unused) {
		// Both checks use the same threshold: a 256 MB heap passes, a 128 MB heap fails, and
		// exactly 192 passes because the test is >=.
		return getAmount(true) >= LARGE_HEAP;
	}

	/** Whether the heap is large enough for the highest detail. */
	final boolean isEnabled(int unused) {
		return getAmount(true) >= LARGE_HEAP;
	}
}
