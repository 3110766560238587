/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class KernelDock {

	/**
	 * Two separate counters, both starting at 0.
	 */
	static int canyonCount;
	static int basinCount;
}
