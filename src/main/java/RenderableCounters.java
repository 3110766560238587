/**
 * Holds call counters that StateFlag.resetState zeroes under the name Renderable; that name is the
 * interface of the loading-screen parts, which can hold no counters of its own.
 */
final class RenderableCounters {

	/**
	 * All three start at 0, and StateFlag.resetState sets them back to 0.
	 */
	static int amberCount;
	static int elmCount;
	static int duneValue;
}
