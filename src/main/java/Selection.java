/**
 * Selected map element category (lastIndex) and current selection; -1 when none.
 */
final class Selection {

	/**
	 * Both begin at -1, so nothing is selected at class load.
	 */
	static int lastIndex = -1;
	static int current = -1;
}
