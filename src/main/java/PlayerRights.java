/**
 * Staff level of the logged-in player; above 0 allows the teleport keys.
 */
final class PlayerRights {
	static int level;
}
