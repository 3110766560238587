/**
 * The light slots that scene entities drawn on the calling thread are lit with; each render worker
 * has its own eight.
 */
final class RenderQueues {

	/**
	 * Eight slots, the same count each render worker keeps for itself; each starts null until
	 * filled.
	 */
	static Camera2[] defaultQueue = new Camera2[8];
}
