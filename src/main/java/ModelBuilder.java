/**
 * Holds one periodic effect read from a byte stream. The stream constructor reads flags, a
 * position, a clamped coefficient table, a colour and a packed shape and angle byte, then creates
 * a Camera2 through RenderBase.createCamera2. applyShape turns shape into a preset of tileX (the
 * waveform), spread, scale and offset, and configure sets those four directly. update evaluates
 * the waveform at i and passes the result to effect.setIntensity. The protected constructor only
 * loads the default preset and leaves effect null, so update needs effect created first.
 */
final class ModelBuilder {
	/**
	 * Creates effect with an initial intensity of 1.0F; the stream constructor passes flag false.
	 */
	private final void initEffect
			(RenderBase model2,
			 boolean flag,
			 int x,
			 int spread, int y,
			 int z,
			 int scale) {
		try {
			if (flag)
				initEffect(null, false, 27, -46, -108, 107, -23);

			effect
					= model2.createCamera2(x, z, y,
					spread, scale, 1.0F);
			updateCount++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"ika.C("
							+ (model2 != null ? "{...}" : "null") + ','
							+ flag + ',' + x + ',' + spread + ',' + y
							+ ',' + z + ',' + scale + ')');
		}
	}

	/**
	 * pool is nulled first. The remainder then throws ArithmeticException, which is wrapped,
	 * whenever (i - 64) / 50 is 0, that is, for i from 15 to 113.
	 */
	public static void clearPool(int i) {
		try {
			pool = null;
			int remainder = -86 % ((i - 64) / 50);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"ika.D(" + i + ')');
		}
	}

	final void update(boolean reset, int i, boolean steady) {
		int ourReentryValue = client.reentryFlag;
		try {
			constructCount++;
			int level = 2048;
			if (!steady) {
				// The phase wraps into 0..2047, because the & applies after the addition. For
				// example, i = 100, spread = 2048, angle = 0 gives 4096 & 0x7ff = 0.
				int phase = i * spread / 50 + angle & 0x7ff;
				// Waveform 1 reads the sine table, 3 reads LookupTables.bufferB, 4 shifts the
				// phase, and 2 uses the phase itself. 5 is a triangle that rises to phase 1024 and
				// falls back before a shift. tileX 0, and steady true, keep the flat 2048.
				switch (tileX) {
					case 1:
						level = (TrigTables.sinTable[phase << -46186717]
								>> -536409916) + 1024;
						break;
					case 3:
						level = LookupTables.bufferB[phase]
								>> -1910480479;
						break;
					case 4:
						level = phase >> -167930102 << -262567413;
						break;
					case 2:
						level = phase;
						break;
					case 5:
						level = (~phase <= -1025 ? 2048 + -phase : phase)
								<< 18904577;
						break;
				}
				// with the control flag set every waveform falls through to the flat level
				if (ourReentryValue != 0)
					level = 2048;
			}
			// Subtracting a negation is an addition, so the intensity is (offset + the shifted
			// scale * level) / 2048.
			effect.setIntensity
					(-17359,
							(offset
									- -(scale * level >> 287014475))
							/ 2048.0F);
			// Reapplies the stored shape's preset. Because 4 is not 2048, this also clears
			// flipped.
			if (reset) {
				applyShape(4);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"ika.E(" + reset + ',' + i + ',' + steady + ')');
		}
	}

	final void configure(int offset, int check, int tileX, int spread, int scale) {
		try {
			// Throws ArithmeticException, which is wrapped, when (-74 - check) / 37 is 0, that is,
			// for check from -110 to -38. The fields are then left unchanged.
			int remainder = -90 % ((-74 - check) / 37);
			this.offset = offset;
			totalCount++;
			this.spread = spread;
			this.scale = scale;
			this.tileX = tileX;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					("ika.A(" + offset + ',' + check + ',' + tileX + ',' + spread
							+ ',' + scale + ')'));
		}
	}

	/**
	 * Any argument other than 2048 clears flipped, so both constructors keep the flag from the
	 * stream. Shapes 2, 3 and 14 to 16 select waveform 1, 4 and 5 waveform 4, 12 and 13 waveform
	 * 2, and 6 to 11 waveform 3. Within a pair, the shapes differ only in spread: 2048, 4096 or
	 * 8192. Every preset keeps offset + scale = 2048; for example, shape 10 gives 1536 + 512.
	 */
	private final void applyShape(int i) {
		int ourReentryValue = client.reentryFlag;
		try {
			if (i != 2048)
				flipped = false;
			switch (shape) {
				case 2:
					offset = 0;
					tileX = 1;
					spread = 2048;
					scale = 2048;
					break;
				case 3:
					spread = 4096;
					tileX = 1;
					offset = 0;
					scale = 2048;
					break;
				case 4:
					scale = 2048;
					spread = 2048;
					tileX = 4;
					offset = 0;
					break;
				case 5:
					offset = 0;
					spread = 8192;
					tileX = 4;
					scale = 2048;
					break;
				case 12:
					tileX = 2;
					offset = 0;
					scale = 2048;
					spread = 2048;
					break;
				case 13:
					tileX = 2;
					offset = 0;
					scale = 2048;
					spread = 8192;
					break;
				case 10:
					scale = 512;
					tileX = 3;
					offset = 1536;
					spread = 2048;
					break;
				case 11:
					scale = 512;
					spread = 4096;
					offset = 1536;
					tileX = 3;
					break;
				case 6:
					tileX = 3;
					scale = 768;
					spread = 2048;
					offset = 1280;
					break;
				case 7:
					spread = 4096;
					scale = 768;
					tileX = 3;
					offset = 1280;
					break;
				case 8:
					offset = 1024;
					scale = 1024;
					tileX = 3;
					spread = 2048;
					break;
				case 9:
					scale = 1024;
					spread = 4096;
					tileX = 3;
					offset = 1024;
					break;
				case 14:
					spread = 2048;
					scale = 768;
					offset = 1280;
					tileX = 1;
					break;
				case 15:
					spread = 4096;
					tileX = 1;
					offset = 1536;
					scale = 512;
					break;
				case 16:
					scale = 256;
					offset = 1792;
					spread = 8192;
					tileX = 1;
					break;
				default:
					spread = 2048;
					tileX = 0;
					scale = 2048;
					offset = 0;
					break;
			}
			// with the control flag set every shape falls through to the defaults
			if (ourReentryValue != 0) {
				spread = 2048;
				tileX = 0;
				scale = 2048;
				offset = 0;
			}
			shapeChangeCount++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"ika.B(" + i + ')');
		}
	}

	protected ModelBuilder() {
		try {
			if (LookupTables.bufferB == null)
				TableBuilder.build(8);
			applyShape(2048);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ika.<init>()");
		}
	}

	ModelBuilder(RenderBase model2, ByteReader data, int i) {
		try {
			if (LookupTables.bufferB == null)
				TableBuilder.build(8);
			// Bit 8 sets flipped and bit 16 sets mirror; only the low three bits remain in type.
			type = data.readUnsignedByte((byte) 64);
			flipped = (type & 8) != 0;
			mirror = ((type & 16) != 0);
			type &= 0x7;
			// Each coordinate is scaled up by a left shift of i.
			int x = data.readUnsignedShort((byte) 84) << i;
			int y = data.readUnsignedShort((byte) 27) << i;
			int z = data.readUnsignedShort((byte) 56) << i;
			int width = data.readUnsignedByte((byte) 64);
			// There are 2 * width + 1 coefficient words; for example, width 3 gives 7.
			int size = width * 2 + 1;
			coefficients = new short[size];
			int offset = 0;
			// Each word is split into srcOffset and srcSpread. srcOffset is clamped to size - 1
			// and srcSpread to size - srcOffset before both are packed back. With size 5, an
			// offset of 9 and a spread of 7 become 4 and 1.
			for (; (offset < coefficients.length);
			     offset++) {
				short value = (short) data.readUnsignedShort((byte) 34);
				int srcOffset = value >>> 440993896;
				int srcSpread = value & 0xff;
				if (size <= srcOffset)
					srcOffset = size - 1;
				if (srcSpread > -srcOffset + size)
					srcSpread = -srcOffset + size;
				short value2 = (short) BitOps.or(srcOffset << -1396938808,
						srcSpread);
				coefficients[offset] = value2;
			}
			// Subtracting the negated base spread adds it to the shifted width.
			int spread = (width << SceneObject4.sceneCount) - -LightSettings.baseSpread;
			int scale;
			// The colour comes from PaletteOverrides.colours, indexed by the raw word, when that
			// table exists. Otherwise it comes from ColorTables.colorTable after encodeShort.
			// Either way it becomes the scale argument of createCamera2.
			if (PaletteOverrides.colours == null)
				scale = ColorTables.colorTable[WorldInitializer.encodeShort(-594362713, data.readUnsignedShort((byte) 97)) & 0xffff];
			else
				scale = PaletteOverrides.colours[data.readUnsignedShort((byte) 49)];
			int packed = data.readUnsignedByte((byte) 64);
			// The low five bits give shape and the top three bits give angle. Shape 31 skips
			// applyShape and leaves tileX, spread, scale and offset at 0, so update then gives
			// intensity 0.
			shape = packed & 0x1f;
			angle = (packed & 0xe0) << -302297629;
			if (shape != 31)
				applyShape(2048);
			initEffect(model2, false, x, spread, y, z, scale);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"ika.<init>("
							+ (model2 != null ? "{...}" : "null") + ','
							+ (data != null ? "{...}" : "null") + ','
							+ i + ')');
		}
	}

	/**
	 * Waveform selector read by update. 0, or any value without a case, gives the flat level 2048.
	 */
	private int tileX;
	int type;
	private int offset;
	Camera2 effect;
	int shape;
	private int scale;
	private int spread;
	private int angle;
	boolean flipped;
	boolean mirror;
	short[] coefficients;
	static NamedEntry[] pool;
	static int updateCount;
	static int shapeChangeCount;
	static int totalCount;
	static int constructCount;
}
