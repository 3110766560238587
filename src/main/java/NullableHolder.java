/**
 * Holds a static Flags3 reference and a state code; clearHolder drops the reference and sets the
 * code to 94 unless given 99, and toString always throws.
 */
final class NullableHolder {

	static int stateCode = 0;

	static int unusedCounter;

	static Flags3 heldObject = null;

	static int toStringCount;

	public NullableHolder() {
	}

	public final String toString() {
		try {
			++toStringCount;
			throw new IllegalStateException();
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "hja.toString(" + ')');
		}
	}

	public static void clearHolder(byte arg0) {
		try {
			heldObject = null;
			if (arg0 == 99) {
				return;
			}

			stateCode = 94;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "hja.A(" + arg0 + ')');
		}
	}
}
