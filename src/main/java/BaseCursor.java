/**
 * The cursor the current interface asks for.
 */
final class BaseCursor {

	/**
	 * Starts at -1 before any interface sets an id.
	 */
	static int id = -1;
}
