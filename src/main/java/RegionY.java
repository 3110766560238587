/**
 * Horizontal projection centre of the 3D view that ReflectionUtil.recordProjection records (its first
 * argument, the scene draw's x + width / 2); the ground pick projects the pointer from it.
 */
final class RegionY {
	/**
	 * A screen x in pixels, 0 until recordProjection first runs.
	 */
	static int value;
}
