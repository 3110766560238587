/**
 * Draw distance: the view window spans this many tiles on each side of the camera tile.
 */
final class ViewRange {

	/**
	 * ViewDistance.radius carries this same value, as its own comment notes.
	 */
	static int tickCount;
}
