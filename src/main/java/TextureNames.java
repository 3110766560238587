/** Group ids of the map files. */
final class TextureNames {
	/** Group of the "ul" (underlay) file of each region to load, or -1. */
	static int[] secondaryLandFileIds;
	/** The y of the component FrameState.setContext last set as the tooltip source (-1 for none). */
	static int tooltipY;
}
