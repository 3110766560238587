/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class GateEngineAnchor {

	/**
	 * Twenty static int counters with no methods; each starts at 0 on class initialisation.
	 */
	static int cedarCount;
	static int mapleCount;
	static int umberCount;
	static int pineCount;
	static int zincCount;
	static int apexCount;
	static int fernCount;
	static int quartzCount;
	static int willowCount;
	static int sageCount;
	static int amberCount;
	static int teakCount;
	static int vineCount;
	static int birchCount;
	static int yewCount;
	static int deltaCount;
	static int limeCount;
	static int xenonCount;
	static int groveCount;
	/**
	 * Being package-private, these can be changed by any class in the same package.
	 */
	static int kelpCount;
}
