/** Per-region group ids of the map files. */
final class ModelNameSet {
	/** Group of the "m" file of each region to load. */
	static int[] mapFileIds;

	/** Ids of the named entries that overlay links point at. */
	static int[] nameIds;
}
