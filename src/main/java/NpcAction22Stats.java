/**
 * Counter of the npc action 22 requests.
 */
final class NpcAction22Stats {

	/**
	 * Starts at 0 and is shared across the client as a static int.
	 */
	static int count;
}
