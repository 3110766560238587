final class SceneState3 {
	public static void resetBuffers(int guard) {
		try {
			tempInts = null;
			factory = null;
			table = null;
			// (1 - guard) / 52 must not be 0, so guard must lie outside -50..52. Otherwise the throw
			// comes after three fields are nulled, and cache is kept.
			int v = 33 % ((1 - guard) / 52);
			cache = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gu.A(" + guard + ')');
		}
	}

	static Deque factory = new Deque();

	static int offset;

	static int slot = 0;
	static int index;

	static int[] tempInts;
	static int frameCounter;

	static int[] table = new int[25];

	static WidgetDefaults cache;

	static float scaleFactor;

	/** Counters that StateFlag zeroes, 25 of them. */
	static int[] hazelValues = new int[25];
	static int checkCount;

	static final boolean isKnownMode(int mode, int guard) {
		try {
			checkCount++;
			// (-38 - guard) / 47 must not be 0, so guard from -84 to 8 throws.
			int v = -81 / ((-38 - guard) / 47);
			// Returns true only for 3, 5 and 6.
			if (mode != 3 && mode != 5 && ~mode != -7) {
				return false;
			}
			return true;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gu.B(" + mode + ',' + guard + ')');
		}
	}

	static {
		index = 0;
		tempInts = new int[50];
		cache = new WidgetDefaults(90, 4);
	}
}
