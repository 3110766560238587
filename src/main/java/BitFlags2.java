/**
 * Static predicates over integer codes and a flag mask, plus resetCaches, which drops the pool and
 * defaults objects that the static block creates. Each predicate raises its own counter on every
 * call before it answers. When arg1 is false, isValidCode first runs resetCaches(77), which also
 * sets lastCode to -104.
 */
final class BitFlags2 extends Node {
	static final boolean isValidCode(int i, boolean arg1) {
		try {
			if (!arg1) {
				resetCaches(77);
			}
			checkCount++;
			// ~i equals -i - 1, so this test passes for i of 25, 53, 6, 60 or 1008 and the next
			// test passes for 4 or 1012; every other code gives false.
			if (~i != -26 && ~i != -54 && i != 6 && ~i != -61 && ~i != -1009) {
				if (i != 4 && ~i != -1013) {
					return false;
				}
				return true;
			}
			return true;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gt.A(" + i + ',' + arg1 + ')');
		}
	}

	public static void resetCaches(int arg0) {
		try {
			if (arg0 <= 95) {
				lastCode = -104;
			}
			defaultSet = null;
			tileCache = null;
			mediaCache = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gt.C(" + arg0 + ')');
		}
	}

	static final boolean hasFlagBits(int flags, int arg1, byte guard) {
		try {
			// (guard + 23) / 33 must not be 0, so guard from -55 to 9 throws ArithmeticException.
			int v = 101 / ((guard - -23) / 33);
			bitCount++;
			// Returns true when either bit of mask 0x180 is set in flags. arg1 is not read.
			if ((0x180 & flags) == 0) {
				return false;
			}
			return true;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gt.B(" + flags + ',' + arg1 + ',' + guard + ')');
		}
	}

	int slotX;
	int slotY;
	int pendingCount;
	int extra;
	Mobile stateHolder;
	static int checkCount;
	static int lastCode = 1338;
	static WidgetDefaults tileCache;
	static SettingsTable mediaCache;
	static long lastTime;
	static BufferPool2 defaultSet;
	static int bitCount;

	static {
		defaultSet = new BufferPool2();
		tileCache = new WidgetDefaults(59, 6);
	}

}
