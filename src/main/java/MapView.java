/**
 * The world map view: the screen rectangle it is drawn into, the world area that rectangle shows, the
 * left corner sprite of its frame and the base x of the region it is drawn for.
 */
final class MapView {

	/**
	 * Bounds of the drawn rectangle on the screen, in pixels.
	 */
	static int screenMinX;
	static int screenMaxX;
	static int screenMinY;
	static int screenMaxY;
	/**
	 * Bounds of the world area that the rectangle shows.
	 */
	static int worldMinX;
	static int worldMaxX;
	static int worldMinY;
	static int worldMaxY;
	static int baseX;
	static Drawable leftCorner;

	/**
	 * Draws the element's extra sprite, if it has one, centred on the element's screen point before
	 * its own sprite goes on top.
	 */
	static final void bindSprite(RenderBase host, Node2 node, SceneObjectDef def) {
		// Null when the element has no extra sprite; nothing is drawn then.
		Drawable extra = def.getExtraSprite((byte) 81, host);
		if (extra != null) {
			// >> 1 halves the size: a sprite 15 pixels wide starts 7 pixels left of screenX.
			extra.draw(node.screenX - (extra.getWidth() >> 1), node.screenY - (extra.getHeight() >> 1));
		}
	}
}
