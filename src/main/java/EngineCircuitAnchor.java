/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class EngineCircuitAnchor {

	/**
	 * Java starts all three at 0, and nothing in this class changes them.
	 */
	static int basinCount;
	static int fjordCount;
	static int emberCount;
}
