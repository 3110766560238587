/**
 * Orders the item piles on the ground.
 */
final class ItemStacks {
	/**
	 * Puts item just before other in other's pile, so the more valuable item lies above it.
	 */
	static final void merge(int guard, Node item, Node other) {
		// A linked item is first unlinked, so it is not left in its old pile.
		if (item.next != null) {
			item.unlink((byte) 109);
		}
		item.previous = other.previous;
		item.next = other;
		// other must be linked, because its previous is dereferenced; the item takes other's place
		// just before it.
		item.previous.next = item;
		other.previous = item;
	}
}
