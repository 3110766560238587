/**
 * Memory clean-up on entering the states that load a new region.
 */
final class MemoryManager {

	/**
	 * Runs the given number of garbage collection passes.
	 */
	static final void collect(int passes) {
		for (int pass = 0; pass < passes; pass++) {
			// A passes value of zero or less runs nothing; each System.gc only suggests a
			// collection to the VM.
			System.gc();
		}
	}
}
