/**
 * The zone message that places an item on the ground.
 */
final class ItemSpawnMessageType {
	/** The zone message of id 7: an item on the ground, 7 bytes (id, anchor, delay, position). */
	static StringHelper groundItem = new StringHelper(7, 7);
}
