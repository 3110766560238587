/**
 * Finds the ground decoration of a scene tile that holds items up (BoundaryObject), for
 * ModelEntity.createRenderable, which raises an item pile onto the higher of it and the tile's
 * raised object. The rule is the one the objects follow (StaticObjectModel and WidgetView keep
 * definition.supportsItems == 1 as LabelOverlay.clipped, and the pile sits on the model's top,
 * getCategory((byte) 115)).
 */
final class BoundaryLookup {

	/**
	 * Private, so the class is never instantiated; find is its only member.
	 */
	private BoundaryLookup() {
	}

	/**
	 * The ground decoration of tile (x, y) on plane and its model's height, when its location
	 * definition supports items; null when the tile has none, or one that doesn't.
	 */
	static final BoundaryObject find(int plane, int x, int y) {
		SceneActor decoration = SceneObjectDef.getTileEntity(plane, x, y);
		// instanceof is false for null, so a tile with no decoration and a decoration without an
		// id both give null.
		if (!(decoration instanceof Interactive)) {
			return null;
		}
		// The id from getId looks up the location definition in VertexBuffer2.pool.
		ModelDefinition definition = VertexBuffer2.pool.get(0, ((Interactive) decoration).getId(5875));
		// A missing definition counts the same as one whose supportsItems is anything but 1: the
		// pile gets no lift from this tile.
		if (definition == null || definition.supportsItems != 1) {
			return null;
		}
		// getCategory gives the model's top, negative upward.
		return new BoundaryObject(-decoration.getCategory((byte) 115));
	}
}
