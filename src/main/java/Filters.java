/**
 * Texture filter modes, as GlTexture2.setFilter takes them: DEFAULT is linear (mipmapped)
 * sampling; any other mode (such as CameraPath.pathCache, which glyph atlases use) samples nearest.
 */
final class Filters {

	/**
	 * One shared object that stands for linear sampling; setFilter treats any other instance as
	 * nearest.
	 */
	static ObjectRenderer DEFAULT = new ObjectRenderer();
}
