/**
 * The orb component (OrbContent.id): a gauge in the shape of the component's content sprite, as
 * the minimap and compass are kept to theirs, filled from the bottom to the share of health the
 * local player's health bar shows (Mobile.barValue, 0 to 255, which OverlayRenderer draws the bar
 * from).
 */
final class OrbDrawer {

	/**
	 * Draws widget's orb at (x, y): its shape in black, as ShaderCache.drawOverlay draws the
	 * minimap's shape when no map is shown, then the filled part in the widget's colour, cut to
	 * the lower barValue / 255 of its height and to the current clip. flag is the caller's and is
	 * not used.
	 */
	static final void draw(int x, int y, ObjectDef widget, boolean flag) {
		RenderBase renderer = RenderSlot.renderer;
		RenderState shape = widget.getContentSprite((byte) 33, renderer);
		// A component with no content sprite draws nothing at all, not even the black shape.
		if (shape == null) {
			return;
		}
		// The shape is drawn first in opaque black, as the empty part of the gauge.
		renderer.drawSpriteRows(0xff000000, shape, x, y);
		SceneEntity player = PlayerState.localPlayer;
		// With no local player, or an empty bar, only the black shape shows.
		if (player == null || player.barValue <= 0) {
			return;
		}
		// Fill height in rows. Example: height 50 with barValue 128 gives 50 * 128 / 255 = 25.
		int level = widget.height * player.barValue / 255;
		if (level <= 0) {
			// Any health left shows at least one row, as the bar shows at least 2 pixels.
			level = 1;
		}
		// The current clip is saved here and put back at the end, so the caller's clip is
		// unchanged.
		int[] clip = new int[4];
		renderer.getClip(clip);
		int top = y + widget.height - level;
		// Only the clip top moves, down to the fill line, and never above the current clip top.
		renderer.setClipRect(clip[0], top > clip[1] ? top : clip[1], clip[2], clip[3]);
		// The same shape is drawn again in the widget colour at full alpha; only its lower rows
		// now show.
		renderer.drawSpriteRows(0xff000000 | widget.color, shape, x, y);
		renderer.setClipRect(clip[0], clip[1], clip[2], clip[3]);
	}

	private OrbDrawer() {
	}
}
