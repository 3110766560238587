/**
 * Light angle SceneObject3.setLighting last computed the direction for.
 */
final class LightCache {

	/**
	 * Starts at 0 before any direction has been computed.
	 */
	static int lastMode;
}
