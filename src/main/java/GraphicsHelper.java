/**
 * Statics the scene and menu code share: the camera height and where the last menu action was
 * clicked.
 */
final class GraphicsHelper {

	/** Height of the camera (its y), the camera shake included while the scene is drawn. */
	static int maskCount;
	/** Y of the mouse when the last menu action was chosen (its x is FrameRegistry.limitCount). */
	static int sequence;
	/**
	 * Outgoing packet of component option 1 (TextureData): the 8-byte record of the other options.
	 * No first-commit entry matches it, so its opcode number, 173, is the project's own.
	 */
	static WidgetDefaults textureCache = new WidgetDefaults(173, 8);
}
