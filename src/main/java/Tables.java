/**
 * Per-tile grids of the loaded scene: the wall decoration offset of each tile, by plane
 * (SceneHelper2.initWorld makes it one larger than the map each way; DecorOffsets.store fills it).
 */
final class Tables {
	/** The wall decoration offset of each tile, [plane][x][z]; 0 where none was set. */
	static int[][][] grid;

	/**
	 * Never instantiated; grid is reached only through the class.
	 */
	private Tables() {
	}
}
