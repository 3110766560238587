/**
 * Cache of built textures that ColorPalette.flushCaches trims.
 */
final class TextureCaches {

	/**
	 * Null until assigned; one cache shared by every user.
	 */
	static ProfileCache cache;
}
