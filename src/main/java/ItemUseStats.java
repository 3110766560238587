/**
 * Counts the item use options added to the menu.
 */
final class ItemUseStats {

	/**
	 * A static int starting at 0, raised once per use option added.
	 */
	static int count;
}
