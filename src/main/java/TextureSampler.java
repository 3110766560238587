/**
 * Builds a row of a two-level pattern, 0 or 4096 per column, from cell coordinates scaled by
 * scaleX and scaleY. edgeLimit sets where the edge band inside each cell begins. decodeField sets
 * these three values from a ByteReader.
 */
final class TextureSampler extends BaseFilter {

	private int edgeLimit = 204;
	private int scaleX = 1;
	private int scaleY = 1;

	/**
	 * Returns null when flag is false. Otherwise each column of line i becomes 0 or 4096, unless
	 * rowCache.dirty is false, which leaves the fetched line as is.
	 */
	final int[] getMonoRow(boolean flag, int i) {
		try {
			sampleCallCount++;
			if (!flag)
				return null;
			int[] is = rowCache.getRow(0, i);
			if (rowCache.dirty) {
				for (int x = 0; x < TextureDims.width; x++) {
					int u = TextureDims.columnOffsets[x];
					// v comes from the row index i, so it is the same for every column of the row.
					int v = GlTexture3.pixelBuffer[i];
					// Both shift counts reduce to 12 modulo 32, which divides by 4096. Example:
					// scaleX 4 and u 1500 give cellX = 6000 >> 12 = 1 and fracX = 1500 % 1024 * 4
					// = 1904. A scale of 0 makes 4096 / scale throw.
					int cellX = u * scaleX >> -85613108;
					int cellY = scaleY * v >> -1078185652;
					int fracX = u % (4096 / scaleX) * scaleX;
					int fracY = v % (4096 / scaleY) * scaleY;
					fill: {
						if (edgeLimit > fracY) {
							cellX -= cellY;
							// wrap the cell index into 0..3
							while (cellX < 0)
								cellX += 4;
							while (cellX > 3)
								cellX -= 4;
							if (cellX != 1 || fracX < edgeLimit) {
								is[x] = 0;
								break fill;
							}
						}
						if (edgeLimit > fracX) {
							int cell = cellX - cellY;
							while (cell < 0)
								cell += 4;
							while (cell > 3)
								cell -= 4;
							if (cell > 0) {
								is[x] = 0;
								break fill;
							}
						}

						is[x] = 4096;
					}
				}
			}
			return is;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"qfa.B(" + flag + ',' + i + ')');
		}
	}

	final void decodeField(int opcode, ByteReader stream, boolean flag) {
		try {
			// Opcodes 0 and 1 read one byte each, and opcode 2 reads an unsigned short. Other
			// opcodes read nothing and are only counted.
			if (opcode == 0)
				scaleX = stream.readUByte((byte) 64);
			else if (opcode == 1)
				scaleY = stream.readUByte((byte) 64);
			else if (opcode == 2)
				edgeLimit = stream.readUShort((byte) 80);

			settingsCount++;
			if (!flag)
				return;
			// defaultAlpha is static, so this changes it for every instance.
			defaultAlpha = 29;

		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					("qfa.C(" + opcode + ',' + (stream != null ? "{...}" :
																"null") +
							',' + flag + ')'));
		}
	}

	final static float rotateVector(float sx, int i, float sy, float sz,
			int index) {
		
		try {
			if (i != 1)
				rotateVector(-0.70175266F, 83, 0.5948563F, -1.2044399F, 96);
			sampleCount++;
			float[] fs = BaseRenderable.matrices[index];
			// Row index of BaseRenderable.matrices is dotted with (sy, sx, sz) in that order, so
			// the first column weights sy rather than sx.
			return (fs[0] * sy + fs[1] * sx + fs[2] * sz);
			
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("qfa.A(" + sx + ',' + i
					+ ',' + sy + ',' + sz + ',' + index + ')'));
		}
	}

	static int sampleCallCount;

	static int settingsCount;
	static int sampleCount;

	static short defaultAlpha = 205;

	public TextureSampler() {
		super(0, true);
	}
}
