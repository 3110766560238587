/**
 * Per-point blend cursors of the tile being shaded: the highest neighbour cursor written to each of the
 * 13 tile points so far.
 */
final class BlendCursors {

	/**
	 * 13 entries, one per tile point, so an index past 12 throws.
	 */
	static int[] cursors = new int[13];
}
