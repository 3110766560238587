/**
 * Whether tile edges are blended with their neighbours (SceneRenderer.shadeFaces) instead of
 * plainly interpolated.
 */
final class GroundOptions {

	/**
	 * A plain static flag, false by default.
	 */
	static boolean blendTiles;
}
