/**
 * Per-point texture scales of the tile being shaded, and the plane filter of the ground build.
 */
final class BlendRates {

	/**
	 * One scale for each of the 13 tile points, indexed like the other blend arrays.
	 */
	static int[] tempBuffer = new int[13];
	/**
	 * Filter that SceneRenderer hands to TileVisibility.isVisible for each tile; -1 builds every tile.
	 */
	static int visibleFilter = -1;
}
