/**
 * Counter that TriangleRasterizer3 resets.
 */
final class OverlayState {

	static int count;
}
