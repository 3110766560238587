/**
 * Box-blurs a texture row by row, for one channel through getMonoRow or for three through
 * getColourRow. Each call takes its output arrays from rowCache and recomputes them only when the
 * cache marks them dirty. Every source row in a band of 2*horizontalRadius+1 rows around the
 * target is averaged along x over a sliding window of 2*verticalRadius+1 columns, and then the
 * band is averaged column by column. decodeField sets both radii from a byte buffer, so it should
 * run before any rows are read. Sums are scaled by fixed-point reciprocals (65536 / count, then >>
 * 16) instead of being divided.
 */
final class BoxBlurFilter extends BaseFilter {

	static int frameCount;
	/**
	 * Incremented once per getColourRow call.
	 */
	static int blurTripleCalls;
	/**
	 * Incremented once per getMonoRow call.
	 */
	static int blurSingleCalls;
	/**
	 * Incremented at the end of each decodeField call that does not throw.
	 */
	static int settingsReads;

	/**
	 * Horizontal radius
	 */
	private int horizontalRadius = 1;
	/**
	 * Vertical radius
	 */
	private int verticalRadius = 1;

	@Override
	final int[] getMonoRow(boolean keepCache, int row) {
		try {
			blurSingleCalls++;
			// Passing false also drops the shared static cache array, the same one that clearCache
			// nulls.
			if(!keepCache) {
				cache = null;
			}
			int[] output = rowCache.getRow(0, row);
			// Clean cached rows are returned as they are; only a dirty row is recomputed.
			if(rowCache.dirty) {
				int rowCount = 1 + (horizontalRadius + horizontalRadius);
				// Fixed-point reciprocal: with horizontalRadius 1, rowCount is 3 and rowScale is
				// 21845, so three values of 4096 give 12288 * 21845 >> 16 = 4095, the truncated
				// mean.
				int rowScale = 65536 / rowCount;
				int columnScale = 65536 / (1 + verticalRadius + verticalRadius);
				int[][] rows = new int[rowCount][];
				// Blur each source row horizontally, then average the rows vertically
				for(int y = row + -horizontalRadius;; y++) {
					// Once every row of the band is filled, average the rows into output and stop.
					if(y > row + horizontalRadius) {
						int x = 0;
						do {
							if(x >= TextureDims.width) {
								break;
							}
							int sum = 0;
							for(int j = 0; j < rowCount; j++) {
								sum += rows[j][x];
							}
							output[x] = rowScale * sum >> 16;
							x++;
						} while(true);
						break;
					}
					// The row index is masked with heightMask rather than clamped, so rows above
					// row 0 come from masked negative indices.
					int[] input = getInputRow(y & TextureDims.heightMask, -1150480797, 0);
					int[] blurred = new int[TextureDims.width];
					int sum = 0;
					// Seed the window with columns -verticalRadius..verticalRadius, each index
					// masked with widthMask, before sliding it.
					for(int k = -verticalRadius; k <= verticalRadius;) {
						sum += input[k & TextureDims.widthMask];
						k++;
					}
					for(int x = 0; x < TextureDims.width; x++) {
						blurred[x] = columnScale * sum >> 16;
						// Slide the window one column by dropping its leftmost column and adding
						// the next one on the right, so each step costs the same whatever the
						// radius.
						sum -= input[TextureDims.widthMask & -verticalRadius + x];
						sum += input[TextureDims.widthMask & x + 1 + verticalRadius];
					}
					// Slot y - row + horizontalRadius runs from 0 to rowCount-1, with the top of
					// the band first.
					rows[-row + (y + horizontalRadius)] = blurred;
				}
			}
			return output;
		} catch (RuntimeException e) {
			// Wraps any runtime failure with a tag and the call's arguments.
			throw ErrorWrapper.wrap(e, new StringBuffer("ia.B(").append(keepCache).append(',').append(row).append(')').toString());
		}
	}

	@Override
	final int[][] getColourRow(int row, byte check) {
		try {
			blurTripleCalls++;
			int[][] output = rowCache.getRows(row, (byte) -74);
			// A check of -47 or above drops the static cache; lower values keep it.
			if(check >= -47) {
				cache = null;
			}
			// Same two passes as getMonoRow, run on three channel arrays in step.
			if(rowCache.dirty) {
				int rowCount = horizontalRadius + (horizontalRadius + 1);
				int rowScale = 65536 / rowCount;
				int columnScale = 65536 / (1 + verticalRadius + verticalRadius);
				int[][][] rows = new int[rowCount][][];
				// Blur each source row horizontally, then average the rows vertically
				for(int y = row + -horizontalRadius;; y++) {
					if(y > row + horizontalRadius) {
						int[] out0 = output[0];
						int[] out1 = output[1];
						int[] out2 = output[2];
						int x = 0;
						do {
							if(x >= TextureDims.width) {
								break;
							}
							int sum0 = 0;
							int sum1 = 0;
							int sum2 = 0;
							for(int j = 0; j < rowCount; j++) {
								int[][] blurredRow = rows[j];
								sum2 += blurredRow[2][x];
								sum0 += blurredRow[0][x];
								sum1 += blurredRow[1][x];
							}
							out0[x] = sum0 * rowScale >> 16;
							out1[x] = sum1 * rowScale >> 16;
							out2[x] = rowScale * sum2 >> 16;
							x++;
						} while(true);
						break;
					}
					// Fetches the three channel arrays of the masked source row.
					int[][] input = getRows(0, y & TextureDims.heightMask, 29179);
					int[][] blurred = new int[3][TextureDims.width];
					int sum0 = 0;
					int sum1 = 0;
					int sum2 = 0;
					int[] in0 = input[0];
					int[] in1 = input[1];
					int[] in2 = input[2];
					for(int k = -verticalRadius; k <= verticalRadius;) {
						sum2 += in2[k & TextureDims.widthMask];
						sum0 += in0[k & TextureDims.widthMask];
						sum1 += in1[k & TextureDims.widthMask];
						k++;
					}
					for(int x = 0; x < TextureDims.width; x++) {
						blurred[2][x] = sum2 * columnScale >> 16;
						int value1 = sum1 * columnScale >> 16;
						blurred[0][x] = columnScale * sum0 >> 16;
						blurred[1][x] = value1;
						sum2 -= in2[TextureDims.widthMask & -verticalRadius + x];
						sum0 -= in0[TextureDims.widthMask & -verticalRadius + x];
						sum1 -= in1[TextureDims.widthMask & x + -verticalRadius];
						sum2 += in2[x + 1 + verticalRadius & TextureDims.widthMask];
						sum0 += in0[TextureDims.widthMask & x + 1 + verticalRadius];
						sum1 += in1[x + 1 + verticalRadius & TextureDims.widthMask];
					}

					rows[y + (-row + horizontalRadius)] = blurred;
				}

			}
			return output;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("ia.D(").append(row).append(',').append(check).append(')').toString());
		}
	}

	static String[] cache = null;

	/**
	 * Clear the cache
	 */
	public static void clearCache(int i) {
		try {
			cache = null;
			// An argument of zero returns right after the clear.
			if (i == 0) {
				return;
			}
			clearCache(-80);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("ia.A(").append(i).append(')').toString());
		}
	}

	public BoxBlurFilter() {
		super(1, false);
	}

	@Override
	final void decodeField(int value, ByteReader buffer, boolean lock) {
		try {
			switch (value) {
				// Each setting is read as an unsigned byte, so a radius is 0..255; radius 0 gives
				// a window of 1 and a scale of 65536, which leaves the data unchanged. Ids other
				// than 0, 1 and 2 change nothing.
				case 0 -> {
					/**
					 * Fetch vertical radius from primary buffer
					 */
					verticalRadius = buffer.readUnsignedByte((byte) 64);
				}
				case 1 -> {
					/**
					 * Fetch horizontal radius from primary buffer
					 */
					horizontalRadius = buffer.readUnsignedByte((byte) 64);
				}
				// Only a byte of exactly 1 sets monochrome; every other byte clears it.
				case 2 -> {
					/*
					 * Fetch Network boolean
					 */
					monochrome = buffer.readUnsignedByte((byte) 64) == 1;
				}
				default -> {
					// Do nothing
				}
			}
			/**
			 * Recurse
			 */
			if (lock) {
				decodeField(-106, null, true);
			}
			settingsReads++;
		} catch (RuntimeException e) {
			// The buffer is shown only as present or null.
			throw ErrorWrapper.wrap(e,
					new StringBuffer("ia.C(").append(value).append(',').append(buffer != null ? "{...}" : "null").append(',')
					.append(lock).append(')').toString());
		}
	}
	/** Option byte the login reply gives. */
	static int value;
}
