/**
 * Text put before a player name, by the name subtype (0..3).
 */
final class NamePrefixes {

	/** The prefixes; null when the game has none, and then nothing is put before names. */
	static String[] values;

	/**
	 * Private and empty, so only the shared values array is used.
	 */
	private NamePrefixes() {
	}
}
