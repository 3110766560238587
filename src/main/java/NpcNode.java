/**
 * Entry of NpcTable.nodes: the npc stored under its index. The class also holds the names on the
 * friends list, which the minimap checks players against.
 */
final class NpcNode extends Node {

	/** Names on the friends list by list position, FriendCount.value of them used. */
	static String[] friendNames = new String[200];
	/** The npc. */
	RenderState3 npc;

	NpcNode(RenderState3 npc) {
		this.npc = npc;
	}
}
