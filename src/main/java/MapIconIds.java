/**
 * Location ids of the minimap icons, by icon index (MapIcons.count used).
 */
final class MapIconIds {

	/** Id of the location that shows each icon; its definition gives the map element drawn. */
	static int[] values = new int[1000];

	/**
	 * No instance can be made outside the class; it only holds values.
	 */
	private MapIconIds() {
	}
}
