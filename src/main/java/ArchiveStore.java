/**
 * The sprite archive that LevelSelector loads the loading-screen sprites from.
 */
final class ArchiveStore {

	/**
	 * Null until assigned; LevelSelector's sprite loads need it set first.
	 */
	static ArchiveCache2 archive;
}
