/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class DockRelay {

	/**
	 * Four static int counters and no logic; each starts at zero.
	 */
	static int teakCount;
	static int vineCount;
	static int reedCount;
	static int sageCount;
}
