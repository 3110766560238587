/**
 * State of the npc update packet.
 */
final class NpcUpdate {

	/** Index of the last npc the update handled; cleared on logout. */
	static int lastIndex;

	private NpcUpdate() {
	}
}
