/**
 * Viewport configuration that LabelOverlay.setupViewport sets.
 */
final class ViewportConfig {

	/**
	 * A plain static int that stays 0 until setupViewport first assigns it.
	 */
	static int range;
}
