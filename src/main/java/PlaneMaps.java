/**
 * The collision maps of the four planes of the loaded map.
 */
final class PlaneMaps {
	/**
	 * One slot per plane, 0 to 3, all null until a map fills them.
	 */
	static ViewportState[] maps = new ViewportState[4];
}
