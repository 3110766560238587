/**
 * Server time that the login reply sends, in milliseconds.
 */
final class GlBufferAlt {
	/**
	 * Zero until a value is stored; as a long it holds millisecond values past the int range.
	 */
	static long time;
}
