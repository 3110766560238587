/**
 * Frame statistics of a renderer (RenderBase.getStats); spanCount adds up the terrain spans
 * TileRenderer5 fills.
 */
final class RenderStats {

	/**
	 * A running sum; nothing in this class resets it, so it grows across frames.
	 */
	static int spanCount;
}
