/**
 * Plane chosen on the world map, or -1 for none.
 */
final class MapSelection {
	/**
	 * Starts at -1, so no plane counts as chosen until one is picked.
	 */
	static int selectedLevel = -1;
}
