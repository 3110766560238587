/**
 * The 16 floats AffineMatrix hands out as a 4 by 4 matrix (column-major); entries 3, 7 and 11 stay 0 and 15 stays 1.
 */
final class MatrixOutput {

	/**
	 * Starts as the identity; entries 12 to 14 hold the translation column.
	 */
	static float[] identityMatrix = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
}
