/**
 * Texts of the menus, the name lists and the loading screen.
 */
final class TextStrings {

	/** Title of the right-click menu. */
	static LocalizedString menuTitle = new LocalizedString("Options", null, null, null);

	/** Told when the ignore list holds 100 names already. */
	static LocalizedString listFull = new LocalizedString("The list is full: remove a name first.", null, null, null);

	/** Put after a name that is on the list already. */
	static LocalizedString duplicateSuffix = new LocalizedString(" is on the list already.", null, null, null);

	/** Put before a name that is on the other list. */
	static LocalizedString crossListPrefix = new LocalizedString("Remove ", null, null, null);

	/** Put after a name that is on the other list. */
	static LocalizedString crossListSuffix = new LocalizedString(" from the other list first.", null, null, null);

	/** Put before a name that no player in view carries (DelayedInputStream.handleNamedAction). */
	static LocalizedString playerNotFound = new LocalizedString("Unable to find ", null, null, null);

	/** Told when the player tries to list their own name. */
	static LocalizedString ownNameRejected = new LocalizedString("You can not add your own name.", null, null, null);

	/** Shown while the scene loads. */
	static LocalizedString loading = new LocalizedString("Loading", null, null, null);

	/** First line of the box shown while the game connection is lost (state 13). */
	static LocalizedString connectionLost = new LocalizedString("Connection lost.", null, null, null);

	/** Second line of that box. */
	static LocalizedString reconnecting = new LocalizedString("Trying to reconnect...", null, null, null);
}
