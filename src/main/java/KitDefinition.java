/**
 * A part of the player's look (a kit) that ResourceCache2.getEntry loads from group 3 of its
 * archive: the models of the body part and those of its chat head, which ModelBuilder4 joins into
 * the player's models. The first commit doesn't show the kit data, so the layout is the project's
 * own: an unsigned byte count and that many unsigned-short body model ids, then an unsigned byte
 * count and that many unsigned-short head model ids. A model is file 0 of its group in the owner's
 * model archive (ResourceCache2.fallbackArchive), as the other definitions load theirs.
 */
final class KitDefinition {
	/**
	 * Must be set before isLoaded, isReady, loadMesh or getMesh reach the archive, or they throw
	 * NullPointerException; a kit without models of the kind asked for never touches it.
	 */
	ResourceCache2 owner;
	private int[] bodyModels;
	private int[] headModels;

	final void load(byte guard, ByteReader reader) {
		// Order matters, body list then head list: e.g. count 2 with ids 10 and 11, then count 0,
		// gives two body models and null head models.
		bodyModels = readModels(reader);
		headModels = readModels(reader);
	}

	private static int[] readModels(ByteReader reader) {
		int count = reader.readUnsignedByte((byte) 64);
		// A zero count gives null rather than an empty array, so areLoaded answers true and join
		// returns null for that list.
		if (count == 0) {
			return null;
		}
		int[] models = new int[count];
		for (int i = 0; i < count; i++) {
			models[i] = reader.readUnsignedShort((byte) 36);
		}
		return models;
	}

	/** Whether every body model is loaded (asking the archive for those that aren't). */
	final boolean isLoaded(int guard) {
		return areLoaded(bodyModels);
	}

	/** The body models as one mesh, or null for a kit without them. */
	final ModelMesh loadMesh(byte guard) {
		return join(bodyModels);
	}

	/** Whether every chat head model is loaded (asking the archive for those that aren't). */
	final boolean isReady(int guard) {
		return areLoaded(headModels);
	}

	/** The chat head models as one mesh, or null for a kit without them. */
	final ModelMesh getMesh(int guard) {
		return join(headModels);
	}

	private boolean areLoaded(int[] models) {
		if (models == null) {
			return true;
		}
		// The check runs while holding the shared archive's lock and stops at the first model not
		// yet loaded, so later models aren't checked in that call.
		synchronized (owner.fallbackArchive) {
			for (int i = 0; i < models.length; i++) {
				if (!owner.fallbackArchive.isFileLoaded(models[i], 0, 1)) {
					return false;
				}
			}
		}
		return true;
	}

	private ModelMesh join(int[] models) {
		if (models == null) {
			return null;
		}
		ModelMesh[] meshes = new ModelMesh[models.length];
		synchronized (owner.fallbackArchive) {
			for (int i = 0; i < models.length; i++) {
				// Each model is file 0 of group models[i]; a model that doesn't load leaves null
				// in its slot.
				meshes[i] = GrowableStringArray.loadMesh(models[i], owner.fallbackArchive, 0, true);
				// Meshes below version 13 are stored at half scale, as NpcDefinition treats them.
				if (meshes[i] != null && meshes[i].version < 13) {
					// A version 12 mesh is scaled by 2, while version 13 and above stay as stored.
					meshes[i].scale(2, -123);
				}
			}
		}
		// A single model is returned as it loaded, unwrapped; several are merged, e.g. three ids
		// give new ModelMesh(meshes, 3).
		return meshes.length == 1 ? meshes[0] : new ModelMesh(meshes, meshes.length);
	}
}
