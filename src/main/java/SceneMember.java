/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class SceneMember {

	/**
	 * These 21 ints start at 0 as statics with no initializer, and read 0 again after resetState,
	 * so each count covers only the calls made since the last reset.
	 */
	static int fernDuneCount;
	static int elmDuneCount;
	static int xenonDuneCount;
	static int deltaDuneCount;
	static int jungleDuneCount;
	static int novaDuneCount;
	static int prairieCedarCount;
	static int emberDuneCount;
	static int zenithCedarCount;
	static int reedDuneCount;
	static int basinDuneCount;
	static int yewDuneCount;
	static int fjordDuneCount;
	static int canyonDuneCount;
	static int limeDuneAltCount;
	static int hazelDuneCount;
	static int knollDuneCount;
	static int glacierDuneCount;
	static int irisDuneCount;
	static int lagoonDuneCount;
	static int quasarCedarCount;
}
