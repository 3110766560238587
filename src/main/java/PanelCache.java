/**
 * The world map overview panel that SlotManager.drawMinimap copies off the renderer once it is
 * drawn, and draws again from the copy until the panel's size changes.
 */
final class PanelCache {

	/** The copy of the overview panel, or null before the first draw. */
	static Drawable surface;
}
