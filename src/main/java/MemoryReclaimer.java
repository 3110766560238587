/**
 * Gives memory back on a small heap: SceneEntity runs it after building a player's models when the
 * heap limit is under 96 MB and more than 50 MB are still available.
 */
final class MemoryReclaimer {

	private MemoryReclaimer() {
	}

	/** Runs a garbage collection pass (MemoryManager.collect). guard is the caller's and is not used. */
	static final void reclaim(int guard) {
		// A single pass, so the cost is one System.gc request, which the VM may act on or not.
		MemoryManager.collect(1);
	}
}
