/**
 * Per-point texture indices of the tile being shaded, taken from the neighbour that last won the point.
 */
final class BlendIndices {

	/**
	 * One texture index for each of the 13 tile points, indexed like BlendColors.
	 */
	static int[] renderModes = new int[13];
}
