/**
 * Values the client keeps for the whole session: the client build it reports, the heap limit,
 * the account name it logs in with, the brightness the GL particle pass restores, and flags and
 * texts of the loading and login screens.
 */
final class Constants {

	/** The client build (revision) the applet was started with. */
	static int clientCode;

	/** The Java heap limit in megabytes (TileRenderer4.computeMaxMemory). */
	static int maxMemoryMb;

	/** The account name the launcher passed in, which the login sends. */
	static String accountText;

	/** The renderer brightness saved before the particle pass, restored after it. */
	static float savedBrightness;

	/** Set once the image codec failed, after which ResourceTracker no longer tries it. */
	static boolean codecFailed;

	/** The login screen message, cleared when the scene is reset. */
	static String message = "";
}
