/**
 * Last row of the occlusion depth buffer that TriangleRasterizer draws into.
 */
final class ClipRegion {

	/**
	 * A static bound that stays 0 until another class sets it.
	 */
	static int maxY;
}
