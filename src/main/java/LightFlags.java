/**
 * Set once SceneObject3.setLighting has computed a light direction.
 */
final class LightFlags {

	/**
	 * False at class load, so no direction is ready until setLighting has run.
	 */
	static boolean isReady;
}
