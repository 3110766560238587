/**
 * Scratch screen coordinates of the vertices of one terrain tile, grown to the largest tile seen.
 */
final class CoordBuffers {

	/** Screen x of each vertex. */
	static int[] xCoords = new int[0];
	/** Screen y of each vertex. */
	static int[] yCoords = new int[0];

	/**
	 * Not instantiable; both arrays start with length 0 and are static scratch shared by every
	 * caller.
	 */
	private CoordBuffers() {
	}
}
