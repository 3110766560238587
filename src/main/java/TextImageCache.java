/**
 * The drawables of the inline text images, by sprite id (PacketOpcode28.buildTextWithImages).
 */
final class TextImageCache {

	static ProfileCache drawables = new ProfileCache(64);
}
