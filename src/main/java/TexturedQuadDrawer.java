/**
 * The codec WorldInitializer.initWorld creates for the scene (BitDecoder.createCodec(1)), and the
 * base64 decoding of the session key the page passes (RenderState2.handleLogin).
 */
final class TexturedQuadDrawer {

	static Codec cachedTable;

	/** The bytes that base64 text stands for; guard is the callers' and is not used. */
	static final byte[] decodeBase64(String text, int guard) {
		// The basic decoder: characters outside the standard alphabet, such as '-', '_' or line
		// breaks, throw IllegalArgumentException, and null text throws NullPointerException.
		return java.util.Base64.getDecoder().decode(text);
	}
}
