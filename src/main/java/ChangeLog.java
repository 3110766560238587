/**
 * The last 32 ids that ChangeTracker reported, indexed by ChangeCounter modulo 32.
 */
final class ChangeLog {
	/**
	 * Only 32 slots: the 33rd change, at count 32, lands in slot 0 over the first.
	 */
	static int[] changedIds = new int[32];
}
