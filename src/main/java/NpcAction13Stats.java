/**
 * Counter of the npc action 13 requests.
 */
final class NpcAction13Stats {

	/**
	 * Static, so one count serves the whole client; it starts at 0.
	 */
	static int count;
}
