/**
 * The built-in codec that BitDecoder.createCodec falls back to, and the GL buffer mapping that the
 * GL vertex and index buffers share.
 */
final class Network extends Codec {
	/**
	 * Maps a bound GL buffer into client memory for GlBuffer.mapBuffer and unmaps it again; the
	 * vertex (VertexBuffer) and index (PacketDecoder) buffers share it.
	 */
	static jaggl.MapBuffer glHandle = new jaggl.MapBuffer();
}
