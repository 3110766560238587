/**
 * Holds an integer id beside static hooks: enableAll sets a flag table, resetState releases
 * statics, and dispatch forwards a load request to TerrainRenderer2.setLoadState. Each method
 * rethrows RuntimeException wrapped by ErrorWrapper with a tag and its arguments.
 */
final class Tracker {
	static WidgetDefaults pool = new WidgetDefaults(49, 7);
	static int flagCount;
	static int dispatchCount;
	static BaseRenderer current;
	static int stringCount;
	int id;

	/**
	 * Always throws: stringCount is bumped, and the IllegalStateException is caught by its own
	 * handler and rethrown wrapped.
	 */
	public final String toString() {
		try {
			stringCount++;
			throw new IllegalStateException();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("g.toString(").append(')').toString());
		}
	}

	/**
	 * Passing false sets entries 0..99 of ModelLoader.flagsTable and counts the call; true does
	 * nothing.
	 */
	final static void enableAll(boolean enabled) {
		try {
			if (enabled) {
				return;
			}
			for (int index = 0; index < 100; index++) {
				ModelLoader.flagsTable[index] = true;
			}
			flagCount++;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("g.C(")
					.append(enabled).append(')').toString());
		}
	}

	/**
	 * Only state 5 clears current and pool.
	 */
	public static void resetState(byte state) {
		try {
			if (state != 5) {
				return;
			}
			current = null;
			pool = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("g.A(").append(state).append(')')
					.toString());
		}
	}

	static final void dispatch(ArchiveCache2 archive, int group, int file,
			int flags, byte mode, long stamp, boolean forced) {
		try {
			TerrainRenderer2.setLoadState(0, archive, group, stamp, forced,
					flags, file, (byte) -124);
			dispatchCount++;
			// The request is already forwarded when this division throws for mode 25..115, where
			// (70 - mode) / 46 is 0; the error is wrapped, with a non-null archive shown as {...}.
			int guard = -44 / ((70 - mode) / 46);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("g.B(")
							.append((archive != null) ? "{...}" : "null")
							.append(',').append(group).append(',')
							.append(file).append(',').append(flags).append(',')
							.append(mode).append(',').append(stamp).append(',')
							.append(forced).append(')').toString());
		}
	}

	Tracker(int id) {
		try {
			this.id = id;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("g.<init>(").append(id)
					.append(')').toString());
		}
	}

	/** The selected marker group, -1 for none (SlotManager). */
	static int selectedGroup = -1;
}
