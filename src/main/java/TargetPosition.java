/**
 * The marked target point.
 */
final class TargetPosition {
	/**
	 * Read together with TargetMarker.active; only the x is held here.
	 */
	static int targetX;
}
