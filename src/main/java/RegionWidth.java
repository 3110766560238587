/**
 * Horizontal projection scale of the 3D view that ReflectionUtil.recordProjection records (twice the
 * zoom); the ground pick projects the pointer with it.
 */
final class RegionWidth {
	/**
	 * A shared static, 0 until the first projection is recorded.
	 */
	static int value;
}
