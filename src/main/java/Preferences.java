/**
 * The client preferences in force (the Context whose options the settings screens change).
 */
final class Preferences {

	/**
	 * This is null when the class loads, until a Context is assigned, so readers before then get
	 * null.
	 */
	static Context current;
}
