/**
 * The first of the tick's two mobile steps (GameClient: NpcUpdater.update((byte) 18), before
 * PlayerUpdater.update(46)).
 */
final class NpcUpdater {
	/**
	 * Runs ShaderLoader.releaseModels, whose byte guard 18 this call carries: it moves each player
	 * in view one tick (CrcTables.updateMobile, with the movement animation applied). The npcs move
	 * in PlayerUpdater.update, the step whose int guard matches EnvironmentMapEffect.refreshEntities.
	 */
	static final void update(byte guard) {
		// The byte guard is passed through unchanged. This method adds no work of its own around
		// releaseModels.
		ShaderLoader.releaseModels(guard);
	}
}
