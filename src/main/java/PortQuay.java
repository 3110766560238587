/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class PortQuay {

	/**
	 * Every counter here is a static int that starts at 0 and goes back to 0 on resetState; a
	 * counter with the same name in another class is a separate field.
	 */
	static int knollCount;
	static int mesaCount;
	static int fjordCount;
	static int emberCount;
	static int glacierCount;
	static int harborCount;
	static int islandCount;
	static int nebulaCount;
	static int lagoonCount;
	static int prairieCount;
}
