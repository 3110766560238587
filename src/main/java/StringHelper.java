/**
 * Holds an int buffer and an object cache that reset clears, a byte-array-to-string helper built
 * on OggSubtitleStream.decodeLatin1, and a toString that always throws.
 */
final class StringHelper {

	public final String toString() {
		try {
			++toStringCount;
			throw new IllegalStateException();
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "jea.toString(" + ')');
		}
	}

	public static void reset(boolean flag) {
		try {
			buffer = null;
			cache = null;
			if (!flag) {
				buffer = null;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "jea.A(" + flag + ')');
		}
	}

	static final String bytesToString(byte[] data, byte b) {
		try {
			if (b >= -93) {
				cache = null;
			}
			++callCount;
			// Decodes all of data from offset 0. A null array fails on data.length and shows as
			// null in the wrapped error.
			return OggSubtitleStream.decodeLatin1((byte) 111, data, data.length, 0);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "jea.B(" + (data != null ? "{...}" : "null") + ',' + b + ')');
		}
	}

	StringHelper(int first, int second) {
	}

	static int[] buffer = new int[8];

	static ObjectDef cache = null;

	static int callCount;

	static int toStringCount;
}
