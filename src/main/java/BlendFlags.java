/**
 * Per-point blend flags of the tile being shaded, one word for each of the 13 tile points; SceneRenderer
 * resets and fills them for every tile.
 */
final class BlendFlags {

	/**
	 * One int for each of the 13 tile points.
	 */
	static int[] slots = new int[13];
}
