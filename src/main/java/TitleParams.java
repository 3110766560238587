/**
 * Parameter ids of the player title, by the name subtype (0..3).
 */
final class TitleParams {

	/** Param id per subtype, -1 for no title; null when the game has no titles. */
	static int[] ids;

	/**
	 * Private constructor: the class only holds the static table.
	 */
	private TitleParams() {
	}
}
