/**
 * Draws the minimap's dots, flags and map element icons (ShaderCache.drawOverlay): a sprite centred
 * on a point given as image pixels east (drawX) and north (drawY) of the point the minimap is
 * centred on, turned and scaled the way drawOverlay draws the map image, and kept to the minimap
 * component's mask.
 */
final class MinimapDots {

	private MinimapDots() {
	}

	/**
	 * Draws sprite for the point (drawX, drawY) on the minimap component config at (x, z), kept to
	 * the component's mask. The map turns by the camera yaw (plus MinimapAngle.offset) and shrinks
	 * by 16 / 4096 a zoom level, except in camera mode 4. flag is not used.
	 */
	static final void draw(int drawY, int drawX, int x, int z, boolean flag, ObjectDef config, RenderState mask,
			Drawable sprite) {
		if (sprite == null) {
			return;
		}
		int angle;
		int scale;
		if (CameraSettings.mode == 4) {
			angle = (int) -SceneView.yaw & 16383;
			scale = 4096;
		} else {
			angle = 16383 & (MinimapAngle.offset + (int) -SceneView.yaw);
			scale = 4096 - MinimapZoom.level * 16;
		}
		int sin = TrigTables.sinTable[angle] * scale >> 12;
		int cos = TrigTables.cosTable[angle] * scale >> 12;
		// Image y runs south, so the point is (drawX, -drawY) from the centre, turned clockwise.
		int offsetX = drawX * cos + drawY * sin >> 14;
		int offsetY = drawX * sin - drawY * cos >> 14;
		int centreX = x + config.width / 2 + offsetX;
		int centreY = z + config.height / 2 + offsetY;
		sprite.drawMaskedSprite(centreX - sprite.getPaddedWidth() / 2, centreY - sprite.getPaddedHeight() / 2, mask, x,
				z);
	}

	/**
	 * Draws the sprite of map element id (the SceneObjectDef that MapFunctions.loader holds, as
	 * HuffmanCodec draws it on the world map) for the point (drawX, drawY) on the minimap component
	 * config at (x, z), turned, scaled and masked as draw does. An element without a sprite draws
	 * nothing. guard is not used.
	 */
	static final void drawMapIcon(ObjectDef config, int drawX, RenderBase toolkit, byte guard, int z, int drawY, int x,
			RenderState mask, int id) {
		SceneObjectDef element = MapFunctions.loader.get(guard, id);
		if (element.spriteId == -1) {
			return;
		}
		draw(drawY, drawX, x, z, false, config, mask, element.getSprite((byte) -67, false, toolkit));
	}
}
