/**
 * Display size changes waiting to be applied.
 */
final class DisplayQueue {

	/** Pending changes, oldest first; the first one gives the size the next layout uses. */
	static Deque pending = new Deque();

	private DisplayQueue() {
	}
}
