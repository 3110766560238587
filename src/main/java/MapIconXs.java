/**
 * Tile x of each minimap icon, by icon index (MapIcons.count used).
 */
final class MapIconXs {

	/** Tile x of each icon after its random nudge. */
	static int[] values = new int[1000];

	/**
	 * No instance can be made outside the class; it only holds values.
	 */
	private MapIconXs() {
	}
}
