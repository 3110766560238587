/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ForgeQuay {

	/**
	 * The five counts start at 0 as static ints.
	 */
	static int kelpCount;
	static int groveAltCount;
	static int xenonCount;
	static int teakCount;
	static int quartzCount;
}
