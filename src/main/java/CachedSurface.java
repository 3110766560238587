/**
 * Keeps one int value per surface within 0 to 127 through get, set and a clamp step, while static
 * counters tally how often each operation runs. update leaves a value already in range alone and
 * otherwise replaces it with getDefault's 127, so a value of 200 stored by setValue becomes 127
 * after update. The static buffers table of 1000 byte arrays is released by clearCache, and
 * getValue also drops it when its code argument is not 43.
 */
final class CachedSurface extends Base {
	public static void clearCache(byte code) {
		try {
			buffers = null;
			int i = -50 / ((48 - code) / 46);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gf.D(" + code + ')');
		}
	}

	final int getMode(int key, byte code) {
		try {
			setCounter++;
			if (code != 69)
				modeCount = 82;
			return 1;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gf.E(" + key + ',' + code + ')');
		}
	}

	final int getValue(int code) {
		try {
			getCount++;
			if (code != 43)
				buffers = null;
			return value;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gf.A(" + code + ')');
		}
	}

	final void update(int code) {
		try {
			int i = 62 % ((-58 - code) / 48);
			clampCount++;
			// ~value <= -1 holds for value >= 0 and ~value >= -128 for value <= 127, so 0 and 127
			// stay as they are while -1 or 128 fall through to the reset.
			if (~value <= -1 && ~value >= -128)
				return;
			value = getDefault(-22);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gf.I(" + code + ')');
		}
	}

	static final boolean checkFlag(int value, int flag, int index) {
		try {
			if (index != 1000)
				return true;
			checkCount++;
			// index is 1000 here, so index ^ 0xfffffc03 passes -21; the single & evaluates both
			// flag checks even when the first is false.
			return ModelBuilder3.hasFlagBit(value, index ^ 0xfffffc03, flag) & SceneLoader.isFlagSet(value, -22235, flag);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gf.G(" + value + ',' + flag + ',' + index + ')');
		}
	}

	CachedSurface(Context context) {
		super(context);
	}

	final void setValue(int newValue, byte code) {
		try {
			if (code > -7)
				modeCount = -28;
			setCount++;
			value = newValue;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gf.C(" + newValue + ',' + code + ')');
		}
	}

	static final long currentTime(byte code) {
		try {
			int i = -91 / ((code - 15) / 59);
			clockCount++;
			return BaseRenderer2.sharedSource.peekValue((byte) -34);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gf.B(" + code + ')');
		}
	}

	final int getDefault(int code) {
		try {
			if (code >= -14)
				checkFlag(-60, -20, -116);
			getCounter++;
			return 127;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gf.F(" + code + ')');
		}
	}

	CachedSurface(int id, Context context) {
		super(id, context);
	}

	static byte[][] buffers = new byte[1000][];
	static int getCounter;
	static int setCounter;
	static int getCount;
	static int setCount;
	static int clockCount;
	static int drawCounter;
	static int clampCount;
	static int modeCount = 1;
	static int checkCount;

	/** The largest count of items still to load seen on this loading screen (its 0 % point). */
	static int loadingMax;
}
