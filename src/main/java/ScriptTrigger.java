/**
 * Stand-in for the part of the client script engine that starts the scripts listening to a
 * change: the world tick fires trigger 5 with the index of each player variable that changed.
 * Like ScriptRunner it is a stand-in, since the engine is not in the first commit: it counts the
 * triggers and starts nothing.
 */
final class ScriptTrigger {

	/** Triggers fired at the stand-in. */
	static int fireCount;

	/** Fires trigger type for the changed index. */
	static final void fire(int type, int index) {
		// type and index are not read. Each call adds one, so fireCount equals the number of fire
		// calls since class load, wrapping past the int maximum.
		fireCount++;
	}

	private ScriptTrigger() {
	}
}
