/**
 * Scratch table of the six face texture ids of a cube map being built.
 */
final class OpcodeTable {

	/** Texture id of each cube face, filled before the faces are loaded. */
	static int[] faceIds = new int[6];

	private OpcodeTable() {
	}
}
