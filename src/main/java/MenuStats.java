/**
 * Counter of the component option 9 requests.
 */
final class MenuStats {

	/**
	 * Starts at zero and, being an int, wraps past Integer.MAX_VALUE.
	 */
	static int option9Count;
}
