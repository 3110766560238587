/**
 * Counter of the npc action 20 requests.
 */
final class NpcActionCounter {

	static int npcAction20Count;
}
