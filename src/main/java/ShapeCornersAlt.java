/**
 * Tile points, by shape, at which SceneRenderer takes no height offset against the primary ground.
 * The first commit holds no data for this table and nothing to derive it from, so no point is
 * excluded: every covered point gets the primary offset.
 */
final class ShapeCornersAlt {

	/**
	 * 15 shapes by 13 points, all false by default, so no point is excluded.
	 */
	static boolean[][] excluded = new boolean[15][13];
}
