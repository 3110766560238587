/**
 * Which player variables are saved with the preferences.
 */
final class VarpFlags {
	static boolean[] persistent = new boolean[2000];
}
