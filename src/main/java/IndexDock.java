/**
 * Holds a table of values that StateFlag.resetState zeroes.
 */
final class IndexDock {

	/** StateFlag.resetState zeroes its first 25 entries, so it holds 25. */
	static int[] birchValues = new int[25];
}
