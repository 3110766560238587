/**
 * The codec WorldInitializer.initWorld creates for the scene (BitDecoder.createCodec(1)).
 */
final class TexturedQuadDrawer {

	static Codec cachedTable;
}
