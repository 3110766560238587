/**
 * The npcs known to the client, by index.
 */
final class NpcTable {

	/** NpcNode entries keyed by npc index. */
	static NodeRing2 nodes = new NodeRing2(64);

	private NpcTable() {
	}
}
