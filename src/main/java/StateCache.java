/**
 * Tile row of the local player when the scene was last drawn with the default settings applied.
 */
final class StateCache {
	/** -1 once the defaults ran for the current tile; renderScene compares it with the player's tile. */
	static int lastState = -1;
}
