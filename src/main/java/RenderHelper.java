/**
 * The world map view's resize after the root interface is laid out (SceneRenderer5.renderMinimap):
 * while a world map component is on screen (client.worldMapComponent, which client.processComponents
 * sets), the screen rectangle the map is drawn into (MapView, whose element labels are pinned inside
 * it) ends at the laid-out area's bottom right corner.
 */
final class RenderHelper {

	private RenderHelper() {
	}

	/**
	 * Moves the bottom right corner of the world map's screen rectangle to (right, bottom): the
	 * laid-out width and height plus the frame offsets. The guard is the caller's and not used.
	 */
	static final void resizeView(int bottom, byte guard, int right) {
		MapView.screenMaxX = right;
		MapView.screenMaxY = bottom;
	}
}
