/**
 * Light yaw SceneObject3.setLighting last computed the direction for.
 */
final class YawCache {

	/**
	 * Starts at 0 until setLighting first stores a yaw.
	 */
	static int lastYaw;
}
