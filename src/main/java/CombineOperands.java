/**
 * The OpenGL value the renderer is handed for GL_PREVIOUS: the stage takes the result of the stage
 * before it.
 */
final class CombineOperands {

	static final int previous = 34168;
}
