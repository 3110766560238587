/**
 * Moves the players in view one world tick.
 */
final class PlayerUpdater {
	/**
	 * Runs CrcTables.updateMobile for each player in view: the indices in PlayerIndices.indices,
	 * the players in Deque.entries.
	 */
	static final void update(int guard) {
		for (int index = 0; index < ClientTables.playerCount; index++) {
			SceneEntity player = Deque.entries[PlayerIndices.indices[index]];
			if (player != null) {
				CrcTables.updateMobile(index, player, false);
			}
		}
	}
}
