/**
 * Moves the npcs in view one world tick.
 */
final class NpcUpdater {
	/**
	 * Runs CrcTables.updateMobile for each npc in view: the ids in NpcList.indices, their nodes in
	 * StateManager.stateCache.
	 */
	static final void update(byte guard) {
		for (int index = 0; index < CollisionRouteState.counter; index++) {
			HeightSource node = (HeightSource) StateManager.stateCache.get(95, NpcList.indices[index]);
			if (node != null) {
				CrcTables.updateMobile(index, node.mobile, true);
			}
		}
	}
}
