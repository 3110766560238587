/** State of the map region load. */
final class RegionState {
	/**
	 * 0 while the region's files are still being fetched; the loader moves it on as they arrive.
	 */
	static int loadStage;
}
