/**
 * Texts of the chat messages that tell of a friend logging in or out; each follows the friend's
 * name.
 */
final class Messages {

	/** Put after the name of a friend who logged in. */
	static LocalizedString onlineSuffix = new LocalizedString(" has logged in.", null, null, null);

	/** Put after the name of a friend who logged out. */
	static LocalizedString offlineSuffix = new LocalizedString(" has logged out.", null, null, null);
}
