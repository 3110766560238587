/**
 * The interface archive; ViewportState2.setGameState sets its discard policy on state changes.
 */
final class InterfaceStore {

	/**
	 * Static, so null until it is assigned; every reader shares this one archive.
	 */
	static ArchiveCache2 store;
}
