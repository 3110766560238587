/**
 * Text put after a player name, by the name subtype (0..3).
 */
final class NameSuffixes {

	/** The suffixes; null when the game has none, and then nothing is put after names. */
	static String[] values;

	/**
	 * Private and empty, so only the shared values array is used.
	 */
	private NameSuffixes() {
	}
}
