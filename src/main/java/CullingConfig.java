/**
 * Whether SpritePlacer's placement test is on.
 */
final class CullingConfig {
	/**
	 * Starts false, so the placement test is off until set.
	 */
	static boolean active;
}
