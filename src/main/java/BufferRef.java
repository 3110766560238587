/**
 * The previous-stage source of the texture combiner (Texture3D2.toGlTarget maps it to GL_PREVIOUS).
 */
final class BufferRef {

	static CombineSource previousSource = new CombineSource();
}
