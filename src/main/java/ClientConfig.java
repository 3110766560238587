/**
 * Widest scaled view width (a wider view gets bars at the sides), and the QA environment code the
 * login compares with the environment in use.
 */
final class ClientConfig {

	/**
	 * The width cap starts at 32767, which is Short.MAX_VALUE, and the environment code starts at
	 * 0.
	 */
	static int maxWidth = 32767;
	static int qaEnvironment;
}
