/**
 * A running value: TriangleRasterizer.fetchValue reads it. next adds step to it (after putting it
 * back to 0 when restart is set) and returns it, so next(0, false) reads it unchanged.
 */
final class ValueSource {

	private static int value;

	private ValueSource() {
	}

	static final int next(int step, boolean restart) {
		if (restart) {
			// Zeroing comes before the add, so next(5, true) always returns 5, and a following
			// next(3, false) returns 8.
			value = 0;
		}
		value += step;
		return value;
	}
}
