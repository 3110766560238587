/**
 * Scratch table of the six face pixel arrays of a cube map being built.
 */
final class CubeFaces {

	/** Pixels of each cube face, in OpcodeTable.faceIds order. */
	static int[][] faces = new int[6][];

	/**
	 * Not instantiable; the six slots of faces start null until each face is stored.
	 */
	private CubeFaces() {
	}
}
