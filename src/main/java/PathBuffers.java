/**
 * Route finder grid: the direction each tile of the 128x128 search area was reached from.
 */
final class PathBuffers {
	/** 0 for a tile not yet reached, 99 for the start; bits 1, 2, 4 and 8 step z+1, x+1, z-1 and x-1 back. */
	static int[][] directions = new int[128][128];
}
