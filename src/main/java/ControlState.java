/**
 * Keeps a small integer state inherited from Base and tied to a Context, with plain get and set
 * access and an update step that lowers 2 to 1 while the context's minValue setting is enabled,
 * then forces anything outside 0 to 2 back to 2. tryRefresh runs that update for any flag but 69
 * and always returns 1. Static helpers map ZoomState.factor to a limit and combine two bit tests,
 * and each method bumps its own static call counter.
 */
final class ControlState extends Base {

	ControlState(int value, Context context) {
		super(value, context);
	}

	final int getValue(int flag) {
		try {
			if (flag != 43) {
				defaultState = null;
			}
			getCount++;
			return value;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oh.A(" + flag + ')');
		}
	}

	final void update(int flag) {
		try {
			// ~value == -3 means value is 2. While the context.minValue setting is enabled, a
			// 2 drops to 1.
			if (context.minValue.isEnabled((byte) 84) && ~value == -3) {
				value = 1;
			}
			updateCount++;
			// Values below 0 or above 2 are replaced by getDefault, which always yields 2, so value
			// ends within 0 to 2.
			if (~value > -1 || ~value < -3) {
				value = getDefault(-44);
			}
			int check = 36 % ((-58 - flag) / 48);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oh.I(" + flag + ')');
		}
	}

	ControlState(Context context) {
		super(context);
	}

	final void setValue(int value, byte flag) {
		try {
			this.value = value;
			if (flag > -7) {
				defaultState = null;
			}
			setCount++;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oh.C(" + value + ',' + flag + ')');
		}
	}

	final int tryRefresh(int index, byte flag) {
		try {
			refreshCount++;
			if (flag != 69) {
				update(46);
			}
			return 1;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oh.E(" + index + ',' + flag + ')');
		}
	}

	final int getDefault(int flag) {
		try {
			if (flag > -14) {
				defaultState = null;
			}
			overrideCount++;
			return 2;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oh.F(" + flag + ')');
		}
	}

	/**
	 * The single & evaluates both tests even when the first is false; ScrollBox.hasFlag gets flags
	 * as its mask argument, so its half is true only when bit 2048 of flags is set.
	 */
	final static boolean checkFlags(byte flag, int flags, int mask) {
		try {
			int check = 79 % ((flag - 47) / 45);
			flagCount++;
			return SelectionState.hasBit11(flags, (byte) 85, mask) & ScrollBox.hasFlag(mask, (byte) -128, flags);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oh.D(" + flag + ',' + flags + ',' + mask + ')');
		}
	}

	/**
	 * Maps the zoom factor to a limit: 3 gives 37, 4 gives 50, 6 gives 75, 8 gives 100, and any
	 * other factor 200.
	 */
	final static int getScaleLimit(byte flag) {
		try {
			scaleCalls++;
			if (ZoomState.factor == 3.0) {
				return 37;
			} else {
				int check = -99 % ((flag - 24) / 43);

				return ZoomState.factor == 4.0 ? 50 : (ZoomState.factor == 6.0 ? 75 : (ZoomState.factor == 8.0 ? 100 : 200));
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oh.B(" + flag + ')');
		}
	}

	/**
	 * Drops the shared WidgetDefaults instance; for flag of at least -105 it also calls
	 * getScaleLimit, whose only lasting effect is the scaleCalls increment.
	 */
	public static void clearState(int flag) {
		try {
			defaultState = null;
			if (flag >= -105) {
				getScaleLimit((byte) -97);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oh.G(" + flag + ')');
		}
	}

	static WidgetDefaults defaultState = new WidgetDefaults(43, -2);
	static int scaleCalls;
	static int refreshCount;
	static int overrideCount;
	static int getCount;
	static int flagCount;
	static int updateCount;
	static int setCount;
}
