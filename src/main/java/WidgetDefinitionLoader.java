/**
 * Keeps a 0 or 1 setting in the value field inherited from Base, along with static caches and a
 * decoder for a fixed-layout record. update resets value to 1 when it is outside 0 and 1,
 * getDefault and checkFlag both return 1, and setState stores any int unchecked. decodeWidget
 * reads one record field by field into a TileModel. clearCaches(false) drops the four static
 * caches.
 */
final class WidgetDefinitionLoader extends Base {
	static Deque bufferPool = new Deque();
	static WidgetDefaults spriteCache = new WidgetDefaults(11, 0);
	static ProfileCache lruCache = new ProfileCache(64);
	static Drawable[] widgets;

	public static void clearCaches(boolean bln) {
		try {
			// true keeps everything; false nulls all four static caches.
			if (bln)
				return;
			widgets = null;
			spriteCache = null;
			bufferPool = null;
			lruCache = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					     "nda.B(" + bln + ')');
		}
	}

	WidgetDefinitionLoader(int i, Context context) {
		super(i, context);
	}

	final void update(int i) {
		try {
			// Values other than 0 and 1 become 1; getDefault(-75) skips checkFlag because -75 is
			// not above -14.
			if (value != 1 && value != 0)
				value = getDefault(-75);
			updateCalls++;
			int guard = 127 % ((i - -58) / 48);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					     "nda.I(" + i + ')');
		}
	}

	static int resetCount;

	final int getState(int i) {
		try {
			// Any argument but 43 drops bufferPool.
			if (i != 43)
				bufferPool = null;
			stateReads++;
			return value;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					     "nda.A(" + i + ')');
		}
	}

	static int updateCalls;
	static int unusedCount;
	static int decodeCalls;

	WidgetDefinitionLoader(Context context) {
		super(context);
	}

	static final TileModel decodeWidget(ByteReader reader, int i) {
		try {
			decodeCalls++;
			// Fields are read in a fixed order: id, two enum indexes, two ints, two unsigned
			// shorts, three signed bytes and a flag byte; an enum index past the end of values()
			// throws and is wrapped.
			int id = reader.readUnsignedByte((byte) 64);
			SceneUtil sceneUtil
				= SceneUtil.values((byte) 112)[reader.readUnsignedByte((byte) 64)];
			Surface surface
				= Surface.values((byte) 27)[reader.readUnsignedByte((byte) 64)];
			int firstInt = reader.readInt(-16516);
			// Clearing widgets here does not change what is read.
			if (i >= -48)
				widgets = null;
			int secondInt = reader.readInt(-16516);
			int firstShort = reader.readUnsignedShort((byte) 118);
			int secondShort = reader.readUnsignedShort((byte) 55);
			// The byte cast makes these signed, so 200 becomes -56.
			int firstByte = (byte) reader.readUnsignedByte((byte) 64);
			int secondByte = (byte) reader.readUnsignedByte((byte) 64);
			int thirdByte = (byte) reader.readUnsignedByte((byte) 64);
			// Only exactly 1 gives true; 2 gives false.
			boolean bln = reader.readUnsignedByte((byte) 64) == 1;
			return new TileModel(id, sceneUtil, surface, firstInt, secondInt,
					     firstShort, secondShort, firstByte, secondByte, thirdByte, bln);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					     ("nda.D(" + ((reader != null)
							  ? "{...}" : "null")
					      + ',' + i + ')'));
		}
	}

	final void setState(int i, byte check) {
		try {
			// Any int is stored; unlike update, no range check happens here.
			value = i;
			stateCalls++;
			// For a check of -7 or more, getDefault(-74) also runs and its result is ignored.
			if (check < -7)
				return;
			getDefault(-74);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					     "nda.C(" + i + ',' + check + ')');
		}
	}

	final int checkFlag(int i, byte check) {
		try {
			flagCalls++;
			// Any check but 69 drops lruCache; the result is 1 either way.
			if (check != 69)
				lruCache = null;
			return 1;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					     ("nda.E(" + i + ',' + check + ')'));
		}
	}

	static int stateCalls;

	static int flagCalls;

	final int getDefault(int i) {
		try {
			pollCalls++;
			// Above -14, checkFlag(16, 81) runs, and since 81 is not 69 it drops lruCache.
			if (i > -14)
				checkFlag(16, (byte) 81);
			return 1;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					     "nda.F(" + i + ')');
		}
	}

	static int stateReads;

	static int pollCalls;

	static int defaultState = 0;
	/** Entries counted since the world reset. */
	static int count;
}
