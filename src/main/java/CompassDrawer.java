/**
 * The compass component (client.compassContentType): its sprite turned with the camera, so that it
 * points the way the minimap's north lies, and kept to the sprite's own shape as the minimap is
 * kept to its mask (ShaderCache.drawOverlay).
 */
final class CompassDrawer {

	/**
	 * Draws widget's sprite at (x, y), turned against the camera's yaw as client.java turns minimap
	 * clicks (the 14-bit yaw, plus the minimap's offset outside camera mode 4). guard is the caller's
	 * and is not used.
	 */
	static final void draw(int guard, ObjectDef widget, int y, int x, RenderBase renderer) {
		// Frame 0 of the component's sprite; without one, nothing is drawn.
		Drawable sprite = widget.getSprite(0, renderer);
		if (sprite == null) {
			return;
		}
		// With a yaw of 1024, the angle below becomes (-1024 & 0x3fff) << 2 = 15360 * 4 = 61440.
		int yaw = (int) DigestUtil.cameraYaw;
		if (CameraState.cameraMode != 4) {
			yaw += EntryList.minimapAngleOffset;
		}
		// Drawable angles are 16-bit, the camera's 14-bit.
		int angle = (-yaw & 0x3fff) << 2;
		float centreX = x + widget.width / 2.0F;
		float centreY = y + widget.height / 2.0F;
		// 4096 means unscaled: a 64-wide component with a 32-wide padded sprite gives 8192, twice
		// the size.
		int scale = 4096 * widget.width / sprite.getPaddedWidth();
		RenderState mask = widget.getContentSprite((byte) 33, renderer);
		// With a content sprite, the turned sprite is drawn through it and pivots on the sprite's
		// padded centre; without one, it is drawn unclipped.
		if (mask != null) {
			sprite.draw(centreX, centreY, sprite.getPaddedWidth() / 2, sprite.getPaddedHeight() / 2, scale, angle, mask,
					x, y);
		} else {
			sprite.drawRotated(centreX, centreY, scale, angle);
		}
	}

	private CompassDrawer() {
	}
}
