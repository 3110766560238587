/**
 * The scene pass that draws the tile texts (PacketOpcode23) over the 3D view
 * (SceneRenderer2.renderScene, in game), before the entities' overlays.
 */
final class InfoPanel {

	private InfoPanel() {
	}

	/**
	 * Draws each tile text of the local player's plane centred above its tile, projected as
	 * BitStreamReader.drawEntityLabels projects a hint arrow, in the view at (x, y) of width by
	 * height; texts whose time is up are dropped first. projectionX and projectionY are the
	 * projection scales the overlay passes share (256); the guard is not used.
	 */
	static final void drawPanel(int projectionX, int y, int width, int projectionY, int guard, int x, int height) {
		// Runs even when no font is loaded, so texts still expire while nothing is drawn.
		PacketOpcode23.expire();
		BaseRenderer font = GlTexture2.cachedBuffer;
		// With no font or no colour table, nothing is drawn this frame.
		if (font == null || ColorTables.colorTable == null) {
			return;
		}
		for (int i = 0; i < PacketOpcode23.count; i++) {
			// Texts on other planes are kept but skipped.
			if (PacketOpcode23.planes[i] != PlayerState.localPlayer.plane) {
				continue;
			}
			// Tile to scene units is 512 a tile plus 256 for the tile's middle: tile 10 gives
			// 5376. The view's centre is half its width and height.
			Model.renderPolygon(height >> 1, width >> 1, PacketOpcode23.heights[i], PacketOpcode23.planes[i], projectionX,
					(PacketOpcode23.tileYs[i] << 9) + 256, (PacketOpcode23.tileXs[i] << 9) + 256, projectionY, 0, (byte) 105);
			// An x of -1 or less in BaseState.position skips this text; otherwise the point is
			// offset by the view's corner (x, y).
			if (BaseState.position[0] > -1) {
				// The text's colour index must lie within colorTable; the palette colour gets full
				// alpha.
				int colour = ColorTables.colorTable[PacketOpcode23.colours[i]] | 0xff000000;
				font.drawCentered(colour, PacketOpcode23.texts[i], -16777216, 0, y + BaseState.position[1],
						x + BaseState.position[0]);
			}
		}
	}
}
