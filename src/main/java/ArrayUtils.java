/**
 * Array copies that may overlap (SoftwareRenderer scrolls its colour and depth buffers in place).
 */
final class ArrayUtils {

	/** Copies length ints from src at srcOffset to dst at dstOffset, as if through a temporary. */
	static final void copy(int[] src, int srcOffset, int[] dst, int dstOffset, int length) {
		// System.arraycopy copies overlapping ranges correctly, and out-of-range bounds throw
		// IndexOutOfBoundsException before anything is written.
		System.arraycopy(src, srcOffset, dst, dstOffset, length);
	}

	/** Copies length floats from src at srcOffset to dst at dstOffset, as if through a temporary. */
	static final void copy(float[] src, int srcOffset, float[] dst, int dstOffset, int length) {
		// Same overlap and bounds behaviour as the int version.
		System.arraycopy(src, srcOffset, dst, dstOffset, length);
	}

	/**
	 * Never instantiated; only the static copies are used.
	 */
	private ArrayUtils() {
	}
}
