/**
 * Counts the item examine options added to the menu.
 */
final class ItemMenuStats {

	/**
	 * A static int starting at 0, raised once per examine option added.
	 */
	static int examineCount;
}
