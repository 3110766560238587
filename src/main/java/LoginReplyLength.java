/**
 * Length of the login reply block that follows the reply code.
 */
final class LoginReplyLength {
	static int length;
}
