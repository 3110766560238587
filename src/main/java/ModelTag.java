/**
 * A billboard of a model mesh: a sprite of the billboard type id drawn over a face. MeshModel
 * builds a SpriteDef from it, and ModelMesh.groupFacesByTag groups the tags by group for
 * animation.
 */
final class ModelTag {

	/** The billboard type, read through NodeList.loadEntry. */
	int id;
	/** The face the billboard stands on. */
	int face;
	/** The animation group of the billboard. */
	int group;
	/** Subtracted from the billboard's depth when it is sorted. */
	byte offset;

	/**
	 * Keeps the values as given. offset is a byte, so it stays in -128..127.
	 */
	ModelTag(int id, int face, int group, byte offset) {
		this.id = id;
		this.face = face;
		this.group = group;
		this.offset = offset;
	}

	/**
	 * The same billboard on another face, as ModelMesh makes when it merges meshes. The guard
	 * argument is unused.
	 */
	final ModelTag withFace(int guard, int face) {
		// Returns a new tag rather than changing this one, so the tag on the first mesh keeps its
		// face. id, group and offset carry over unchanged.
		return new ModelTag(id, face, group, offset);
	}
}
