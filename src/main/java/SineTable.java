/**
 * Holds a 4096-entry integer table filled once at class load from TrigMath.valueAt(72, i) for i
 * from 0 to 4095, plus a shared Deque. clearAll drops both and, unless told to skip, also resets
 * SunGlow's model cache through updateStates.
 */
final class SineTable {

	static final void updateStates(int flag) {
		try {
			if (flag <= 14) {
				sineTable = null;
			}
			SunGlow.resetModelCache();
			initCount++;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oi.B(" + flag + ')');
		}
	}

	public static void clearAll(boolean skipUpdate) {
		try {
			sineTable = null;
			if (!skipUpdate) {
				updateStates(-26);
			}
			renderer = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oi.A(" + skipUpdate + ')');
		}
	}

	static int initCount;
	static int[] sineTable = new int[4096];
	static Deque renderer;

	static {
		for (int i = 0; -4097 < ~i; i++) {
			sineTable[i] = TrigMath.valueAt(72, i);
		}
		renderer = new Deque();
	}
}
