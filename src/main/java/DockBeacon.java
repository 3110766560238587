/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class DockBeacon {

	/**
	 * Eight static int counters with no methods; each holds zero until outside code writes it.
	 */
	static int birchCount;
	static int fernCount;
	static int groveCount;
	static int irisCount;
	static int hazelCount;
	static int kelpCount;
	static int cedarCount;
	static int umberAltCount;
}
