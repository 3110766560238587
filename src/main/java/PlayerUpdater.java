/**
 * The second of the tick's two mobile steps (GameClient: PlayerUpdater.update(46), after
 * NpcUpdater.update((byte) 18)).
 */
final class PlayerUpdater {
	/**
	 * Runs EnvironmentMapEffect.refreshEntities, whose int guard 46 admits: it moves each npc in view
	 * one tick (CrcTables.updateMobile with the npc's size). The players move in NpcUpdater.update.
	 */
	static final void update(int guard) {
		// The guard goes through unchanged; because this step only refreshes, it must come after
		// NpcUpdater.update within the tick.
		EnvironmentMapEffect.refreshEntities(guard);
	}
}
