/**
 * The state changes waiting for the next world tick, in the order they came.
 */
final class StateChanges {
	static Deque pending = new Deque();

	/**
	 * Unlinks and returns the oldest waiting change, or null when none waits.
	 */
	static final StateChange poll(boolean guard) {
		// queue inserts at one end and poll takes from the other, so changes come out first in,
		// first out.
		return (StateChange) pending.removeLast((byte) -99);
	}
}
