/**
 * Display name of the account, as the login reply sends it.
 */
final class Attachment2 {
	/**
	 * Null until the login reply sets it.
	 */
	static String name;
}
