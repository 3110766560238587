/** State of the developer console. */
final class ConsoleState {
	/** Lines the console output is scrolled back by. */
	static int scrollOffset;
}
