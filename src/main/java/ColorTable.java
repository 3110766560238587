/** Holds the client preferences the option screens and the renderer read. */
final class ColorTable {
	/** The preferences; set once they are loaded or made. */
	static Context settings;
	/** Font asset id whose renderer and metrics the login screen loads. */
	static int assetId;
	/** Group of the "b12_full" font in the font archive. */
	static int b12FullGroup;
}
