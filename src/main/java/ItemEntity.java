/**
 * An item lying on the ground: its id and stack size, kept in its tile's pile
 * (SpritePlacer.buffer). The class also hands out the pooled outgoing packets.
 */
final class ItemEntity extends Node {
	/** The item's id. */
	int id;
	/** How many lie in the stack. */
	int count;

	ItemEntity(int id, int count) {
		this.id = id;
		this.count = count;
	}

	/**
	 * An outgoing packet to fill: one that NodeList.flushOutput parked in BaseRenderer.viewPool
	 * after sending it, or a new one when none is parked.
	 */
	static final ViewFactory create(int guard) {
		// bufferIndex counts the parked packets; the last one parked is the first handed out.
		if (Dialog.bufferIndex > 0) {
			ViewFactory packet = BaseRenderer.viewPool[--Dialog.bufferIndex];
			// The slot is cleared so the pool no longer refers to a packet that is now handed out.
			BaseRenderer.viewPool[Dialog.bufferIndex] = null;
			return packet;
		}
		// With none parked, a new packet is made; create puts no limit on how many exist.
		return new ViewFactory();
	}
}
