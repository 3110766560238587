/**
 * Whether a target point is marked on the map.
 */
final class TargetMarker {
	/**
	 * False until set; TargetPosition.targetX holds the marked point's x.
	 */
	static boolean active;
}
