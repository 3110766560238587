/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class DockModule {

	/**
	 * A lone static int counter, zero at class load, no methods.
	 */
	static int amberCount;
}
