/**
 * Content type of the debug overlay (frame rate, memory, network, cache, particle and scene
 * counts) SceneRenderer3 draws. The first commit gives no value for it, so the value, 1412, is the
 * project's own (after every content type the code holds: 1337, 1338, 1400 and 1405 to 1408).
 */
final class DebugContent {

	/**
	 * Not final, so code may reassign it; 1412 differs from every content type listed above.
	 */
	static int id = 1412;
}
