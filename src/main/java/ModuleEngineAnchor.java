/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ModuleEngineAnchor {

	/**
	 * Seven counters, each 0 at class load and after StateFlag.resetState.
	 */
	static int duneCount;
	static int groveCount;
	static int willowCount;
	static int sageCount;
	static int kelpCount;
	static int teakCount;
	static int limeCount;
}
