/**
 * Holds how many map files ReadablePacketLoader.loadMapRegion still waits for.
 */
final class MissingFiles {

	/**
	 * Starts at 0, so no map file counts as awaited before a load sets it.
	 */
	static int count;
}
