/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class ForgeUnit {

	/**
	 * The five counts begin at 0 as static int fields.
	 */
	static int jungleCount;
	static int mesaCount;
	static int quasarCount;
	static int orbitCount;
	static int nebulaCount;
}
