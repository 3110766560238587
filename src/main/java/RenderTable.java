/**
 * Holds three fixed-point factors, with 4096 as one, that decodeField reads as unsigned shorts,
 * and rebuilds three output rows from three input rows when rowCache is dirty. A column whose
 * three inputs agree is multiplied by the factors and shifted right by 12; any other column gets
 * the bare factors.
 */
final class RenderTable extends BaseFilter {

	private int scaleX;
	static int callCount;
	static Flags cache;
	static ObjectCache font;
	static Drawable target;
	private int offsetY;
	static int tableCalls;
	private int scaleY;
	static float alphaScale;
	static int settingCalls;

	public static void clearStatics(byte check) {
		try {
			if (check != 45)
				font = null;
			font = null;
			target = null;
			cache = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(
					runtimeexception,
					(new StringBuffer("sd.E(")).append(check)
							.append(')').toString());
		}
	}

	/**
	 * Without vertexIndices, the table from getTable is returned as it is. The loop reads
	 * TextureDims.width entries, so every input row must be at least that long.
	 */
	final int[][] getColourRow(int i, byte check) {
		try {
			tableCalls++;
			int output[][] = rowCache.getRows(i, (byte) -74);
			if (rowCache.dirty) {
				int input[][] = getRows(0, i, 29179);
				int input0[] = input[0];
				int input1[] = input[1];
				int input2[] = input[2];
				int output0[] = output[0];
				int output1[] = output[1];
				int output2[] = output[2];
				// with the flag set, the first pass skips the bound test
				boolean skipTest = client.reentryFlag != 0;
				for (int k = 0; skipTest || TextureDims.width > k; k++) {
					skipTest = false;
					int v0 = input0[k];
					int v2 = input2[k];
					int v1 = input1[k];
					// ~v1 == ~v2 holds exactly when v1 == v2. Each shift count keeps its low five
					// bits, 12 here, so with scaleX 2048 an input of 200 gives 100. Input 2 feeds
					// output 1 and input 1 feeds output 2.
					if (v2 == v0 && ~v1 == ~v2) {
						output0[k] = v0 * scaleX >> 2096832876;
						output1[k] = v2 * offsetY >> -501160084;
						output2[k] = v1 * scaleY >> -1538687444;
					} else {
						output0[k] = scaleX;
						output1[k] = offsetY;
						output2[k] = scaleY;
						if (client.reentryFlag != 0) {
							output0[k] = v0 * scaleX >> 2096832876;
							output1[k] = v2 * offsetY >> -501160084;
							output2[k] = v1 * scaleY >> -1538687444;
						}
					}
				}

			}
			if (check >= -47) {
				shiftRight(27, 9);
			}
			return output;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(
					runtimeexception,
					(new StringBuffer("sd.D(")).append(i)
							.append(',').append(check).append(')')
							.toString());
		}
	}

	/**
	 * At 4096 each factor is one, so equal columns pass through unchanged until decodeField sets
	 * others.
	 */
	public RenderTable() {
		super(1, false);
		scaleX = 4096;
		scaleY = 4096;
		offsetY = 4096;
	}

	/**
	 * Opcode 0 sets scaleX, 1 offsetY and 2 scaleY; other opcodes, or flag true, read nothing.
	 */
	final void decodeField(int i, ByteReader bytereader, boolean flag) {
		try {
			settingCalls++;
			if (!flag) {
				switch (i) {
				case 1:
					offsetY = bytereader.readUnsignedShort((byte) 91);
					break;

				case 2:
					if (client.reentryFlag == 0) {
						scaleY = bytereader.readUnsignedShort((byte) 98);
						break;
					}
					// falls through to the first setting when the flag is set
				case 0:
					scaleX = bytereader.readUnsignedShort((byte) 20);
					break;
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(
					runtimeexception,
					(new StringBuffer("sd.C(")).append(i)
							.append(',').append(bytereader != null ? "{...}" : "null")
							.append(',').append(flag)
							.append(')').toString());
		}
	}

	/**
	 * Returns i unsigned-shifted by 10, the low five bits of the count, so 4096 gives 4. (i1 + 1)
	 * / 33 must be nonzero, else the division throws ArithmeticException.
	 */
	static final int shiftRight(int i, int i1) {
		try {
			int i2 = 73 / ((i1 - -1) / 33);
			callCount++;
			return i >>> 75136554;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(
					runtimeexception,
					(new StringBuffer("sd.A(")).append(i)
							.append(',').append(i1).append(')').toString());
		}
	}

	static {
		cache = new Flags(2);
		settingCalls = 0;
		callCount = 0;
		tableCalls = 0;
	}
}
