/**
 * Size of the procedural texture being generated, shared by every texture operation: the width
 * and height in pixels, the masks that wrap a coordinate around the edges, and the 12-bit fixed
 * point position (0..4096) of each column and row.
 */
final class TextureDims {

	/** Width of the texture in pixels. */
	static int width;
	/** Height of the texture in pixels. */
	static int height;
	/** width - 1: wraps a column index around the edge of a power-of-two texture. */
	static int widthMask;
	/** height - 1: wraps a row index around the edge of a power-of-two texture. */
	static int heightMask;
	/** Column x at 4096 * x / width. */
	static int[] columnOffsets;
	/** Row y at 4096 * y / height. */
	static int[] rowOffsets;

	/**
	 * Sets the size of the texture that the operations generate next, rebuilding the column and
	 * row tables when a side changes.
	 */
	static void setSize(int newWidth, int newHeight) {
		// Rebuilt only when the width changes or no table exists, so repeated calls with the same
		// size keep the table; e.g. width 256 puts column 64 at (64 << 12) / 256 = 1024 and column
		// 255 at 4080, so offsets never reach 4096.
		if (columnOffsets == null || width != newWidth) {
			columnOffsets = new int[newWidth];
			for (int x = 0; x < newWidth; x++) {
				columnOffsets[x] = (x << 12) / newWidth;
			}
			width = newWidth;
			widthMask = newWidth - 1;
		}
		// The height is handled apart from the width, so changing one side leaves the other table
		// as it was; e.g. height 128 puts row 64 at 2048.
		if (rowOffsets == null || height != newHeight) {
			rowOffsets = new int[newHeight];
			for (int y = 0; y < newHeight; y++) {
				rowOffsets[y] = (y << 12) / newHeight;
			}
			height = newHeight;
			heightMask = newHeight - 1;
		}
	}

	private TextureDims() {
	}
}
