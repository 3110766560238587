/**
 * The view distance that AbstractRenderer.applyViewport hands to the renderer, and the offset of the display update.
 */
final class ViewMetrics {

	/**
	 * Two independent statics share this class, and both are 0 until assigned.
	 */
	static int flagCount;
	static int offset;
}
