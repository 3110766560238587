/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class SignalGateAnchor {

	/**
	 * Fourteen counters held as plain static ints; each begins at 0 and is not tied to any of the
	 * others.
	 */
	static int jungleCount;
	static int basinCount;
	static int umberCount;
	static int emberCount;
	static int xenonCount;
	static int deltaCount;
	static int oakCount;
	static int vineCount;
	static int nebulaCount;
	static int irisCount;
	static int novaCount;
	static int limeCount;
	static int cedarCount;
	static int kelpCount;
}
