/**
 * Holds the texture detail setting in force for the loaded scene.
 */
final class TextureSetting {

	/**
	 * Zero until a scene sets it; a plain shared static int.
	 */
	static int value;
}
