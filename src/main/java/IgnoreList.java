/**
 * The ignore list of the logged-in player.
 */
final class IgnoreList {

	/** Number of names on the ignore list. */
	static int entryCount;

	/**
	 * Private, so the class holds only statics and can't be made from outside.
	 */
	private IgnoreList() {
	}
}
