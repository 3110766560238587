/**
 * Indices of the players in view (ClientTables.playerCount used).
 */
final class PlayerIndices {

	/** Player index (into Deque.entries) of each player in view. */
	static int[] indices = new int[2048];

	/**
	 * Private and empty, so the holder is never instantiated; only the static array is used.
	 */
	private PlayerIndices() {
	}
}
