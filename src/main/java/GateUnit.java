/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class GateUnit {

	/**
	 * Both static fields begin at 0 when the class initialises.
	 */
	static int amberCount;
	static int duneCount;
}
