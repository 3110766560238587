/**
 * The world the client plays on: the world list entry (NamedEntry) that AppletBase.openPage switched
 * to. Its name picks the world's static map elements (ReadablePacketLoader.loadMapRegion); null until
 * a world of the list is chosen.
 */
final class WorldInfo {

	/**
	 * Starts null, so code that reads the world's name before a world is chosen must check for
	 * null first.
	 */
	static NamedEntry current;

	private WorldInfo() {
	}
}
