/**
 * Holds an archive whose value the login block carries (PlayerRenderer.configureFrame), and hands
 * the value out.
 */
final class EntryFactory {
	/** The archive; set when the archives are opened. */
	static ArchiveCache2 entry;

	/** The archive's value, as ArchiveCache2.getValue gives it. The guard is not used. */
	static final int create(int guard) {
		// Reads the static field on each call, so the archive must be set first or a
		// NullPointerException follows.
		return entry.getValue((byte) -123);
	}

	/**
	 * Private, so only the static members are used.
	 */
	private EntryFactory() {
	}
}
