/**
 * One animation frame of a frame set (TextureLoader2): the groups of its frame base (SceneGroup)
 * that the frame moves, each with its x, y and z values, and the pivot group linked to it. Model
 * blends two frames of one base by these entries.
 */
final class Texture {

	/** The frame base whose groups the entries index. */
	SceneGroup base;
	/** Number of entries. */
	int count;
	/** Base group of each entry, ascending. */
	int[] groupIndices;
	/** Pivot group (type 0) applied before each entry, -1 for none. */
	int[] linkedGroups;
	int[] xValues;
	int[] yValues;
	int[] zValues;
	/**
	 * Hold flags of each entry: bit 1 keeps the group at the previous frame's values while
	 * blending into this frame, bit 2 keeps it at this frame's values while blending out.
	 */
	int[] flags;
	/** The frame moves, scales or turns sprites (types 8 to 10): the model needs flag 0x400. */
	boolean tiled;
	/** The frame changes face alphas (a type 5 group): the model needs flag 0x100. */
	boolean alpha;
	/** The frame changes face colours (a type 7 group): the model needs flag 0x80. */
	boolean changesColours;

	/**
	 * Reads a frame: a skipped byte and the base id (read by TextureLoader2), the number of base
	 * groups described, one flag byte per such group (bits 0 to 2: x, y, z given; bits 3 and 4:
	 * the hold flags), then the given values of each group in order as signed smart values. An
	 * axis not given is 128 for scale groups (types 3 and 10) and 0 otherwise. A group that is not
	 * a pivot is linked to the last pivot group before it, unless that pivot is itself an entry.
	 */
	Texture(byte[] data, SceneGroup base) {
		this.base = base;
		ByteReader header = new ByteReader(data);
		// Byte 3 holds the number of described groups; bytes 4 to 3 + described hold their flags,
		// which header reads one per loop step.
		header.position = 3;
		int described = header.readUnsignedByte((byte) 64);
		ByteReader values = new ByteReader(data);
		// The values start right after the flag bytes, so two readers walk the data at once:
		// header over the flags, values over the smart values.
		values.position = 4 + described;
		// Sized for every described group and trimmed to count at the end, because groups with
		// flag 0 give no entry.
		int[] groups = new int[described];
		int[] links = new int[described];
		int[] xs = new int[described];
		int[] ys = new int[described];
		int[] zs = new int[described];
		int[] holds = new int[described];
		// lastEntryPivot keeps a group from linking to a pivot that is itself an entry: with types
		// 0, 1, 1 and flags 0, 1, 1 the links are 0, 0, but with flags 1, 1, 1 they are -1, -1,
		// -1.
		int lastPivot = -1;
		int lastEntryPivot = -1;
		for (int group = 0; group < described; group++) {
			int flag = header.readUnsignedByte((byte) 64);
			// base.types must cover every described group, or this throws
			// ArrayIndexOutOfBoundsException.
			int type = base.types[group];
			if (type == 0) {
				lastPivot = group;
			}
			// The pivot is tracked before this skip, so a pivot with no values still becomes the
			// link of the groups after it.
			if (flag == 0) {
				continue;
			}
			if (type != 0) {
				links[count] = lastPivot != lastEntryPivot ? lastPivot : -1;
			} else {
				links[count] = -1;
				lastEntryPivot = group;
			}
			int absent = type == 3 || type == 10 ? 128 : 0;
			groups[count] = group;
			xs[count] = (flag & 1) != 0 ? values.readSmart(0) : absent;
			ys[count] = (flag & 2) != 0 ? values.readSmart(0) : absent;
			zs[count] = (flag & 4) != 0 ? values.readSmart(0) : absent;
			// Bits 3 and 4 become hold values 1 and 2; e.g. flag byte 0x19 reads x only and gives
			// hold 3.
			holds[count] = flag >> 3 & 3;
			// Only entries set these flags: a type 5 group with flag 0 leaves alpha false.
			if (type == 5) {
				alpha = true;
			} else if (type == 7) {
				changesColours = true;
			} else if (type >= 8 && type <= 10) {
				tiled = true;
			}
			count++;
		}
		groupIndices = new int[count];
		linkedGroups = new int[count];
		xValues = new int[count];
		yValues = new int[count];
		zValues = new int[count];
		flags = new int[count];
		System.arraycopy(groups, 0, groupIndices, 0, count);
		System.arraycopy(links, 0, linkedGroups, 0, count);
		System.arraycopy(xs, 0, xValues, 0, count);
		System.arraycopy(ys, 0, yValues, 0, count);
		System.arraycopy(zs, 0, zValues, 0, count);
		System.arraycopy(holds, 0, flags, 0, count);
	}
}
