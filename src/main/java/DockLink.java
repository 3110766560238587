/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class DockLink {

	/**
	 * Two static int counters, both zero at load, nothing more.
	 */
	static int amberCount;
	static int duneCount;
}
