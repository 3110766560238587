/**
 * The selected scene entry, -1 for none.
 */
final class SceneFocus {

	/**
	 * Starts at -1, so no entry counts as selected at class load.
	 */
	static int selectedIndex = -1;
}
