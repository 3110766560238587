/**
 * Holds the progress index ReadablePacketLoader.loadMapRegion resets before it validates the map.
 */
final class SceneProgress {

	/**
	 * Holds 0 as a static default before anything writes it.
	 */
	static int index;
}
