/** Group ids of the map files. */
final class ModelTextureNames {
	/** Group of the "um" file of each region to load, or -1. */
	static int[] secondaryMapFileIds;
}
