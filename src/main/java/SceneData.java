/**
 * Scene build data: the model cache ColorPalette.flushCaches trims.
 */
final class SceneData {

	/**
	 * No initializer here, so it stays null until something assigns it.
	 */
	static ProfileCache modelCache;
}
