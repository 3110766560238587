/**
 * The last preload item that the loading screen took over; -1 before the first.
 */
final class PreloadCursor {
	/**
	 * The value -1 is below every array index, so it can never match an item that was taken over.
	 */
	static int index = -1;
}
