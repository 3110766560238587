/**
 * The sound effect archive; ViewportState2.setGameState sets its discard policy on state changes.
 */
final class SoundStore {

	/**
	 * Shared static; null until some code assigns the archive.
	 */
	static ArchiveCache2 store;
}
