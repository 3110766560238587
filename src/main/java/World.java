/**
 * The players of the world by their index (2048 slots); the player of this client is
 * PlayerState.localPlayer. PlayerIndices.indices lists the ones in view, ClientTables.playerCount
 * of them.
 */
final class World {
	/**
	 * Slots are indexed 0 to 2047 by player index; an empty slot holds null, as every slot does at
	 * the start.
	 */
	static SceneEntity[] players = new SceneEntity[2048];
}
