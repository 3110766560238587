/**
 * Flag that the login reply sends.
 */
final class ModelBuffer {
	/**
	 * False until the login reply sets it, as a static boolean.
	 */
	static boolean flag;
}
