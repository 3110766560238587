/**
 * The OpenGL value the renderer is handed for GL_RGBA: pixels uploaded with their alpha.
 */
final class TranslucentFormat {

	/**
	 * A compile-time constant, so Java inlines it into each use.
	 */
	static final int format = 6408;
}
