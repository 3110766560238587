/**
 * Heads of the scene's third list of placed entities: those whose isBlocked test fails (walls,
 * wall decorations and ground decorations that stay put). The other two lists are
 * StreamSortUtil.entries and RenderCache2.entities; all three link through SceneActor.parent and
 * have two heads, the second used while the current levels are RenderCache2.sprites.
 */
final class StaticEntities {
	/**
	 * Two heads, both null until an entity is linked; each starts its own chain through
	 * SceneActor.parent.
	 */
	static SceneActor[] heads = new SceneActor[2];
}
