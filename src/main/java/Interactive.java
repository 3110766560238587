/**
 * A location on a scene tile (a wall, wall decoration, object or ground decoration: SceneModel,
 * SceneObject, SceneObject2, WidgetView and the classes MapRegion.placeObject builds): its
 * definition id, its shape type and rotation, release of its model, and the footprint it lays on
 * the tile layers (MapRegion adds it when it places the location and takes it off when it removes
 * it).
 */
interface Interactive {

	/** Releases the location's model; false first marks it as not ready. */
	void release(boolean visible);

	/** The rotation, 0 to 3 (check 21215). */
	int getFlags(int check);

	/** The shape type, 0 to 22 (check 29244). */
	int getKind(int check);

	/** The location definition id (check 5875). */
	int getId(int check);

	/** True when the location has a footprint to lay on the tile layers. */
	boolean hasLighting(byte check);

	/** Lays the location's footprint on the tile layers. */
	void addLighting(RenderBase renderer, byte check);

	/** Takes the location's footprint off the tile layers. */
	void removeLighting(RenderBase renderer, byte check);
}
