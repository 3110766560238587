/**
 * The NPC definition loader (NpcType): ModelBuilder4 takes a player's npc look from it, ObjectDef
 * a model component's npc, NpcType its transforms. Definitions are read from archive, 256 to a
 * group as ModelCache3 keeps the loc definitions (GroupKeys, FileKeys), in NpcType's layout, and
 * kept in a 64-entry cache. Also the render mode Widget.setRenderMode stores beside the others.
 */
final class ResourceCache3 {

	/** The render mode Widget.setRenderMode last set. */
	static int state;

	/**
	 * Reads from it are done under its own lock, apart from the cache lock.
	 */
	private final ArchiveCache2 archive;
	/** The models the definitions' meshes are read from. */
	final ArchiveCache2 modelArchive;
	/**
	 * Locked separately from archive, so finding a cached definition never waits on a file read.
	 */
	private final ProfileCache definitions = new ProfileCache(64);

	ResourceCache3(ArchiveCache2 archive, ArchiveCache2 modelArchive) {
		this.archive = archive;
		this.modelArchive = modelArchive;
	}

	/**
	 * The definition of npc id, read on first use; one the archive lacks keeps the defaults. The
	 * int is the caller's guard.
	 */
	final NpcType getResource(int id, int guard) {
		NpcType type;
		// The lookup and the store are separate locked steps; two threads that both miss the same
		// id each decode a copy, and the later put is the one kept.
		synchronized (definitions) {
			type = (NpcType) definitions.get((byte) 99, id);
		}
		if (type != null) {
			return type;
		}
		byte[] data;
		synchronized (archive) {
			data = archive.getFileDataByIndex(GroupKeys.groupOf(id, 0), -18047, FileKeys.fileOf(12, id));
		}
		type = new NpcType();
		type.id = id;
		// The loader is set so the definition can reach this loader's archives, which it reads its
		// meshes and transforms through.
		type.loader = this;
		// Missing data still gives a cached definition with default values, so the archive is not
		// asked again for that id.
		if (data != null) {
			type.decode(new ByteReader(data));
		}
		synchronized (definitions) {
			definitions.put(id, 16337, type);
		}
		return type;
	}

	/**
	 * Ages the definitions as the other loaders DigestUtil.refreshAll prunes: entries older than age
	 * are made soft (ProfileCache.flushEntries). The guard is not used.
	 */
	final void prune(int guard, int age) {
		synchronized (definitions) {
			// The same lock as getResource guards this, so pruning never runs during a lookup or a
			// store.
			definitions.flushEntries(false, age);
		}
	}
}
