/**
 * Per-point colours of the tile being shaded, taken from the neighbour that last won the point.
 */
final class BlendColors {

	/**
	 * One entry for each of the 13 tile points, indexed 0 to 12.
	 */
	static int[] colors = new int[13];
}
