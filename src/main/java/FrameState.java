/**
 * Decodes one setting update from a ByteReader and applies it to a Cache2. dispatch fills four
 * instance fields (two ints, then two unsigned bytes), and process later hands them to
 * cache.update, so dispatch must run on an instance before process. The static helpers publish
 * values into other classes' statics (setContext), drop the shared slots and buffer (clearState),
 * and build a 64-bit key from an Interactive and its ModelDefinition (packKey). Most methods bump
 * a static call counter, and every method rethrows a RuntimeException through ErrorWrapper.wrap
 * with a tag that names the method and its arguments.
 */
final class FrameState extends ActionHandler
{

	private int settingKey;
	static int readCount;
	private int bits;
	private int lowBit;
	private int highBit;
	static WidgetDefaults buffer = new WidgetDefaults(65, 6);
	static int frameCount;

	/**
	 * Reads settingKey and bits as ints, then lowBit and highBit as unsigned bytes, and the reads must stay in
	 * this order. Any first argument other than 110 also clears slots.
	 */
	final void dispatch(byte dummy_but_its_byte, ByteReader buf) {
		try {
			if (dummy_but_its_byte != 110) {
				slots = null;
			}
			settingKey = buf.readInt(-16516);
			readCount++;
			bits = buf.readInt(-16516);
			lowBit = buf.readUnsignedByte((byte)64);
			highBit = buf.readUnsignedByte((byte)64);
			return;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("oba.A(").append(dummy_but_its_byte).append(',').append(buf != null ? "{...}" : "null").append(')').toString());
		}
	}

	static int renderCount;

	static final void setContext(int p, int gc, int dummy, ObjectDef source)
	{
		try {
			// Any dummy up to 118 drops the shared buffer before the globals are written.
			if (dummy <= 118) {
				buffer = null;
			}
			// These three assignments overwrite statics in other classes, so later readers see
			// only the most recent call's p, gc and source.
			TextureNames.tooltipY = p;
			SceneActor.pendingAction = gc;
			frameCount++;
			ShaderLinker.activeProgram = source;
			return;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("oba.B(").append(p).append(',').append(gc).append(',').append(dummy).append(',').append(source != null ? "{...}" : "null").append(')').toString());
		}
	}

	public static void clearState(byte dummy_but_byte) {
		try {
			slots = null;
			int z = -92 % ((dummy_but_byte - 5) / 52);
			buffer = null;
			return;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("oba.C(").append(dummy_but_byte).append(')').toString());
		}
	}

	static int packCount;

	final void process(Cache2 cache, int dummy)
	{
		try {
			if (dummy != -29265) {
				clearState((byte) -8);
			}
			// The fields go to update in the order settingKey, lowBit, highBit, bits, which is not
			// the order dispatch read them in.
			cache.update(119, settingKey, lowBit, highBit, bits);
			renderCount++;
			return;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("oba.D(").append(cache != null ? "{...}" : "null").append(',').append(dummy).append(')').toString());
		}
	}

	static int[] slots = new int[14];
	static boolean enabled = false;

	// Packs level, m, the action's coordinates, definition flags and id into one key
	static final long packKey(int level, Interactive action, int m, byte dummy)
	{
		try {
			long dummy_t1 = 4194304L;
			packCount++;
			long data = 0L;
			long dummy_t2 = Long.MIN_VALUE;
			if (dummy < 116) {
				clearState((byte) -2);
			}
			ModelDefinition d = VertexBuffer2.pool.get(0, action.getId(5875));
			// level is ORed in unshifted, while m and kind are shifted as ints and widened only
			// afterwards, so a negative operand sign-extends over every higher bit of the key.
			data |= level;
			data |= m << 7;

			data |= action.getKind(29244) << 14;
			// Java uses only the low five bits of an int shift count, so this shifts the flags
			// left by 20.
			data |= action.getFlags(21215) << -1330340780;
			// A definition whose interactive is 0 sets bit 63, which makes the key negative.
			if (d.interactive == 0) {
				data |= dummy_t2;
			}
			// Bit 30 is set on every key.
			data |= 0x40000000;
			// ~x == -2 holds only when supportsItems is 1, and that case sets bit 22 (4194304).
			if (~d.supportsItems == -2) {
				data |= dummy_t1;
			}
			// A long shift uses the low six bits of its count, so the id starts at bit 32. For
			// example, level 1, m 2, kind 3, flags 0, id 5, interactive nonzero and supportsItems
			// 0 give 0x000000054000C101.
			data |= (long)action.getId(5875) << 627289568;
			return data;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("oba.E(").append(level).append(',').append(action != null ? "{...}" : "null").append(',').append(m).append(',').append(dummy).append(')').toString());
		}
	}

	/** The frame the scene objects are drawn at. */
	static int frameIndex;

}
