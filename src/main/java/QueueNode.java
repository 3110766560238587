/**
 * Deque node that carries one Linkable whose release RequestQueue holds back while an acquire is
 * open.
 */
final class QueueNode extends Node {
	/** The object to release when the queue drains. */
	Linkable item;
}
