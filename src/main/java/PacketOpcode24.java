/**
 * Holds the tile x the camera looks at, a state value and call counters that StateFlag.resetState
 * zeroes.
 */
final class PacketOpcode24 {

	/**
	 * Four separate counters, each 0 at start as any static int is; nothing in this class reads or
	 * raises them.
	 */
	static int emberCount;
	static int islandCount;
	static int fjordCount;
	static int harborCount;

	/** A state value; StateFlag.resetState sets it back to 0. */
	static int glacierValue;

	/**
	 * The tile x of the point the camera turns towards; WorldTileState.updateCamera aims at its
	 * centre, 512 * targetTileX + 256.
	 */
	static int targetTileX;
}
