/**
 * Tile column of the local player when the scene was last drawn with the default settings applied.
 */
final class KeyState {
	/** -1 once the defaults ran for the current tile; renderScene compares it with the player's tile. */
	static int lastKey = -1;
}
