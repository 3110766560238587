/**
 * The OpenGL value the renderer is handed for GL_PRIMARY_COLOR: the stage takes the incoming
 * vertex colour (the tint SceneRenderer3's sprites are drawn with) instead of the texture.
 */
final class ModeOptions {

	static final int primaryColor = 34167;
}
