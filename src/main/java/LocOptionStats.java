/**
 * Counts the location options added to the menu.
 */
final class LocOptionStats {

	/**
	 * Static, so one count is shared program-wide; starts at 0.
	 */
	static int count;
}
