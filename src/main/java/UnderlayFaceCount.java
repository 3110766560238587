/**
 * Number of underlay faces of each plain tile shape: the leading faces of the shape's face tables.
 * Together with OverlayFaceCount.counts they give the length of each row.
 */
final class UnderlayFaceCount {

	/**
	 * Thirteen entries, one per shape 0..12; shape 12 has no underlay faces.
	 */
	static int[] counts = { 2, 1, 1, 1, 2, 2, 2, 1, 3, 3, 3, 2, 0 };
}
