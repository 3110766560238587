/**
 * An entry of SpriteCache2's row cache: the key (sprite id) whose pixel rows a slot of the pixel
 * store holds. The entries sit in a least recently used list; the oldest one gives up its slot.
 */
final class ImageSlot extends Node {
	/** Index into the cache's pixel store. */
	int slot;

	/**
	 * Sets the key that Node declares, so the entry is found by sprite id; slot is where its rows
	 * are kept.
	 */
	ImageSlot(int key, int slot) {
		this.key = key;
		this.slot = slot;
	}
}
