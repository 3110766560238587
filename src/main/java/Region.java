/**
 * Something the client waits for while loading: checkAvailable reports its progress (100 when it
 * is there), getState the kind of slot it belongs to (TileSlots only takes a node of its own kind).
 */
interface Region {
	/**
	 * Any value below 100 means the thing is not there yet, so a caller can poll again later.
	 */
	int checkAvailable(boolean enabled);

	/**
	 * Two nodes whose states differ do not fit the same TileSlots slot.
	 */
	SceneState4 getState(int check);
}
