/**
 * Keeps a level in the inherited value field and derives it from
 * context.getEnvironment(...).getAmount(true). An amount below 96 forces the level to 0 (update),
 * makes isReady return false and makes computeState return 3, while getDefault gives 2 once the
 * amount reaches 96. Stored levels outside 0 to 2 are replaced only when update runs. setLevel and
 * both constructors forward value to ModelTextureNames.update, and several methods overwrite the
 * shared statics state or mode when their dummy argument is off its expected value.
 */
final class ModeController extends Base {

	static ModelHandle state = new ModelHandle("LIVE", 0);
	static int checkCount;
	static int updateCount;
	static int pickCount;
	static int rebuildCount;
	/**
	 * Starts at -1, and getLevel and getDefault overwrite it with 33 or 67 depending on their
	 * dummy argument.
	 */
	static int mode = -1;
	static int hitCount;
	static int stateCount;
	static int levelCount;

	final void update(int dummy) {
		try {
			// A low amount zeroes the level before the range check, so the getDefault fallback
			// below runs only when the amount is at least 96.
			if (context.getEnvironment((byte)124).getAmount(true) < 96) {
				value = 0;
			}
			// The divisor (dummy + 58) / 48 is zero for dummy from -105 to -11, and there the
			// division throws ArithmeticException, which the catch wraps.
			int check = -82 / ((dummy - -58) / 48);
			updateCount++;
			// For example, with an amount of 120 and a stored value of 5, value is out of range,
			// and getDefault returns 2.
			if (value < 0 || value > 2) {
				value = getDefault(-99);
			}
			return;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("oc.I(").append(dummy).append(')').toString());
		}
	}

	final void setLevel(int n, byte dummy) {
		try {
			// n is stored unchecked and forwarded as is, and an out-of-range level stays until
			// update runs.
			value = n;
			if (dummy >= -7) {
				state = null;
			}
			levelCount++;
			ModelTextureNames.update(value, -1);
			return;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("oc.C(").append(n).append(',').append(dummy).append(')').toString());
		}
	}

	final boolean isReady(byte dummy) {
		try {
			if (dummy != 8) {
				state = null;
			}
			hitCount++;
			// Uses the same threshold of 96 as update and computeState, so ready means the amount
			// is at least 96.
			if (context.getEnvironment((byte)118).getAmount(true) < 96) {
				return false;
			}
			return true;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("oc.D(").append(dummy).append(')').toString());
		}
	}

	final int getLevel(int dummy) {
		try {
			rebuildCount++;
			if (dummy != 43) {
				mode = 33;
			}
			return value;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("oc.A(").append(dummy).append(')').toString());
		}
	}

	ModeController(Context p)
	{
		super(p);
		try {
			// Forwards whatever value holds once the Base constructor returns.
			ModelTextureNames.update(value, -1);
			return;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("oc.<init>(").append(p != null ? "{...}" : "null").append(')').toString());
		}
	}

	final int getDefault(int dummy) {
		try {
			if (dummy > -14) {
				mode = 67;
			}
			pickCount++;
			// ~x > -97 is the same test as x < 96. For example, an amount of 95 gives ~95 = -96,
			// which is greater than -97, so 0 is returned.
			if (~context.getEnvironment((byte)117).getAmount(true) > -97) {
				return 0;
			}
			return 2;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("oc.F(").append(dummy).append(')').toString());
		}
	}

	public static void reset(int dummy) {
		try {
			if (dummy != 0) {
				reset(9);
			}
			state = null;
			return;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("oc.B(").append(dummy).append(')').toString());
		}
	}

	final int computeState(int dummy, byte checkedByte) {
		try {
			// Any byte other than 69 returns 73 at once, without counting or reading the
			// environment.
			if (checkedByte != 69) {
				return 73;
			}
			checkCount++;
			if (context.getEnvironment((byte)118).getAmount(true) < 96) {
				return 3;
			}
			return 1;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("oc.E(").append(dummy).append(',').append(checkedByte).append(')').toString());
		}
	}

	ModeController(int i, Context p)
	{
		super(i, p);
		try {
			ModelTextureNames.update(value, -1);
			return;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("oc.<init>(").append(i).append(',').append(p != null ? "{...}" : "null").append(')').toString());
		}
	}

}
