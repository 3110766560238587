/** The language the client shows its texts in: 0 English, 1 German, 2 French, 3 Portuguese. */
final class LanguageConfig {
	/** Chosen by the start arguments or the applet's "lang" parameter. */
	static int languageId;
}
