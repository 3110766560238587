/**
 * Holds a two-state setting that update keeps at 0 or 1. update forces it to 0 when the toolkit is
 * ready but Rasterizer3 rejects toolkit value 43. isEnabled and checkAccess report that same
 * support test, as a boolean or as 3 versus 1. The static members are a flag test, call counters
 * and caches that clearRefs drops.
 */
final class ToggleWidget extends Base {

	final boolean isEnabled(byte b) {
		
		try {
			enableCount++;
			
			// Once the support test passes, the result is true for any b.
			if(!Rasterizer3.isSupportedFormat(context.toolkit.getValue(43), b ^ 0xffffff9d)) {
				return false;
			}
			if(b != 8) {
				return true;
			}
			
			return true;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qh.D(" + b + ')');
		}
	}

	public static void clearRefs(byte b) {
		try {
			cachedValues = null;
			iconTable = null;
			if (b > -51)
				cachedValues = null;
			
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qh.B(" + b + ')');
		}
	}

	final void update(int i) {
	
		try {
			// For i from -105 to -11 this divides by zero before value is touched.
			int check = 99 / ((i + 58) / 48);
			if (context.toolkit.isReady(0) && !Rasterizer3.isSupportedFormat(context.toolkit.getValue(43), -121))
				value = 0;
			
			stateUpdateCount++;
			
			// ~value > -1 means value < 0. Anything outside 0..1 is reset to getDefault(-89),
			// which is 0.
			if(~value > -1 || value > 1) {
				value = getDefault(-89);
			}
		
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qh.I(" + i + ')');
		}
	}

	ToggleWidget(Context ctx) {
		super(ctx);
	}

	/**
	 * Stores the value with no range check; update later pulls it back into 0..1.
	 */
	final void setValue(int value, byte b) {
		try {
			this.value = value;
			if (b > -7)
				return;
			resetCount++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qh.C(" + value + ',' + b + ')');
		}
	}

	final int getValue(int i) {
		try {
			valueReadCount++;
			// Any i other than 43 clears the static caches before the read.
			if (i != 43) {
				clearRefs((byte) -80);
			}
			return value;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qh.A(" + i + ')');
		}
	}

	static final boolean hasFlagBits(byte b, int i, int flags) {
		
		try {
			if(b != -110) 
				cachedValues = null;
			
			flagCheckCount++;
			// Requires bit 2048 in flags and at least one bit in i that is also set in 55.
			if (((flags & 2048) != 0) && ((i & 55) != 0))
				return true;
			
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qh.G(" + b + ',' + i + ',' + flags + ')');
		}
		return false;
	}

	final int checkAccess(int i, byte b) {
		try {
			accessCount++;
			if (!Rasterizer3.isSupportedFormat(context.toolkit.getValue(43), -122)) {
				return 3;
			}
			
			if(b != 69) {
				checkAccess(85, (byte) 43);
			}
			
			return 1;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qh.E(" + i + ',' + b + ')');
		}
	}

	ToggleWidget(int i, Context ctx) {
		super(i, ctx);
	}

	final int getDefault(int i)
	{
		try
		{
			// Returns 0 only when i is at most -14, and -91 otherwise.
			if (i <= -14) {
				codeCount++;
				return 0;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qh.F(" + i + ')');
		}
		return -91;
	}


	static WidgetDefaults iconTable = new WidgetDefaults(72, 6);

	static int resetCount;
	static int valueReadCount;
	static int codeCount;
	static int counter;
	
	static int enableCount;
	static int accessCount;
	
	static int stateUpdateCount;
	static int[] cachedValues;

	static int flagCheckCount;
}
