/**
 * Holds the names on the friends list, which the minimap checks players against (the npc node role
 * this class first had is HeightSource's, in StateManager.stateCache).
 */
final class NpcNode {

	/** Names on the friends list by list position, FriendCount.value of them used. */
	static String[] friendNames = new String[200];

	/**
	 * Private, so the class is never instantiated and friendNames is reached only statically.
	 */
	private NpcNode() {
	}
}
