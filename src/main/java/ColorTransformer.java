/**
 * Replaces pixels close to a reference colour. A pixel is scaled only if each of its red, green
 * and blue values lies within threshold of referenceRgb; otherwise it is copied unchanged. Scaling
 * uses 12-bit fixed point, where 4096 keeps a value as it is. decodeField reads the threshold, the
 * three scales and the packed reference colour, and getColourRow uses them for each cached row.
 * The static helpers build and send a position packet, set a backup store and clear shared tables.
 */
final class ColorTransformer extends BaseFilter {

	final int[][] getColourRow(int i, byte mode) {
		boolean flag = client.reentryFlag != 0;
		try {
			++smoothCount;
			int[][] output = rowCache.getRows(i, (byte) -74);
			// Rows are recomputed only when the row cache marks them dirty; otherwise the cached
			// output is returned unchanged.
			if (rowCache.dirty) {
				int[][] input = getRows(0, i, 29179);
				int[] inRed = input[0];
				int[] inGreen = input[1];
				int[] inBlue = input[2];
				int[] outRed = output[0];
				int[] outGreen = output[1];
				int[] outBlue = output[2];
				// channels near the reference colour are scaled, others copied
				for (int x = 0; (flag && x == 0) || x < (TextureDims.width); x++) {
					int red = inRed[x];
					int diff = red - referenceRgb[0];
					if (diff < 0)
						diff = -diff;
					// Example with threshold 409: reference red 2048 and input red 2600 differ by
					// 552, so the pixel is copied. An input of 2300 differs by 252 and goes on to
					// the green test.
					if (diff > threshold) {
						outRed[x] = red;
						outGreen[x] = inGreen[x];
						outBlue[x] = inBlue[x];
						if (!flag)
							continue;
					}
					int green = inGreen[x];
					diff = green - referenceRgb[1];
					if (diff < 0)
						diff = -diff;
					if (diff > threshold) {
						outRed[x] = red;
						outGreen[x] = green;
						outBlue[x] = inBlue[x];
						if (!flag)
							continue;
					}
					int blue = inBlue[x];
					diff = blue - referenceRgb[2];
					if (diff < 0)
						diff = -diff;
					if (diff > threshold) {
						outRed[x] = red;
						outGreen[x] = green;
						outBlue[x] = blue;
						if (flag) {
							outRed[x] = (red * scaleH) >> 12;
							outGreen[x] = (green * scaleO) >> 12;
							outBlue[x] = (scaleQ * blue) >> 12;
						}
					} else {
						// All three channels were within threshold. A scale of 2048 halves a
						// channel, so red 2300 becomes (2300 * 2048) >> 12 = 1150.
						outRed[x] = (red * scaleH) >> 12;
						outGreen[x] = (green * scaleO) >> 12;
						outBlue[x] = (scaleQ * blue) >> 12;
					}
				}
			}
			if (mode >= -47)
				resetTables((byte) 118);
			return output;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, (("qc.D(" + i) + ',' + mode)
					+ ')');
		}
	}

	static int smoothCount = 0;

	final void decodeField(int option, ByteReader reader, boolean bool) {
		boolean flag = client.reentryFlag != 0;
		try {
			if (bool)
				return;
			parameters: {
				colour: {
					// Option 0 sets threshold, 1 the blue scale (scaleQ), 2 the green scale
					// (scaleO) and 3 the red scale (scaleH). Option 4 reads the reference colour;
					// any other option reads nothing.
					switch (option) {
					case 4:
						if (!flag)
							break colour;
					case 0:
						threshold = reader.readValue((byte) 46);
						if (!flag)
							break parameters;
					case 1:
						scaleQ = reader.readValue((byte) 22);
						if (!flag)
							break parameters;
					case 2:
						scaleO = reader.readValue((byte) 101);
						if (!flag)
							break parameters;
					case 3:
						scaleH = reader.readValue((byte) 24);
						if (!flag)
							break parameters;
						break;
					default:
						break parameters;
					}
				}
				// Each 8-bit channel of the packed RGB is shifted left by 4 to match the pixel
				// range. 0x102030 gives red 256, green 512 and blue 768.
				int i = reader.readRgb(bool);
				referenceRgb[1] = (Buffer3.bitAnd(i >> 4, 4080));
				referenceRgb[2] = ((Buffer3.bitAnd(255, i)) << 4);
				referenceRgb[0] = ((Buffer3.bitAnd(i, 16711680)) >> 12);
			}
			drawCount++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, (("qc.C(" + option) + ','
					+ (reader != null ? "{...}" : "null"))
					+ ',' + bool + ')');
		}
	}

	final static void sendPositionPacket(ObjectDef def, int distance,
			ObjectDef parent) {
		try {
			++readCount;
			RenderCache.spareCount++;
			ViewFactory packet = (ResourceCache.buildRequest(Model2.packetType,
					0, (GameStateHelper.cachedMenu)));
			packet.owner.writeValue(-110, (parent.uid));
			// The write order sets the packet layout. Only when distance is -25 or less are the
			// remaining fields written and the packet passed to transferBuffer.
			if (distance > -25)
				return;
			packet.owner.writeTaggedValue((byte) -119, (parent.itemId));
			packet.owner.writeFlaggedValue(def.parentId, true);
			packet.owner.writeFlaggedValue(def.itemId, true);
			packet.owner.writeKeyedValue(-516533072, (def.uid));
			packet.owner.writeFlaggedValue(parent.parentId, true);
			BufferTransfer.transferBuffer((byte) -100, packet);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ((("qc.E("
					+ (def != null ? "{...}" : "null")) + ',' + distance) + ','
					+ (parent != null ? "{...}" : "null")) + ')');
		}
	}

	final static void setTarget(int i, ArchiveCache2 cache) {
		try {
			// The division fails when (i + 74) / 36 is 0, for i from -109 to -39. For example, i =
			// -50 gives 24 / 36 = 0, and the ArithmeticException is wrapped.
			int check = 110 / ((i + 74) / 36);
			RenderCache2.backupStore = cache;
			updateCount++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"qc.A(" + i + ',' + (cache != null ? "{...}" : "null")
							+ ')');
		}
	}

	public static void resetTables(byte i) {
		try {
			// Tables are cleared only for arguments below -108; any larger value returns at once.
			if (i >= -108)
				return;
			palette = null;
			weights = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qc.G(" + i + ')');
		}
	}

	static int[] weights = { 4, 2, 1, 1, 2, 2, 3, 1, 3, 3, 3, 2, 0 };

	private int scaleQ;
	static int updateCount = 0;
	static int drawCount = 0;
	static long seed = 0L;
	private int[] referenceRgb;
	static PingWorker palette = new PingWorker();
	private int scaleO;
	static int readCount;
	private int scaleH;
	private int threshold;

	public ColorTransformer() {
		super(1, false);
		// Scales of 4096 leave channels unchanged, and a threshold of 409 is about a tenth of that
		// full scale.
		scaleO = scaleH = 4096;
		threshold = 409;
		scaleQ = 4096;
		referenceRgb = new int[3];
	}

	static int unusedCount = 0;
	static int enabled = 1;
}
