/**
 * Client-side flags of the session: whether preferences wait to be saved, and the option byte the
 * extended login sends.
 */
final class ClientFlags {
	/** Set when a saved player variable changes; PreferenceSaver writes them at most once a minute. */
	static boolean preferencesDirty;
	/** The byte the extended login block sends after the account text. */
	static int value;
}
