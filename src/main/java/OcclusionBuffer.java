/**
 * Depths of the occlusion pass, row by row (Viewport.width a row), that TriangleRasterizer tests triangles against.
 */
final class OcclusionBuffer {

	/**
	 * Indexed as row times Viewport.width plus column. It is null until something allocates it.
	 */
	static int[] depths;
}
