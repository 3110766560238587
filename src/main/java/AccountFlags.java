/**
 * Account flag that the login reply sends.
 */
final class AccountFlags {
	/**
	 * Java's default, false, holds until the login reply sets it.
	 */
	static boolean flag;
}
