/**
 * Parameter ids of the alternate player title (appearance kind 1), by the name subtype (0..3).
 */
final class AltTitleParams {

	/** Param id per subtype, -1 for no title; null when only TitleParams applies. */
	static int[] ids;

	/**
	 * Private: the class only carries the static table.
	 */
	private AltTitleParams() {
	}
}
