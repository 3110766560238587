/**
 * Clock time when the current loading stage started, for the loading screen's animation.
 */
final class LoadScreenData {
	/**
	 * 0 until a stage first records its start.
	 */
	static long stageMark;
}
