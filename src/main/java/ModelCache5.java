/** Entries cleared when a song or session changes. */
final class ModelCache5 {
	/** Archive 0, whose index checksum configureFrame writes first (set when the archives open). */
	static ArchiveCache2 entry;

	/** The cached session object; cleared when the session closes. */
	static Object cached;

	/** Whether terrain chunks take the cached path. */
	static boolean enabled;
}
