/**
 * A texture filter with three byte settings read by decodeField. getMonoRow fills a cached row
 * with 12-bit samples when the cache marks it dirty. Mode 0 uses the linear difference between
 * column and row offsets times sampleRate, while any other mode uses the distance from the 2048
 * centre times sampleRate and pi. The result then wraps to 0..4095 and is shaped by a sine
 * (filterMode 1) or a triangle (filterMode 2).
 */
final class SceneState2 extends BaseFilter {

	static int callCountN;

	private int	mode			= 0;

	private int	sampleRate		= 1;

	private int	filterMode		= 0;

	static int callCountB;

	static int callCountM;

	@Override
	final void decodeField(int group, ByteReader stream, boolean complete) {
		try {
			callCountN++;
			// Groups 0, 1 and 3 each read one unsigned byte, and other groups are ignored.
			// complete sets filterMode to 58, which matches neither shaping branch.
			if (group == 0) {
				mode = stream.readUnsignedByte((byte) 64);
			} else if (group == 1) {
				filterMode = stream.readUnsignedByte((byte) 64);
			} else if (group == 3) {
				sampleRate = stream.readUnsignedByte((byte) 64);
			}
			if (complete) {
				filterMode = 58;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("fj.C(").append(group).append(',').append(stream != null ? "{...}" : "null")
					.append(',').append(complete).append(')').toString());
		}
	}

	public SceneState2() {
		super(0, true);
	}

	@Override
	final void postDecode(int randomSeed) {
		try {
			HuffmanCodec.initTrigTables((byte) -96);
			if (randomSeed != -8) {
				postDecode(-9);
			}
			callCountF++;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("fj.F(").append(randomSeed).append(')').toString());
		}
	}

	@Override
	final int[] getMonoRow(boolean compensateStart, int destIndex) {
		try {
			callCountM++;
			if (!compensateStart) {
				mode = 101;
			}
			int[] samples = rowCache.getRow(0, destIndex);
			if (rowCache.dirty) {
				int dataIndex = GlTexture3.pixelBuffer[destIndex];
				// Centres the row offset on 2048 and halves it, so 3072 becomes 512.
				int u = dataIndex - 2048 >> 1;
				for (int sampleIndex = 0; sampleIndex < TextureDims.width; sampleIndex++) {
					int data = TextureDims.columnOffsets[sampleIndex];
					int altMod = data - 2048 >> 1;
					int result;
					if (mode == 0) {
						result = (sampleRate * (data - dataIndex));
					} else {
						// Distance in the same units as u. With u 512 and altMod 0, 262144 >> 12
						// is 64, 64 / 4096 is 0.015625, its square root is 0.125, and times 4096
						// gives 512.
						int length = (int) (Math.sqrt((u * u + altMod * altMod >> 12) / 4096.0F) * 4096.0);
						result = (int) (length * sampleRate * 3.141592653589793);
					}
					result &= 0xfff;
					if (filterMode == 1) {
						// The mask and shift give an index in 0..255, and the sum is halved, since
						// + binds before >>.
						result = 4096 + Model.sine[(result & 0xffb) >> 4] >> 1;
					} else if (filterMode == 2) {
						result = result - 2048;
						if (result < 0) {
							result = -result;
						}
						// Gives a triangle: 0 maps to 0, 1024 to 2048, and 2048 to 4096.
						result = 2048 - result << 1;
					}
					samples[sampleIndex] = result;
				}
			}
			return samples;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("fj.B(").append(compensateStart).append(',')
					.append(destIndex).append(')').toString());
		}
	}

	static final int lookupTable(int id, int index, byte category) {
		try {
			callCountB++;
			// throws for unexpected argument values
			int check = 84 / ((category - -57) / 37);
			// ~id == -2 holds only for id 1, so ids 1 and 3 use the corner flags (AbstractRenderer.shifts). The & 3 keeps the
			// index in 0..3 even for negative input.
			if (~id == -2 || id == 3) {
				return AbstractRenderer.shifts[index & 3];
			} else {
				return EntityDecoder.bitMasks[index & 3];
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("fj.E(").append(id).append(',').append(index).append(',')
					.append(category).append(')').toString());
		}
	}

	static ModelParser[] cachedLists	= new ModelParser[16];

	static MathUtil[] listCache	= new MathUtil[8];

	/**
	 * The arrays are nulled before the argument check, so they are cleared even when the check
	 * throws.
	 */
	public static void clearCaches(int opaque) {
		try {
			listCache = null;
			cachedLists = null;
			// throws for unexpected argument values
			int check = 28 / ((-45 - opaque) / 58);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("fj.A(").append(opaque).append(')').toString());
		}
	}

	static int callCountF;
}
