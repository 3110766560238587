/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class PortOrbit {

	/**
	 * Every counter below is a static int that starts at 0 when the class loads.
	 */
	static int kelpCount;
	static int novaCount;
	static int irisCount;
	static int knollCount;
	static int quasarCount;
	static int hazelCount;
	static int yewCount;
	static int quartzCount;
	static int lagoonCount;
	static int sageCount;
	static int pineCount;
	static int fernCount;
	static int umberCount;
	static int mapleCount;
	static int mesaCount;
	static int apexCount;
	static int xenonCount;
	static int vineCount;
	static int zincCount;
	static int jungleCount;
	static int orbitCount;
	static int teakCount;
	static int fjordCount;
	/**
	 * StateFlag.resetState sets each of these counters to 0 again, so none of them carries a count
	 * across a reset.
	 */
	static int oakCount;
}
