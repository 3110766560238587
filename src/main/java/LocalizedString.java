/**
 * A text of the interface in each language the client speaks (LanguageConfig.languageId: 0
 * English, then German, French and Portuguese); a language without its own text shows the English
 * one.
 */
final class LocalizedString {

	/**
	 * Always four entries in language order; English is the fallback, so a null English text makes
	 * get return null for any language without its own.
	 */
	private final String[] texts;

	LocalizedString(String english, String german, String french, String portuguese) {
		// The order fixes each text's index to its languageId.
		texts = new String[] {english, german, french, portuguese};
	}

	/** The text in language, or in English where language has none. guard is not used. */
	final String get(int language, byte guard) {
		// A missing or out-of-range language falls back to English: language 2 with no French
		// text, or language 7, both give texts[0].
		if (language >= 0 && language < texts.length && texts[language] != null) {
			return texts[language];
		}
		return texts[0];
	}

	/** get under ResourceLoader's name. */
	final String format(int language, byte guard) {
		// Delegates to get, so both names share its fallback.
		return get(language, guard);
	}

	/** get under GameState2's name. */
	final String forLanguage(int language, byte guard) {
		return get(language, guard);
	}
}
