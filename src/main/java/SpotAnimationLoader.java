/**
 * Loads the spot animation definitions (ObjectDefinition: the model, sequence, scale, turn and
 * recolours of a graphic played on a mobile or a tile) by id, one file each in a group of the config
 * archive, and keeps the decoded ones in a cache. It also holds what their models are built from:
 * the model archive, the lighting features passed to RenderBase.createModel, and the cache of built
 * models that ObjectDefinition.buildModel keys by definition and toolkit.
 */
final class SpotAnimationLoader {

	/** Models built from the definitions, by ObjectDefinition.cacheKey and toolkit slot. */
	ProfileCache modelCache = new ProfileCache(30);
	/** The archive the definitions' meshes are read from. */
	ArchiveCache2 modelArchive;
	/** The lighting features the models are built with (RenderBase.createModel). */
	int modelFeatures;

	/**
	 * Every read locks this archive object, so concurrent lookups read it one at a time.
	 */
	private final ArchiveCache2 configArchive;
	private final int group;
	/**
	 * Decoded definitions keyed by id; all access locks on this cache.
	 */
	private final ProfileCache definitions = new ProfileCache(64);

	SpotAnimationLoader(ArchiveCache2 configArchive, ArchiveCache2 modelArchive, int group, int modelFeatures) {
		this.configArchive = configArchive;
		this.modelArchive = modelArchive;
		this.group = group;
		this.modelFeatures = modelFeatures;
	}

	/**
	 * The definition of id, from the cache or decoded from the archive; a file the archive lacks
	 * gives a definition with the defaults. The guard is unused.
	 */
	final ObjectDefinition get(int id, int guard) {
		ObjectDefinition definition;
		// Locks are held only around each cache or archive access, not across decoding.
		synchronized (definitions) {
			definition = (ObjectDefinition) definitions.get((byte) 124, id);
		}
		if (definition != null) {
			return definition;
		}
		byte[] data;
		synchronized (configArchive) {
			// group names the archive group that holds these definitions, and id picks the file in
			// it.
			data = configArchive.getFileDataByIndex(group, -18047, id);
		}
		// Created and cached even when data is null, so a missing file keeps returning the same
		// default definition without rereading the archive.
		definition = new ObjectDefinition();
		definition.cacheKey = id;
		// The definition keeps this loader as its context, the holder of the model archive, the
		// features and the model cache.
		definition.context = this;
		if (data != null) {
			definition.readDefinition(new ByteReader(data), true);
		}
		synchronized (definitions) {
			definitions.put(id, 16337, definition);
		}
		return definition;
	}

	/**
	 * Ages the caches as the other loaders DigestUtil.refreshAll prunes: entries older than age are
	 * dropped from the definitions and the built models. The guard is not used.
	 */
	final void prune(int guard, int age) {
		synchronized (definitions) {
			// Both caches age by the same age, each under its own lock.
			definitions.flushEntries(false, age);
		}
		synchronized (modelCache) {
			modelCache.flushEntries(false, age);
		}
	}

	/**
	 * Takes the lighting features the models are built with (BitFlags.updateFlags passes the mask of
	 * the detail options) and drops the models built with the old ones, as LocLoader.setPendingValue
	 * does. The guard is not used.
	 */
	final void setMask(int mask, int guard) {
		// The mask is set before the models are dropped, so any model built after the clear uses
		// the new mask.
		modelFeatures = mask;
		synchronized (modelCache) {
			modelCache.clearAll(-11294);
		}
	}
}
