/**
 * The OpenGL value the renderer is handed for GL_REPLACE: the combiner passes its first source
 * through unchanged.
 */
final class CombineFunction {

	/**
	 * 7681 is 0x1E01, the GL_REPLACE constant of the OpenGL headers.
	 */
	static final int replace = 7681;
}
