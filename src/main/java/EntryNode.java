/**
 * A link of the list of entities that stand on a scene tile (SceneTile.entries). Spare links wait in
 * RenderBase2.freeList. Also holds the recolour targets of the player kits and view statics.
 */
final class EntryNode {

	/** The entity. */
	LabelOverlay entity;
	/** The next link, or null. */
	EntryNode next;

	/**
	 * Colours the player kit parts can be recoloured to, by kind, part and index; the running game's
	 * table, which client.initGame chooses with the sources (TileRenderer5.recolourSources).
	 */
	static short[][][] recolourTargets;

	/** Scene z the last draw was centred on (ParticleSprite.renderScene). */
	static int viewZ;

	/** Vertical offset of the component being dragged (SceneRenderer3). */
	static int dragOffsetY;
}
