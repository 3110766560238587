/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class GateQuay {

	/**
	 * Eight package-private statics, each 0 from class initialisation until some caller writes it.
	 */
	static int pineCount;
	static int groveCount;
	static int limeCount;
	static int elmCount;
	static int jadeCount;
	static int amberCount;
	static int hazelCount;
	static int mapleCount;
}
