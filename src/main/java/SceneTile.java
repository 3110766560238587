/**
 * One tile of the scene graph on one plane: the locations on it (two walls, two wall decorations,
 * a ground decoration), the pile of ground items, the list of entities that stand on it, and the
 * occluder data the plane face build reads. level is the plane the tile is drawn on, one above
 * plane under a bridge; link is the tile that a bridge moved down under this one.
 */
final class SceneTile {

	/** The plane the tile belongs to. */
	byte plane;
	/** The plane the tile is drawn on: plane, or plane + 1 under a bridge. */
	int level;
	/** The tile a bridge put below this plane-0 tile; null when there is no bridge. */
	SceneTile link;

	/** The first wall. */
	SceneActor primary;
	/** The second wall of a corner, or null. */
	SceneActor secondary;
	/** The first wall decoration. */
	SceneActor decoration;
	/** The second wall decoration, or null. */
	SceneActor secondaryDecoration;
	/** The ground decoration. */
	SceneActor groundDecoration;
	/** The pile of ground items; entities placed here stand on top of it. */
	ModelEntity occupant;
	/** The entities standing on the tile, newest last. */
	EntryNode entries;

	/** Height of the occluding face of the tile that runs along z, negative while it is unmerged. */
	short heightZ;
	/** Height of the occluding face of the tile that runs along x. */
	short heightX;
	/** Offset along x of the face that runs along z. */
	short offsetX;
	/** Offset along z of the face that runs along x. */
	short offsetZ;

	/** Scene x the last draw was centred on (ParticleSprite.renderScene). */
	static int viewX;
	/** Camera height of the last draw (GraphicsHelper.cameraY when it was set). */
	static int maskCount;

	/**
	 * Both plane and level start at the given value, so a new tile is drawn on its own plane until
	 * a bridge raises level. plane is cast to a byte, which keeps only the low 8 bits: level 3
	 * stores 3, but 200 would store -56.
	 */
	SceneTile(int level) {
		this.plane = (byte) level;
		this.level = level;
	}

	/**
	 * Lets go of everything the tile holds (PlaneFaceBuilder.clearCaches calls it on each tile
	 * before it drops the scene grids). The guard is unused.
	 */
	final void release(int guard) {
		// link goes first, so a bridged tile no longer holds the tile below it and cannot keep
		// that tile's objects reachable.
		this.link = null;
		this.primary = null;
		this.secondary = null;
		this.decoration = null;
		this.secondaryDecoration = null;
		this.groundDecoration = null;
		// The item pile and the entity list are nulled along with the locations, so after release
		// the tile holds no scene object at all.
		this.occupant = null;
		// plane, level and the occluder heights and offsets keep their values; only object
		// references are cleared.
		this.entries = null;
	}
}
