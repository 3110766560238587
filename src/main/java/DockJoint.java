/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class DockJoint {

	/**
	 * Five static int counters and no behaviour; each starts at zero.
	 */
	static int elmCount;
	static int irisCount;
	static int hazelCount;
	static int birchCount;
	static int amberCount;
}
