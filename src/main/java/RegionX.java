/**
 * Vertical projection centre of the 3D view that ReflectionUtil.recordProjection records (its last
 * argument, the scene draw's y + height / 2); the ground pick projects the pointer from it.
 */
final class RegionX {
	/**
	 * A screen y in pixels, 0 until recordProjection first runs.
	 */
	static int value;
}
