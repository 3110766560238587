/**
 * The cursor shown when nothing under the pointer sets one.
 */
final class DefaultCursor {

	/**
	 * Starts at -1, not Java's default 0, until a cursor id is stored.
	 */
	static int id = -1;
}
