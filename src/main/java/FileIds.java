/**
 * File id, in the sprite archive (ArchiveStore.archive), of the first loading-screen sprite that
 * LevelSelector.initSharedResources loads.
 */
final class FileIds {

	/**
	 * Starts at 0 until set; it is an index among the sprite archive's files.
	 */
	static int fileId;
}
