/** Number of lines the console output is scrolled up by. */
final class ScrollState {
	/**
	 * Starts at 0, the unscrolled position.
	 */
	static int offset;
}
