/**
 * Whether the scene is ready for SpritePlacer's placement test.
 */
final class CullingState {
	/**
	 * Starts false: the scene is not ready until something sets it.
	 */
	static boolean ready;
}
