/**
 * Keeps seven parallel static arrays, six of int and one of String, each sized from capacity,
 * along with a nextSlot cursor. Its static helpers null some of those arrays, clear
 * SharedHandler.instance under its lock, test bit 0x8000 and clear the pending holders. Every
 * helper wraps a RuntimeException through ErrorWrapper.wrap, with a tag naming the method and its
 * arguments.
 */
final class ArrayPool {

	public static void unload(byte guard) {
		try {
			indexes = null;
			names = null;
			keys = null;
			flags = null;
			values = null;
			// Only guard 120 goes on to null sizes and types; any other value leaves those two
			// arrays in place.
			if (guard != 120)
				return;
			sizes = null;
			types = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer("kg.A(")).append(
					guard).append(')').toString());
		}
	}

	static final void flushShared(byte guard) {
		try {
			if (guard < 11)
				flags = null;
			// clearAll runs while holding the lock on SharedHandler.instance, so it does not
			// interleave with other code synchronized on that same object.
			synchronized (SharedHandler.instance) {
				SharedHandler.instance.clearAll(-11294);
			}
			counter++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer("kg.C(")).append(
					guard).append(')').toString());
		}
	}

	static final boolean hasFlag(int value, int guard, int unused) {
		try {
			if (guard != -1)
				types = null;
			counter2++;
			// True when bit 15 is set: 0x8001 gives true and 0x7fff gives false.
			if ((value & 0x8000) == 0)
				return false;
			return true;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					(new StringBuffer("kg.B(")).append(value).append(',').append(guard)
					.append(',').append(unused).append(')').toString());
		}
	}

	/**
	 * The arrays below are sized from this value once, at class initialisation; changing it later
	 * does not resize them.
	 */
	static int capacity = 50;
	/**
	 * Load progress of the world map, 0 to 100: SlotManager.drawMinimap leaves its panel cleared
	 * until it reaches 100 (the world map's loader sets it; none stands in the first commit).
	 */
	static int progress;
	static int counter = 0;
	static int counter2 = 0;
	static int[] keys = new int[capacity];
	static int[] values = new int[capacity];
	static int[] types = new int[capacity];
	static int[] flags = new int[capacity];
	static int nextSlot = 0;
	static String names[] = new String[capacity];
	static int[] sizes = new int[capacity];
	static int[] indexes = new int[capacity];

	static final void clearPending(int guard) {
		try {
			PendingState.value = null;
			PendingData.value = null;
			counter4++;
			if (guard == 2647)
				return;
			// Any guard other than 2647 clears again through one recursive call with 2647, so
			// counter4 rises by 2 instead of 1.
			clearPending(2647);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer("kg.D(")).append(guard)
					.append(')').toString());
		}
	}

	static int counter4 = 0;
}
