/**
 * The archive that NodeList.loadEntry reads the reader-state configs from (file id of group 0); set when the archives are opened.
 */
final class ResourceSource {

	/**
	 * Null until the archives are opened, so loadEntry must run after that.
	 */
	static ArchiveCache2 source;
}
