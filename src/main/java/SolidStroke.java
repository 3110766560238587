/**
 * Statics of the world map and of the GL loader's teardown.
 */
final class SolidStroke {
	/**
	 * A shared reference GlLoader.resetState clears with the other cached statics (its type is not
	 * shown: nothing in the first commit sets or reads it otherwise).
	 */
	static Object cache;
	/**
	 * The height of the world map's view box in map units, which SlotManager.drawMinimap outlines
	 * on the overview (WidgetPanel.viewWidth is its width, CachedItem.viewX and SpriteSession.viewY
	 * its corner). The world map view that sets it is not in the first commit, so it stays 0.
	 */
	static int viewHeight;
}
