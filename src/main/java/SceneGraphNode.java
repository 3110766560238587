/**
 * The drawables of the inline text images, by sprite id (PacketOpcode28.buildTextWithImages).
 */
final class SceneGraphNode {

	/**
	 * Built when the class loads, with 64 passed to ProfileCache, so it exists before first use.
	 */
	static ProfileCache textImageDrawables = new ProfileCache(64);
}
