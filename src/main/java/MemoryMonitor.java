/**
 * How much memory the VM can still hand out, which SceneEntity checks after building a player's
 * models to size the spare memory reserve (ReserveBlocks).
 */
final class MemoryMonitor {

	/**
	 * The megabytes the VM can still allocate: its maximum heap less what is in use. guard is
	 * passed by the caller and not used.
	 */
	static final int availableMegabytes(byte guard) {
		Runtime runtime = Runtime.getRuntime();
		// The heap in use is the heap grown so far less its free part.
		long used = runtime.totalMemory() - runtime.freeMemory();
		// maxMemory is the heap limit, and >> 20 turns bytes into whole megabytes: a 200 MB limit
		// with 50 MB in use gives 150.
		return (int) ((runtime.maxMemory() - used) >> 20);
	}

	private MemoryMonitor() {
	}
}
