/**
 * Holds an archive whose value the login block carries (PlayerRenderer.configureFrame).
 */
final class EntryBank {
	/** The archive; set when the archives are opened. */
	static ArchiveCache2 entry;

	/**
	 * Private, so the class only holds the static archive field.
	 */
	private EntryBank() {
	}
}
