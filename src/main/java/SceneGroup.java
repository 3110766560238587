/**
 * The frame base of an animation (a skeleton): the transform groups that the frames of one frame
 * set (TextureLoader2) move. Each group has a transform type (0 pivot, 1 translate, 2 rotate,
 * 3 scale, 5 alpha, 7 colour, 8 to 10 sprites; see MeshModel.transformGroups), the vertex labels it
 * moves, a label mask, and whether it is a whole-model step (Model.drawFaceSet). Bases are shared
 * by the frames that name them, one per archive group id.
 */
final class SceneGroup extends Node {

	/**
	 * First tile column (x) of the view window, after clamping to the map; the clipped amount is
	 * in FrameQueue.updateCount.
	 */
	static int minTileX;

	/** The archive group id this base was read from. */
	int id;
	/** Number of transform groups. */
	int groupCount;
	/** Transform type of each group. */
	int[] types;
	/** Vertex labels each group moves. */
	int[][] members;
	/** Label mask of each group, ANDed with the caller's mask before the group is applied. */
	int[] masks;
	/** Groups applied to the whole model by Model.drawFaceSet. */
	boolean[] colorEnabled;

	/**
	 * Reads a base: the group count, then per group its type, its whole-model flag and its label
	 * mask, then per group its label count followed by the labels.
	 */
	SceneGroup(int id, byte[] data) {
		this.id = id;
		ByteReader reader = new ByteReader(data);
		// The count is one unsigned byte, so a base holds at most 255 groups, and every array
		// below is sized by it.
		groupCount = reader.readUnsignedByte((byte) 64);
		types = new int[groupCount];
		members = new int[groupCount][];
		masks = new int[groupCount];
		colorEnabled = new boolean[groupCount];
		// The data is laid out section by section across all groups rather than group by group, so
		// these loops must keep this order.
		for (int group = 0; group < groupCount; group++) {
			types[group] = reader.readUnsignedByte((byte) 64);
		}
		for (int group = 0; group < groupCount; group++) {
			// Only the byte value 1 sets the flag; 0, 2 or any other value leaves it false.
			colorEnabled[group] = reader.readUnsignedByte((byte) 64) == 1;
		}
		for (int group = 0; group < groupCount; group++) {
			// Each mask is an unsigned short, 0 to 65535, read in two bytes.
			masks[group] = reader.readUnsignedShort((byte) 0);
		}
		for (int group = 0; group < groupCount; group++) {
			// Every group's label count comes before any label, so all arrays are sized before
			// they are filled.
			members[group] = new int[reader.readUnsignedByte((byte) 64)];
		}
		for (int group = 0; group < groupCount; group++) {
			// Each label is one unsigned byte. With two groups of 2 and 1 labels the data runs
			// count, 2 types, 2 flags, 2 two-byte masks, counts 2 and 1, then 3 labels:
			// 1+2+2+4+2+3 = 14 bytes.
			for (int label = 0; label < members[group].length; label++) {
				members[group][label] = reader.readUnsignedByte((byte) 64);
			}
		}
	}
}
