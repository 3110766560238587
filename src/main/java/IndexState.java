/**
 * Scratch indices the scene draw passes on to the tile draw.
 */
final class IndexState {
	/**
	 * Null until an array is assigned to it.
	 */
	static int[] tempIndices;
}
