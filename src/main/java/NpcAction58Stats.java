/**
 * Counter of the npc action 58 requests.
 */
final class NpcAction58Stats {

	/**
	 * Starts at 0; static, so there is one count rather than one per object.
	 */
	static int count;
}
