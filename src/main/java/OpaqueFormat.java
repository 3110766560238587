/**
 * The OpenGL value the renderer is handed for GL_RGB: pixels uploaded without alpha
 * (SceneRenderer3 strips it from opaque images).
 */
final class OpaqueFormat {

	/**
	 * 6407 is the standard GL_RGB constant (0x1907) of the OpenGL headers.
	 */
	static final int format = 6407;
}
