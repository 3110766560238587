/**
 * Scratch pixels TileRenderer builds its 128 by 128 ARGB texture in, made on first use.
 */
final class ScratchPool {

	/**
	 * Null at first, and 128 × 128 = 16384 ints once made.
	 */
	static int[] ints;
}
