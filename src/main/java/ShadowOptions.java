/**
 * Whether ground shadows are drawn on every plane rather than plane 0 alone.
 */
final class ShadowOptions {

	static boolean allPlanes;
}
