/**
 * A linked shader program of the second OpenGL toolkit (Canvas2), as ShaderLoader.createShaderProgram
 * returns it: the GL program object and the compiled shaders attached to it.
 */
final class ShaderProgram {

	/** The toolkit the program belongs to. */
	final Canvas2 canvas;
	/** The GL program object. */
	final long handle;
	/** The shaders linked into it. */
	final ResourceTracker[] shaders;

	ShaderProgram(Canvas2 canvas, long handle, ResourceTracker[] shaders) {
		this.canvas = canvas;
		this.handle = handle;
		this.shaders = shaders;
	}
}
