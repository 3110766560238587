/** State of the developer console. */
final class ConsoleState {
	/** Lines the console output is scrolled back by. */
	static int scrollOffset;
	/** Whether the console is open: the key left of 1 toggles it (client.updateFrame); while open it takes the key input. */
	static boolean open;
}
