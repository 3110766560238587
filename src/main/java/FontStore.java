/**
 * The font archive; ViewportState2.setGameState sets its discard policy on state changes.
 */
final class FontStore {

	/**
	 * A static, so every state change reaches the same archive object.
	 */
	static ArchiveCache2 store;
}
