/**
 * Statics the files hang on this name: entry is one of the cache archives whose index checksum the
 * login block sends (PlayerRenderer.configureFrame); the client's load stage opens it. entries is
 * a table PlaneFaceBuilder's reset drops (nothing else reads it).
 */
final class EntryTable {

	/**
	 * A static that starts null until the load stage assigns it.
	 */
	static ArchiveCache2 entry;
	/**
	 * An untyped array, so its slots may hold objects of any class.
	 */
	static Object[] entries;
}
