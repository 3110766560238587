/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ValveEngineAnchor {

	/**
	 * The six counters are 0 at class load, and no code in this class touches them.
	 */
	static int deltaCount;
	static int canyonCount;
	static int harborCount;
	static int vineCount;
	static int emberCount;
	static int teakCount;
}
