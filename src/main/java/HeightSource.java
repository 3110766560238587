/**
 * Entry of the npc table StateManager.stateCache: the npc stored under its index.
 */
final class HeightSource extends Node {

	/** The npc. */
	RenderState3 mobile;

	/**
	 * Keeps the npc given; the entry's index key is not set here.
	 */
	HeightSource(RenderState3 mobile) {
		this.mobile = mobile;
	}
}
