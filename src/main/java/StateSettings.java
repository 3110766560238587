/**
 * A state that CharIndexTable.resetGlobals sets back to -1 (none).
 */
final class StateSettings {

	/**
	 * Starts at -1 as well, so it reads as none before any reset.
	 */
	static int lastState = -1;
}
