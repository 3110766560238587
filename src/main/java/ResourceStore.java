/**
 * Value that the login reply sends.
 */
final class ResourceStore {
	/**
	 * Holds the last login reply's value; it is 0 before any login reply.
	 */
	static int value;
}
