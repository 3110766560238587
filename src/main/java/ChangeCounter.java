/**
 * Count of the changed ids logged in ChangeLog.
 */
final class ChangeCounter {
	/**
	 * Grows with each logged change; ChangeLog's slot is this count modulo 32.
	 */
	static int changedCount;
}
