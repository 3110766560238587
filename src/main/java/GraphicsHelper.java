/**
 * Statics the scene and menu code share: the camera height and where the last menu action was
 * clicked.
 */
final class GraphicsHelper {

	/** Height of the camera (its y), the camera shake included while the scene is drawn. */
	static int cameraY;
	/** Y of the mouse when the last menu action was chosen (its x is FrameRegistry.limitCount). */
	static int menuClickY;
	/**
	 * Outgoing packet of component option 1 (TextureData): the 8-byte record of the other options.
	 * No first-commit entry matches it, so its opcode number, 173, is the project's own.
	 */
	static WidgetDefaults textureCache = new WidgetDefaults(173, 8);

	/**
	 * An RGBA texture of width by height holding pixels (PacketOpcode36.createSprite's int form): a
	 * plain target texture where the toolkit takes the size, else a rectangle texture, else one of
	 * power-of-two size holding the image in its corner. rowLength and offset select the pixels
	 * (0 for packed from the start).
	 */
	static final ScaledTexture createTexture(boolean mipmap, GlRenderer renderer, int rowLength, int target, int width,
			int[] pixels, int height, int offset) {
		// Only a toolkit without any-size support, given a side that is not a power of two, leaves
		// the plain path: 100 by 64 would fall back, while 128 by 64 would not.
		if (!renderer.npotTexturesSupported
				&& (!IntMath.isPowerOfTwo(0, width) || !IntMath.isPowerOfTwo(0, height))) {
			if (renderer.rectangleTexturesSupported) {
				// The rectangle fallback keeps the exact width and height and still passes mipmap,
				// rowLength and offset on.
				return new ScaledTexture(renderer, 34037, width, height, mipmap, pixels, rowLength, offset);
			}
			// Last fallback: both sides are rounded by SoundFilter.nextPowerOfTwo, and this
			// constructor is given neither mipmap, rowLength nor offset.
			return new ScaledTexture(renderer, width, height, SoundFilter.nextPowerOfTwo(23714, width),
					SoundFilter.nextPowerOfTwo(23714, height), pixels);
		}
		// Only this path uses target as given; both fallbacks ignore it.
		return new ScaledTexture(renderer, target, width, height, mipmap, pixels, rowLength, offset);
	}

	/** Width of the frame when the layout was last sized (client.java resizes when it changes). */
	static int lastFrameWidth;
}
