/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ModuleGate {

	/**
	 * Four counters, each 0 at class load and after reset.
	 */
	static int hazelCount;
	static int fernAltCount;
	static int cedarAltCount;
	static int amberCount;
}
