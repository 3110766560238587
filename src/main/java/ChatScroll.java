/** Number of lines the chat box is scrolled up by; the mouse wheel moves it five lines a notch. */
final class ChatScroll {
	/**
	 * Two wheel notches move it ten lines; it is 0 until first scrolled.
	 */
	static int offset;
}
