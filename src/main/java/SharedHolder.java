/**
 * Fonts that the overlays draw with.
 */
final class SharedHolder {

	/**
	 * The small font (p11) that item amounts and counters, and the developer console (DisplayMode),
	 * are drawn in; LoginFlow.loadAssets loads it.
	 */
	static BaseRenderer defaultFont;

	/**
	 * The light intensity the first commit's RenderState.drawFrame read under this name, never set;
	 * drawFrame reads IntensityFade.current, which the environment fade sets.
	 */
	static int red;
}
