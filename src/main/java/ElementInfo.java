/**
 * Value that the login reply sends.
 */
final class ElementInfo {
	/**
	 * Zero until code elsewhere stores the reply's value; nothing here writes it.
	 */
	static int value;
}
