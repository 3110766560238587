/**
 * The npcs in view: how many, their indices, and the slots by index.
 */
final class NpcList {

	/** Number of npcs in view. */
	static int count;
	/** Indices of the npcs in view, count of them used. */
	static int[] indices = new int[32768];
	/** Npc slots by index; emptied on logout. */
	static RenderState3[] listCache = new RenderState3[32768];

	private NpcList() {
	}
}
