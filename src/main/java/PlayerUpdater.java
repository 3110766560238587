/**
 * Moves the players in view one world tick.
 */
final class PlayerUpdater {
	/**
	 * Runs CrcTables.updateMobile for each player in view: the indices in PlayerIndexList.indices,
	 * the players in World.players.
	 */
	static final void update(int guard) {
		for (int index = 0; index < BatchSorter.count; index++) {
			Player player = World.players[PlayerIndexList.indices[index]];
			if (player != null) {
				CrcTables.updateMobile(index, player, false);
			}
		}
	}
}
