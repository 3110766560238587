/** Id of the target the selection state last switched to; -1 while none. */
final class SelectionTarget {
	/**
	 * Starts at -1, so no switch has been recorded at class load.
	 */
	static int current = -1;
}
