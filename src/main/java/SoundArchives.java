/**
 * Counter of the npc action 20 requests.
 */
final class SoundArchives {

	/**
	 * A static int, so it counts from 0 once the class is loaded.
	 */
	static int npcAction20Count;
}
