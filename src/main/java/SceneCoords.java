/**
 * The outgoing entry ReadablePacketLoader.loadMapRegion sends once a map region is loaded.
 */
final class SceneCoords {

	/**
	 * Sent when a region has loaded in game state 11 with a connection open: 4 bytes, the int the
	 * loader writes. Several first-commit entries of 4 bytes go unread, with nothing to tell which
	 * one this is, so its opcode number, 185, is the project's own.
	 */
	static WidgetDefaults loadedPacket = new WidgetDefaults(185, 4);
}
