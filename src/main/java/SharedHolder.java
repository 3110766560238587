/**
 * Fonts that the overlays draw with, and the red of the scene light colour.
 */
final class SharedHolder {

	/**
	 * The small font (p11) that item amounts and counters, and the developer console (DisplayMode),
	 * are drawn in; LoginFlow.loadAssets loads it.
	 */
	static BaseRenderer defaultFont;

	/** Red component of the scene light colour (RenderState.drawFrame). */
	static int red;
}
