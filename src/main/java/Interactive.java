/**
 * A location on a scene tile that the player can interact with (SceneModel, SceneObject): its
 * definition id, its shape type and rotation, and release of its model.
 */
interface Interactive {

	/** Releases the location's model; false first marks it as not ready. */
	void release(boolean visible);

	/** The shape type in the low bits (check 21215). */
	int getFlags(int check);

	/** The rotation (check 29244). */
	int getKind(int check);

	/** The location definition id (check 5875). */
	int getId(int check);
}
