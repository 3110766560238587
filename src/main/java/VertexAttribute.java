/**
 * Where one vertex attribute (position, colour, texture coordinates, normal) lies in a vertex
 * buffer: its GL component type, its component count and its byte offset in each vertex. The
 * renderers bind a set of them to draw (GlRenderer.bindAttributes); the statics describe the
 * attributes of the Direct3D ground vertices (TerrainChunk).
 */
final class VertexAttribute {

	/** Three floats of the vertex position. */
	static VertexAttribute position = new VertexAttribute(null, 5126, 3, 0);
	/** Two floats of the texture coordinates. */
	static VertexAttribute texCoord = new VertexAttribute(null, 5126, 2, 0);
	/** Four bytes of the vertex colour. */
	static VertexAttribute color = new VertexAttribute(null, 5121, 4, 0);
	/** One float: the overlay index of a ground vertex (TerrainChunk writes it after the texture coordinates). */
	static VertexAttribute overlayIndex = new VertexAttribute(null, 5126, 1, 0);
	/** Three floats of the vertex normal. */
	static VertexAttribute normal = new VertexAttribute(null, 5126, 3, 0);

	/** The buffer holding the vertices; null for a bare description. */
	GpuBuffer buffer;
	/** GL component type: 5126 GL_FLOAT, 5121 GL_UNSIGNED_BYTE. */
	int type;
	/** Components of the attribute. */
	int size;
	/** Byte offset of the attribute in each vertex. */
	int offset;

	/**
	 * Stores the four values without checks. All five statics pass a null buffer and offset 0, and
	 * no field is final, so whoever holds a static can change the shared description in place.
	 */
	VertexAttribute(GpuBuffer buffer, int type, int size, int offset) {
		this.buffer = buffer;
		this.type = type;
		this.size = size;
		this.offset = offset;
	}

	/** The number of chat messages recorded so far (compute hands out the next). */
	private static int messageCount;

	/**
	 * A static of another role under this class's name: the number a chat message record
	 * (ResourceEntry.checksum) is stamped with, one more for each message recorded (SpriteCache2
	 * records them). The guard is not used.
	 */
	static final int compute(int guard) {
		// messageCount starts at 0 and is pre-incremented, so the first call returns 1 and the
		// next 2. No record is stamped 0 from here, and every caller shares the one count.
		return ++messageCount;
	}
}
