/**
 * Stand-in for the client script engine. The engine that runs a component's scripts (the script
 * and its arguments ride in UiComponent.children) is not in the first commit: no script archive
 * loader, instruction set or interpreter stands anywhere in it, and no served package provides one.
 * This stand-in takes the queued runs so the world tick and the interface input can hand them on,
 * and counts them; it runs no instructions.
 */
final class ScriptRunner {

	/** Script runs handed to the stand-in. */
	static int runCount;

	/** Takes one queued script run: the event that a component's trigger made. */
	static final void run(UiComponent event) {
		// Only the count changes and event is not read; past 2147483647 the int wraps negative.
		runCount++;
	}

	/**
	 * Private and empty: only the statics are used.
	 */
	private ScriptRunner() {
	}
}
