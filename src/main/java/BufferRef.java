/**
 * The previous-stage and primary-colour sources of the texture combiner (Texture3D2.toGlTarget
 * maps them to GL_PREVIOUS and GL_PRIMARY_COLOR).
 */
final class BufferRef {

	/**
	 * Created once at class load; each source is a separate instance.
	 */
	static CombineSource previousSource = new CombineSource();

	/** The primary (vertex) colour: what a stage reads when no texture is bound. */
	static CombineSource primary = new CombineSource();
}
