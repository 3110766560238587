/**
 * Holds the mode of the loaded scene (0: no skybox) and the mode NodeCursor restores.
 */
final class SceneMode {

	static int value;
	static int mode;
}
