/**
 * Counter of the npc action 50 requests.
 */
final class NpcAction50Stats {

	/**
	 * A static int starting at 0, one count for the whole client.
	 */
	static int count;
}
