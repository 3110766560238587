/**
 * Value that the login reply sends.
 */
final class RenderSurface {
	/**
	 * Holds whatever the last login reply sent; it is 0 before any reply.
	 */
	static int value;
}
