/** Group ids of the map files. */
final class TextureNames {
	/** Group of the "ul" (underlay) file of each region to load, or -1. */
	static int[] secondaryLandFileIds;
}
