/**
 * Counts the requests to add a name to a list that passed the checks and were sent.
 */
final class ListEdits {

	/**
	 * Static, so one count is shared program-wide; starts at 0.
	 */
	static int count;
}
