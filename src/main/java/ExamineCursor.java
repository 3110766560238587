/**
 * The cursor of the examine option.
 */
final class ExamineCursor {

	/**
	 * Starts at -1 until a cursor id is assigned.
	 */
	static int id = -1;
}
