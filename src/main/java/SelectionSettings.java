/**
 * A selection that CharIndexTable.resetGlobals sets back to -1 (none).
 */
final class SelectionSettings {

	/**
	 * Initialised to -1, the same value resetGlobals restores.
	 */
	static int selected = -1;
}
