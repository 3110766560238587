/**
 * Text the loading screen shows under its bar: the stage's text, with the percent when the stage
 * shows one.
 */
final class LoadMessage {
	/**
	 * null until a stage first sets it.
	 */
	static String text;
}
