/**
 * Statics the files hang on this name: handler, the sprite tiled along the header strip of the
 * message box (SceneHelper2.drawMessageBox builds it with the two end caps, SoftwareRenderer.palette
 * and Viewport.activeHandle). The cube map ModelBuilder3 builds under this name, and the
 * other members used on it, belong to other classes.
 */
final class Flags2 {
	static Drawable handler;

	/**
	 * Whether the texture flags (TextureDef.flags, an int of the project's own layout, see
	 * GraphicsContext) have bit 1 set: the texture's pixels are taken with their alpha (blended in
	 * TextureLoader3, masked in SpriteCache) rather than plain. The guard is the callers'.
	 */
	static final boolean isSet(byte guard, int flags) {
		return (flags & 1) != 0;
	}
}
