/**
 * Turns a list of gradient stops into a 257-entry packed colour table and maps an input row
 * through it into three per-channel rows. decodeField loads the stops, either as a preset from
 * setGradientPreset or as explicit stops from the stream. postDecode(-8) falls back to preset 1
 * when no stops exist and then calls fillPalette, which interpolates the stops into paletteTable.
 * getColourRow divides each input value by 16, looks it up in that table and unpacks it into rows
 * on a 12-bit scale, so postDecode must run first.
 */
final class GradientPalette extends BaseFilter {
	private int[][]	gradientStops;	// [stop][0=position,1=R,2=G,3=B]
	private int[]	paletteTable	= new int[257];

	public GradientPalette() {
		super(1, false);
	}

	final void decodeField(int step, ByteReader buffer, boolean flag) {
		int reentry = client.reentryFlag;
		try {
			if (step == 0) {
				// A nonzero byte selects built-in stops; zero means the stop list follows in the
				// stream.
				int preset = buffer.readUnsignedByte((byte) 64);
				if (preset != 0)
					setGradientPreset(0, preset);
				if (preset == 0 || reentry != 0) {
					// The count is one unsigned byte, so there are at most 255 stops; a count of 0
					// makes fillPalette skip its loop and keep the previous table.
					gradientStops = new int[buffer.readUnsignedByte((byte) 64)][4];
					for (int stop = 0; ~stop > ~gradientStops.length; stop++) {
						// fillPalette compares this unsigned short with table index times 16, so
						// positions 0 to 4096 span the table.
						gradientStops[stop][0] = buffer.readUnsignedShort((byte) 79); // position
																						// (or
																						// distance
																						// value)
						gradientStops[stop][1] = buffer.readUnsignedByte((byte) 64) << 4; // red
						// Each channel byte is shifted left 4, giving 0 to 4080 on the preset
						// scale; fillPalette shifts it back by 4.
						gradientStops[stop][2] = buffer.readUnsignedByte((byte) 64) << 4; // green
						gradientStops[stop][3] = buffer.readUnsignedByte((byte) 64) << 4; // blue
					}
				}
			}
			readCalls++;
			// clearCaches(-106) passes its -90 guard and nulls the three shared static caches.
			if (flag)
				clearCaches(-106);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"vi.C(" + step + ',' + (buffer != null ? "{...}" : "null")
							+ ',' + flag + ')');
		}
	}

	final int[][] getColourRow(int variant, byte buffer) {
		try {
			colorCalls++;
			int[][] colorTables = rowCache.getRows(variant, (byte) -74);
			if (buffer >= -47) {
				// With step 46 decodeField reads nothing and only counts the call, so a null
				// buffer is accepted.
				decodeField(46, null, false);
			}

			if (rowCache.dirty) {
				int[] source = getInputRow(variant, -1150480797, 0);
				int[] redPalette = colorTables[0];
				int[] greenPalette = colorTables[1];
				int[] bluePalette = colorTables[2];
				for (int tileHeight = 0; ~tileHeight > ~TextureDims.width; tileHeight++) {
					// Input values are divided by 16 to index the table; negatives clamp to entry
					// 0 and values from 4112 up clamp to entry 256.
					int mappedIndex = source[tileHeight] >> 4;
					if (~mappedIndex > -1)
						mappedIndex = 0;
					if (mappedIndex > 256)
						mappedIndex = 256;
					int colorRaw = paletteTable[mappedIndex];

					// Each packed byte returns to the 12-bit scale: for 0x804020 the rows get
					// 2048, 1024 and 512.
					redPalette[tileHeight] = Buffer3.bitAnd(colorRaw, 16711680) >> 12;
					greenPalette[tileHeight] = Buffer3.bitAnd(65280, colorRaw) >> 4;
					bluePalette[tileHeight] = Buffer3.bitAnd(colorRaw << 4, 4080);
				}
			}
			return colorTables;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"vi.D(" + variant + ',' + buffer + ')');
		}
	}

	private final void fillPalette(int unused) {
		try {
			// With the argument -118 the divisor is (-75+118)/41 = 1, so this is 0; arguments from
			// -115 to -35 make the divisor 0 and throw ArithmeticException.
			int unusedRemainder = -59 % ((-75 - unused) / 41);
			fillCalls++;
			
			int stopCount = gradientStops.length;
			if (~stopCount < -1) {
				for (int stopIndex = 0; stopIndex < 257; stopIndex++) {
					int scan = 0;
					int lowPos = stopIndex << 4;
					int highPos = 0;
					// Counts the stops at or before lowPos and leaves highPos at the first stop
					// past it, which holds only if stops are sorted by ascending position.
					while (stopCount > scan && ~gradientStops[scan][0] >= ~lowPos) {
						highPos++;
						scan++;
					}
					int highR;
					int highB;
					int highG;
					// Past the last stop, the last stop's colour is held; before the first stop
					// (highPos 0), the first stop's colour is used.
					if (stopCount <= highPos) {
						int[] gradStop = gradientStops[-1 + stopCount];
						highG = gradStop[1];
						highR = gradStop[2];
						highB = gradStop[3];
					} else {
						int[] gradStop = gradientStops[highPos];
						if (highPos > 0) {
							// interpolate between the surrounding stops in 12-bit fixed point
							int[] prevStop = gradientStops[highPos - 1];
							// Gives the upper stop's weight in 1/4096 units, and the subtraction
							// binds before the shift. With preset 1 at entry 128, lowPos is 2048
							// and the weight is 2048, so a channel running from 0 to 4096 gives
							// 2048, then 128 after the shift by 4.
							int prevWeight = (lowPos - prevStop[0] << 12) / (gradStop[0] - prevStop[0]);
							int nextWeight = prevWeight;
							prevWeight = 4096 - prevWeight;
							highG = (prevWeight * prevStop[1]) + nextWeight * gradStop[1] >> 12;
							highR = prevWeight * prevStop[2] + gradStop[2] * nextWeight >> 12;
							highB = nextWeight * gradStop[3] - -(prevWeight * prevStop[3]) >> 12;
						} else {
							highG = gradStop[1];
							highR = gradStop[2];
							highB = gradStop[3];
						}
					}
					// Moves back to 0 to 255 before clamping, so 4096 becomes 256 and clamps to
					// 255.
					highB >>= 4;
					highG >>= 4;
					highR >>= 4;
					if (~highB > -1)
						highB = 0;
					else if (~highB < -256)
						highB = 255;

					if (~highR > -1)
						highR = 0;
					else if (highR > 255)
						highR = 255;

					if (highG < 0)
						highG = 0;
					else if (highG > 255)
						highG = 255;

					// Stop component 1 goes to bits 16 to 23, component 2 to bits 8 to 15 and
					// component 3 to bits 0 to 7, which getColourRow unpacks into rows 0, 1 and 2.
					paletteTable[stopIndex] = Bits.bitOr(
							Bits.bitOr(highR << 8, highG << 16), highB);
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"vi.H(" + unused + ')');
		}
	}

	final void postDecode(int inited) {
		try {
			if (inited != -8)
				return;
			initCalls++;
			// With step 0, setGradientPreset returns without calling back into postDecode.
			if (gradientStops == null)
				setGradientPreset(0, 1);
			fillPalette(-118);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"vi.F(" + inited + ')');
		}
	}

	private final void setGradientPreset(int step, int preset) {
		int flag = client.reentryFlag;
		try {
			presetCalls++;
			// the cases only fall through while the reentry flag is set
			if (~preset != -1)
				switch (preset) {
				case 1:
					gradientStops = new int[][] { { 0, 0, 0, 0 },
							{ 4096, 4096, 4096, 4096 } };
					if (flag == 0)
						break;
				case 2:
					gradientStops = new int[][] {
							{ 0, 2650, 2602, 2361 }, { 2867, 2313, 1799, 1558 },
							{ 3072, 2618, 1734, 1413 }, { 3276, 2296, 1220, 947 },
							{ 3481, 2072, 963, 722 }, { 3686, 2730, 2152, 1766 },
							{ 3891, 2232, 1060, 915 }, { 4096, 1686, 1413, 1140 } };
					if (flag == 0)
						break;
				case 3:
					gradientStops = new int[][] {
							{ 0, 0, 0, 4096 }, { 663, 0, 4096, 4096 },
							{ 1363, 0, 4096, 0 },
							{ 2048, 4096, 4096, 0 }, { 2727, 4096, 0, 0 },
							{ 3411, 4096, 0, 4096 },
							{ 4096, 0, 0, 4096 } };
					if (flag == 0)
						break;
				case 4:
					gradientStops = new int[][] {
							{ 0, 0, 0, 0 }, { 1843, 0, 0, 1493 },
							{ 2457, 0, 0, 2939 }, { 2781, 0, 1124, 3565 },
							{ 3481, 546, 3084, 4031 }, { 4096, 4096, 4096, 4096 } };
					if (flag == 0)
						break;
				case 5:
					gradientStops = new int[][] {
							{ 0, 80, 192, 321 }, { 155, 321, 449, 562 },
							{ 389, 578, 690, 803 }, { 671, 947, 995, 1140 },
							{ 897, 1285, 1397, 1509 }, { 1175, 1525, 1429, 1413 },
							{ 1368, 1734, 1461, 1333 }, { 1507, 1413, 1525, 1702 },
							{ 1736, 1108, 1590, 2056 }, { 2088, 1766, 2056, 2666 },
							{ 2355, 2409, 2586, 3276 },	{ 2691, 3116, 3148, 3228 },
							{ 3031, 3806, 3710, 3196 }, { 3522, 3437, 3421, 3019 },
							{ 3727, 3116, 3148, 3228 }, { 4096, 2377, 2505, 2746 } };
					if (flag == 0)
						break;
				case 6:
					gradientStops = new int[][] { { 2048, 0, 4096, 0 },
							{ 2867, 4096, 4096, 0 }, { 3276, 4096, 4096, 0 },
							{ 4096, 4096, 0, 0 } };
					if (flag == 0)
						break;
				default:
					throw new RuntimeException("Invalid gradient preset");
				}
			// Step 0, as passed by readGradients, leaves the palette to be rebuilt through
			// postDecode(-8).
			if (step == 0)
				return;
			postDecode(-32);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"vi.E(" + step + ',' + preset + ')');
		}
	}

	static final void updateSmoothing(int check, Mobile mobile) {
		try {
			gradientCalls++;
			// This is the number of cycles left; each call moves tileX and priority by the
			// remaining distance divided by it, so 0 throws ArithmeticException.
			int remaining = -Dialog.clientCycle + mobile.moveStartCycle;
			// With check 8192, both getSize calls receive -12840. Example: targetX 3 and size 1
			// give a target of 1792.
			int deltaX = -mobile.tileX + 512 * mobile.targetX + 256 * mobile.getSize(check ^ 0xffffedd8);
			int deltaY = -mobile.priority + 512 * mobile.targetZ + 256 * mobile.getSize(-12840);
			// Uses truncating division: tileX 1280 heading for 1792 with 4 cycles left moves by
			// 128 to 1408.
			mobile.tileX += deltaX / remaining;
			mobile.priority += deltaY / remaining;
			mobile.modelCount = 0;
			if (mobile.moveDirection == 0)
				mobile.faceAngle(8192, -1);
			if (mobile.moveDirection == 1)
				mobile.faceAngle(12288, -1);
			// Directions 2 and 3 set a facing only when check is 8192, which also makes check ^
			// 0xffffdfff equal -1, the argument the other calls pass.
			if (check == 8192) {
				if (~mobile.moveDirection == -3)
					mobile.faceAngle(0, -1);
				if (~mobile.moveDirection == -4)
					mobile.faceAngle(4096, check ^ 0xffffdfff);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "vi.G(" + check + ','
					+ ((mobile != null) ? "{...}" : "null") + ')');
		}
	}

	public static void clearCaches(int key) {
		try {
			if (key > -90)
				return;
			cacheLongs = null;
			gradientSizes = null;
			cacheInts = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "vi.A(" + key + ')');
		}
	}

	/** Steps taken by the last PathWalker.step, read with StepResult.direction by CrcTables. */
	static int				stepCount;
	/**
	 * These count calls: colorCalls for getColourRow, presetCalls for setGradientPreset, initCalls
	 * for postDecode past its guard, gradientCalls for updateSmoothing, fillCalls for fillPalette.
	 */
	static int				colorCalls;
	static int				presetCalls;
	static int				initCalls;
	static int				gradientCalls;
	static int				fillCalls;

	static int[]			cacheInts							= new int[200];
	static long[]			cacheLongs;

	static int[][]			gradientSizes						= {
			new int[] { 0, 2, 4, 6 }, new int[] { 6, 0, 2, 4 },
			new int[] { 6, 0, 2 }, new int[] { 2, 6, 0 },
			new int[] { 0, 2, 6 }, new int[] { 6, 0, 2 },
			new int[] { 5, 6, 0, 1, 2, 4 }, new int[] { 7, 2, 4, 4 },
			new int[] { 2, 4, 4, 7 }, new int[] { 6, 6, 4, 0, 2, 2 },
			new int[] { 0, 2, 2, 6, 6, 4 }, new int[] { 0, 2, 2, 4, 6, 6 },
			new int[] { 0, 2, 4, 6 } };
	static int				unusedLimit							= -50;
	static int				readCalls;
}
