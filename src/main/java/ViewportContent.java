/**
 * Content type of the container SceneRenderer3 draws its children into as a sub-viewport of an
 * off-screen renderer. The first commit gives no value for it, so the value, 1413, is the
 * project's own (after every content type the code holds: 1337, 1338, 1400 and 1405 to 1408).
 */
final class ViewportContent {

	/**
	 * The field is static but not final, so 1413 is set when the class loads and can be reassigned
	 * afterwards.
	 */
	static int id = 1413;
}
