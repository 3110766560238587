/**
 * Blends two input images pixel by pixel into either a three-channel colour row or a
 * single-channel row, using a third input as a 12-bit weight map. Each row call gets its output
 * arrays from the shared rowCache and recomputes them only when the cache reports them dirty.
 * Inputs 0 and 1 supply the same row of the two images and input 2 supplies the weights.
 * decodeField fills the monochrome flag from definition data, and interpolateState separately
 * memoizes world-state objects in AppletBase.cache under a hash of six integers.
 */
final class FrameInterpolator extends BaseFilter {
	public FrameInterpolator() {
		super(3, false);
	}

	private static short[] tableA = { 6798, 8741, 25238, 4626, 4550 };
	private static short[] tableB = { -10304, 9104, 25485, 4620, 4540 };

	static short[][] tables;

	static int readCalls;

	static final WorldInitializer interpolateState(int first, int second, int third, int fourth, int fifth,
			int guard, int sixth) {
		try {
			if (guard != 0)
				clearTables((byte) 124);
			stateCalls++;
			// Each argument is multiplied by its own constant and the products are XORed into one
			// 64-bit key; the renderer below receives the arguments in the order first, fourth,
			// third, second, fifth, sixth.
			long key = 76724863L * sixth
					^ (97549L * fourth ^ 67481L * first ^ 475427L * third ^ 986053L * second ^ 32147369L * fifth);
			WorldInitializer cached = (WorldInitializer) AppletBase.cache.get((byte) 125, key);
			if (cached != null)
				return cached;
			WorldInitializer created = RenderSlot.renderer.createWorldState(first, fourth, third, second, fifth, sixth);
			AppletBase.cache.put(key, 16337, created);
			return created;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					("pg.E(" + first + ',' + second + ',' + third + ',' + fourth + ',' + fifth + ',' + guard + ','
							+ sixth + ')'));
		}
	}

	public static void clearTables(byte guard) {
		try {
			tables = null;
			tableB = null;
			tableA = null;
			if (guard != 58)
				clearTables((byte) -84);
			tableC = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("pg.A(" + guard + ')'));
		}
	}

	final void decodeField(int index, ByteReader buffer, boolean guard) {
		try {
			if (guard)
				interpolateState(92, 52, -55, 34, 10, -104, -10);
			readCalls++;
			if (index != 0)
				return;
			// Only index 0 carries data; monochrome becomes true only when the byte read is
			// exactly 1.
			monochrome = buffer.readUByte((byte) 64) == 1;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					("pg.C(" + index + ',' + (buffer != null ? "{...}" : "null") + ',' + guard + ')'));
		}
	}

	final int[][] getColourRow(int row, byte guard) {
		int reentry = client.reentryFlag;
		try {
			rowCalls++;
			int[][] output = rowCache.getRows(row, (byte) -74);
			if (guard >= -47)
				tableC = null;
			if (rowCache.dirty) f1:
			{
				// Weights come from source 2 and colours from sources 0 and 1, one entry per pixel
				// up to TextureDims.width.
				int[] weights = getInputRow(row, -1150480797, 2);
				int[][] first = getRows(0, row, 29179);
				int[][] second = getRows(1, row, 29179);
				int[] outRed = output[0];
				int[] outGreen = output[1];
				int[] outBlue = output[2];
				int[] firstRed = first[0];
				int[] firstGreen = first[1];
				int[] firstBlue = first[2];
				int[] secondRed = second[0];
				int[] secondGreen = second[1];
				int[] secondBlue = second[2];
				int index = 0;
				boolean checkEnd;
				if (reentry != 0)
					checkEnd = false;
				else
					checkEnd = true;
				for (;;) {
					if (checkEnd) {
						if (TextureDims.width <= index)
							break f1;
						checkEnd = false;
					} else {
						int weight = weights[index];
						do {
							// A weight of 4096 is full strength and copies the first source, and a
							// weight of 0 (the ~weight != -1 test fails) copies the second, so
							// both skip the multiply.
							if (weight == 4096) {
								outRed[index] = firstRed[index];
								outGreen[index] = firstGreen[index];
								outBlue[index] = firstBlue[index];
								if (reentry == 0)
									break;
							}
							if (~weight != -1) {
								// Blend with 12-bit fixed-point weights
								int inverse = 4096 - weight;
								// Java masks each of these shift counts to its low five bits,
								// which gives 12, so each channel is (first*w + second*(4096-w)) /
								// 4096; for w=1024, first 200 and second 100 that is (204800 +
								// 307200) >> 12 = 125.
								outRed[index] = ((firstRed[index] * weight) + (secondRed[index] * inverse)) >> 1640569004;
								outGreen[index] = ((firstGreen[index] * weight) + (secondGreen[index] * inverse)) >> 1035783372;
								outBlue[index] = ((secondBlue[index] * inverse) + (firstBlue[index] * weight)) >> -355081172;
								if (reentry != 0) {
									outRed[index] = secondRed[index];
									outGreen[index] = secondGreen[index];
									outBlue[index] = secondBlue[index];
								}
							} else {
								outRed[index] = secondRed[index];
								outGreen[index] = secondGreen[index];
								outBlue[index] = secondBlue[index];
							}
						} while (false);
						index++;
						checkEnd = true;
					}
				}
			}
			return output;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("pg.D(" + row + ',' + guard + ')'));
		}
	}

	final int[] getMonoRow(boolean keepTables, int row) {
		int reentry = client.reentryFlag;
		try {
			lineCalls++;
			int[] output = rowCache.getRow(0, row);
			if (!keepTables)
				tables = null;
			if (rowCache.dirty) {
				int[] first = getInputRow(row, -1150480797, 0);
				int[] second = getInputRow(row, -1150480797, 1);
				int[] weights = getInputRow(row, -1150480797, 2);
				int index = 0;
				boolean checkEnd;
				if (reentry != 0)
					checkEnd = false;
				else
					checkEnd = true;
				for (;;) {
					if (checkEnd) {
						if (index >= TextureDims.width)
							break;
						checkEnd = false;
					} else {
						int weight = weights[index];
						do {
							if (weight != 4096) {
								if (~weight != -1) {
									// Subtracting the negated second term gives the same sum as in
									// getColourRow, and the shift count again reduces to 12, so
									// the blend is divided by 4096.
									output[index] = (((first[index] * weight) - (-(second[index] * (4096 - weight)))) >> -640626900);
									if (reentry == 0)
										break;
								}
								output[index] = second[index];
								if (reentry != 0)
									output[index] = first[index];
							} else
								output[index] = first[index];
						} while (false);
						index++;
						checkEnd = true;
					}
				}
			}
			return output;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("pg.B(" + keepTables + ',' + row + ')'));
		}
	}

	private static short[] tableC = { -1, -1, -1, -1, -1 };

	static int rowCalls;

	static int stateCalls;

	static int lineCalls;

	static {
		// Static initializers run in text order, so tableC's initializer has already run and all
		// three arrays are set here.
		tables = (new short[][] { tableA, tableB, tableC });
	}
}
