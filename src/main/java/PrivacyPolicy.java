/**
 * Holds the per-tile colour table that the low-memory terrain build reads through
 * VideoAdHelper.getPixel; null while no such table is loaded.
 */
final class PrivacyPolicy {

	/** RGB colours by tile x and y, the top byte ignored. */
	static int[][] pixels;
}
