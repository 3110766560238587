/** Per-region group ids of the map files. */
final class ModelNameSet {
	/** Group of the "m" file of each region to load. */
	static int[] mapFileIds;

	/** The target ends of the entity links that OverlayRenderer.drawOverlays draws (CachedItem holds the source ends). */
	static int[] linkTargetIds;
}
