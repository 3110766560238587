/**
 * The map icons of the minimap, collected when the minimap image is built.
 */
final class MapIcons {

	/** Number of icons collected; MapIconIds, MapIconXs and MapIconYs hold that many. */
	static int count;

	/**
	 * No instance can be made outside the class; it only holds count.
	 */
	private MapIcons() {
	}
}
