/**
 * The OpenGL value the renderer is handed for GL_TEXTURE: the texture stage's colour source or
 * alpha source is its texture (the stage's default, which SceneRenderer3 puts back after each
 * draw).
 */
final class TextureOperands {

	static final int texture = 5890;
}
