/**
 * The npcs in view: their indices (CollisionRouteState.counter of them used) and the slots by index.
 */
final class NpcList {

	/** Indices of the npcs in view, CollisionRouteState.counter of them used. */
	static int[] indices = new int[32768];
	/** Npc slots by index; emptied on logout. */
	static RenderState3[] listCache = new RenderState3[32768];

	/**
	 * Never instantiated; both tables have 32768 slots, so an npc index must lie in 0..32767.
	 */
	private NpcList() {
	}
}
