/**
 * Holds the selection entry that ReadablePacketLoader.loadMapRegion drops when a new map is built.
 */
final class SelectionCache {

	/**
	 * Typed Object, so any entry fits; it is null when none is held.
	 */
	static Object entry;
}
