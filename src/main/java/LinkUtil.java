/**
 * Helpers on the links of Nodes.
 */
final class LinkUtil {

	/**
	 * Links entry into the list just before node (unlinking it from any list first); node may be
	 * the list's head, which puts entry at the tail.
	 */
	static final void insert(int unused, Node entry, Node node) {
		// A non-null previous marks entry as linked; unlinking first keeps its old neighbours from
		// pointing at it.
		if (entry.previous != null) {
			entry.unlink(unused);
		}
		// entry's own links are set before its neighbours are rewired through them; node must be
		// in a list, as a null node.previous fails here. Inserting before head H of H, A sets
		// A.next and H.previous to entry, making it the tail.
		entry.previous = node.previous;
		entry.next = node;
		entry.previous.next = entry;
		entry.next.previous = entry;
	}
}
