/**
 * Value that the login reply sends.
 */
final class GraphicsHelper3 {
	/**
	 * Holds Java's default of 0 until something assigns it.
	 */
	static int value;
}
