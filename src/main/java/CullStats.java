/**
 * Count of the points that passed SpritePlacer's clip test.
 */
final class CullStats {
	/**
	 * Starts at 0; one count shared by the whole program.
	 */
	static int passCount;
}
