/**
 * Loads the map element definitions (SceneObjectDef: the minimap icons, labels and polygons), one
 * file each in a group of the config archive, and keeps the decoded definitions, and the sprites
 * SceneObjectDef.getSprite loads from the sprite archive, in caches. A file the archive lacks gives
 * a definition with no sprite. loader holds the client's loader (GlTexture3 and ShaderCache look
 * elements up there).
 */
final class MapFunctions {

	/** The client's map element loader. */
	static MapFunctions loader;

	/** The sprite archive the element sprites are loaded from. */
	final ArchiveCache2 spriteArchive;
	/** The element sprites (Drawable) by toolkit slot and sprite id. */
	ProfileCache spriteCache = new ProfileCache(128);

	/**
	 * The archive holding the element definitions, and the lock that every read from it in get
	 * takes.
	 */
	private final ArchiveCache2 configArchive;
	/**
	 * The archive group whose files are the definitions, one file per element id.
	 */
	private final int group;
	/**
	 * Decoded definitions by id; setCacheSize replaces it, and every use locks on it.
	 */
	private ProfileCache definitions = new ProfileCache(64);

	MapFunctions(ArchiveCache2 configArchive, int group, ArchiveCache2 spriteArchive) {
		this.configArchive = configArchive;
		this.group = group;
		this.spriteArchive = spriteArchive;
	}

	/** The definition of element id, from the cache or decoded from the archive. The guard is unused. */
	final SceneObjectDef get(int guard, int id) {
		SceneObjectDef definition;
		synchronized (definitions) {
			// A cache hit returns at once, and the lock is let go before the slower archive read.
			definition = (SceneObjectDef) definitions.get((byte) 120, id);
		}
		if (definition != null) {
			return definition;
		}
		byte[] data;
		synchronized (configArchive) {
			// Null when the archive lacks the file; the definition then keeps its defaults and has
			// no sprite.
			data = configArchive.getFileDataByIndex(group, -18047, id);
		}
		definition = new SceneObjectDef();
		// Lets the definition reach this loader's sprite archive and sprite cache when getSprite
		// runs.
		definition.loader = this;
		if (data != null) {
			definition.decode(new ByteReader(data), (byte) -20);
		}
		// Bounds are computed even for a missing file, so every cached definition has them.
		definition.computeBounds(false);
		synchronized (definitions) {
			// Cached under id, so the next get for it skips the archive.
			definitions.put(id, 16337, definition);
		}
		return definition;
	}

	/**
	 * Starts new, empty caches of definitionCount definitions and spriteCount sprites (the minimap
	 * draw widens the sprite cache while it places every element). The guard is unused.
	 */
	final void setCacheSize(int guard, int definitionCount, int spriteCount) {
		synchronized (definitions) {
			// Every cached definition is dropped and is decoded again when next asked for.
			definitions = new ProfileCache(definitionCount);
		}
		synchronized (spriteCache) {
			// Sprites are dropped too and are loaded again through getSprite when next drawn.
			spriteCache = new ProfileCache(spriteCount);
		}
	}

	/**
	 * Ages the definitions and the sprites as the other loaders DigestUtil.refreshAll prunes: entries
	 * older than age are made soft (ProfileCache.flushEntries). The guard is not used.
	 */
	final void prune(int age, int guard) {
		// Each cache is locked on its own, so the two locks are never held together.
		synchronized (definitions) {
			definitions.flushEntries(false, age);
		}
		synchronized (spriteCache) {
			spriteCache.flushEntries(false, age);
		}
	}
}
