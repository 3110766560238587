/**
 * The OpenGL value the renderer is handed for GL_TEXTURE_2D, the target of the textures
 * SceneRenderer3 makes.
 */
final class TextureTargets {

	/**
	 * Final, so it is a compile-time constant that can never be reassigned.
	 */
	static final int standard = 3553;
}
