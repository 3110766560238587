/**
 * Per-level values the render workers use; ParticleSprite keeps a copy over the worker pass.
 */
final class LayerValues {

	/**
	 * One slot per level, indices 0 to 3, all starting at 0.
	 */
	static int[] current = new int[4];
}
