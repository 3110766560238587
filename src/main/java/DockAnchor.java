/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class DockAnchor {

	/**
	 * Seventeen static int counters and nothing else: no methods and no constructor logic, each
	 * zero at class load until outside code changes it.
	 */
	static int sageCount;
	static int cedarCount;
	static int jadeCount;
	static int groveCount;
	static int reedCount;
	static int birchCount;
	static int mapleCount;
	static int kelpCount;
	static int umberCount;
	static int irisCount;
	static int limeCount;
	static int amberCount;
	static int duneCount;
	static int novaCount;
	static int teakCount;
	static int hazelCount;
	static int elmCount;
}
