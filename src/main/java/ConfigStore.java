/**
 * The config archive; ViewportState2.setGameState sets its discard policy on state changes.
 */
final class ConfigStore {

	/**
	 * Static and null until assigned; nothing in this class assigns it.
	 */
	static ArchiveCache2 config;
}
