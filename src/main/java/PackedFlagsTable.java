final class PackedFlagsTable extends BaseFilter {

	static WidgetDefaults sharedTable;
	static boolean active;
	static int tileCount;
	static int readCount;
	private boolean flipHorizontal = true;

	/**
	 * Flag table entry reader. Opcodes 0, 1 and 2 each read one byte, and only the value 1 means
	 * true. Other opcodes read nothing.
	 */
	final void decodeField(int opcode, ByteReader packet, boolean hasTail) {
		try {
			PackedFlagsTable.readCount++;
			// When hasTail is true, no byte is consumed.
			if (hasTail) {
				return;
			}
			if (opcode == 0) {
				flipHorizontal = packet.readUnsignedByte((byte) 64) == 1;
			} else if (opcode == 1) {
				flipVertical = packet.readUnsignedByte((byte) 64) == 1;
			} else if (opcode == 2) {
				monochrome = packet.readUnsignedByte((byte) 64) == 1;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"cg.C(" + opcode + ','
							+ (packet != null ? "{...}" : "null") + ','
							+ hasTail + ')');
		}
	}

	final int[][] getColourRow(int index, byte dummy) {
		try {
			PackedFlagsTable.tileCount++;
			if (dummy >= -47) {
				getMonoRow(false, 127);
			}
			int[][] result = rowCache.getRows(index, (byte) -74);
			// The cached tile is recomputed only when the cache reports it stale; otherwise it is
			// returned unchanged.
			if (rowCache.dirty) {
				// A vertical flip reads the mirrored source row, TextureDims.heightMask - index.
				int[][] data = getRows(0, flipVertical ? TextureDims.heightMask - index
						: index, 29179);
				int[] left = data[0];
				int[] right = data[1];
				int[] junk = data[2];
				int[] _left = result[0];
				int[] _right = result[1];
				int[] _junk = result[2];
				// A horizontal flip reverses each of the three channels. Output i takes source
				// TextureDims.widthMask - i, so output 0 takes the source's last used entry.
				if (flipHorizontal) {
					for (int i = 0; i < TextureDims.width; i++) {
						_left[i] = left[TextureDims.widthMask - i];
						_right[i] = right[TextureDims.widthMask - i];
						_junk[i] = junk[TextureDims.widthMask - i];
					}
				} else {
					for (int i = 0; i < TextureDims.width; i++) {
						_left[i] = left[i];
						_right[i] = right[i];
						_junk[i] = junk[i];
					}
				}
			}
			return result;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"cg.D(" + index + ',' + dummy + ')');
		}
	}

	final int[] getMonoRow(boolean is_col, int index) {
		try {
			rowCount++;
			int[] result = rowCache.getRow(0, index);
			if (!is_col) {
				// Opcode 35 matches no branch in readFlags, so the null packet is never read.
				decodeField(35, null, false);
			}
			if (rowCache.dirty) {
				int[] row = getInputRow(flipVertical ? TextureDims.heightMask - index
						: index, -1150480797, 0);
				if (flipHorizontal) {
					for (int i = 0; i < TextureDims.width; i++) {
						result[i] = row[TextureDims.widthMask - i];
					}
				} else {
					// The unflipped row is a straight bulk copy of TextureDims.width entries.
					ArrayUtil.copyInts(row, 0, result, 0,
							TextureDims.width);
				}
			}
			return result;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"cg.B(" + is_col + ',' + index + ')');
		}
	}

	static int sizeCount;
	static int columnCount;
	static int rowCount;

	static {
		sharedTable = new WidgetDefaults(27, 4);
	}

	public PackedFlagsTable() {
		super(1, false);
		// Both flips start enabled. Flag entries can turn them off.
		flipVertical = true;
	}

	public static void reset(int dummy) {
		try {
			hitSplatOffsetsY = null;
			sharedTable = null;
			if (dummy == -23103) {
				return;
			}
			PackedFlagsTable.reset(-31);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "cg.A(" + dummy + ')');
		}
	}

	private boolean flipVertical = true;
	static int indexCount;
	static int[] hitSplatOffsetsY = null;

	/**
	 * The vertical screen offsets of the hit splat slots (OverlayRenderer.drawOverlays), as
	 * NullOutputStream.hitSplatOffsetsX the horizontal ones; the project's own values.
	 */
	static {
		hitSplatOffsetsY = new int[] { 0, -24, -12, -12 };
	}

	/** The cull flag ParticleSprite.renderScene was given for the frame being drawn. */
	static boolean flagG;
	/** Int the login response carries at this point (LoginFlow). */
	static int value;
}
