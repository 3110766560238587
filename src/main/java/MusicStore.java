/**
 * The music archive; ViewportState2.setGameState sets its discard policy on state changes.
 */
final class MusicStore {

	/**
	 * Null until assigned; no initializer is given here.
	 */
	static ArchiveCache2 store;
}
