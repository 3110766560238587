/**
 * The console's log and the history of the lines typed into it. The log is BoxBlurFilter.cache
 * (newest line first; NodeRing.logLine writes it, DisplayMode draws it) and the history is commands
 * (newest first; ChatInputHandler's arrow keys step through it with Animator.flags and
 * TerrainLoader.applyHistory recalls the line). Both hold SIZE lines, a size of the project's own.
 * A line that is run is logged and kept in the history; the one command the first commit shows
 * (LocLoader.maskPassword masks its password) is directlogin.
 */
final class LogHistory {

	/** Lines the log and the history keep. */
	static final int SIZE = 100;
	/** The lines run, newest first; null past the last. */
	static String[] commands;

	/** Makes the empty log and history; the guard is the caller's and not read. */
	static final void init(int guard) {
		// init makes new arrays, dropping any lines logged or run before, and resets
		// Component2.poolIndex with them.
		BoxBlurFilter.cache = new String[SIZE];
		commands = new String[SIZE];
		Component2.poolIndex = 0;
	}

	/**
	 * Runs the input line (ModelLoader.label): empties the input, logs the line and puts it first
	 * in the history, whose recall (Animator.flags) starts over. An empty line does nothing. The
	 * flag (the tab key) and the guard are the callers' and not read.
	 */
	static final void handleLine(boolean flag, int guard) {
		// Taken before the input is cleared below.
		String line = ModelLoader.label;
		// Input, cursor and history recall are cleared before the empty check, so even an empty
		// line resets them.
		ModelLoader.label = "";
		DisplayMode.cursor = 0;
		Animator.flags = 0;
		if (line == null || line.length() == 0) {
			return;
		}
		// The arrow prefix marks typed lines in the log.
		NodeRing.logLine((byte) 88, "--> " + line);
		// Shifts from the end down so each slot is copied before it is overwritten; the line in
		// the last slot drops off.
		for (int i = SIZE - 1; i > 0; i--) {
			commands[i] = commands[i - 1];
		}
		commands[0] = line;
		// The prefix ends in a space, so directlogin alone on the line does not match.
		if (line.startsWith(DIRECT_LOGIN)) {
			// The console's login, whose password LocLoader.maskPassword hides in the input line
			// and the log: "directlogin <user> <password>", the password being the rest of the line.
			int space = line.indexOf(' ', DIRECT_LOGIN.length());
			// With no second space nothing is sent, though the line is still logged and kept in
			// the history.
			if (space != -1) {
				// The password goes in before the user; -1 and 40 pass as they stand.
				TexGenState.logMessage(-1, line.substring(space + 1), line.substring(DIRECT_LOGIN.length(), space), 40);
			}
		}
	}

	/**
	 * The console command that logs into the game world with an account typed after it: the game
	 * login (TexGenState.logMessage, no target code), which LoginFlow.updateConnection then runs.
	 */
	static final String DIRECT_LOGIN = "directlogin ";
}
