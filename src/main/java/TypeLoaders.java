/**
 * The client's npc definition loader (ResourceCache3): SceneEntity takes a player's npc look, its
 * size and shadow from it, and hands it to ModelBuilder4. Set by the load stage that opens the
 * config archive.
 */
final class TypeLoaders {

	/** The npc definition loader; null until the config archive is open. */
	static ResourceCache3 npcTypes;

	/**
	 * Private constructor: only the static loader field is used.
	 */
	private TypeLoaders() {
	}
}
