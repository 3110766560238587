/**
 * Signs of the z offset of a diagonal wall decoration for each of the four rotations (the corners
 * north-west, north-east, south-east and south-west): the decoration is pushed from its corner
 * toward the middle of the tile. TrigTables.diagonalOffsetX holds the x signs.
 */
final class DiagonalOffsetTable {

	/**
	 * A four-entry sign table indexed by rotation 0 to 3: rotations 0 and 1 give -1, and rotations
	 * 2 and 3 give +1.
	 */
	static int[] offsetZ = { -1, -1, 1, 1 };

	private DiagonalOffsetTable() {
	}
}
