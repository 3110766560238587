/**
 * The largest container length BaseRenderer2.decodeData accepts (0 means no limit), and the camera
 * step of camera mode 5, where the camera is placed from outside the scene draw.
 */
final class Limits {

	/**
	 * Starts at 0, which by the rule above means no limit.
	 */
	static int maxLength;

	private Limits() {
	}

	/**
	 * Camera mode 5 (SceneRenderer2: the camera that TriangleRasterizer3.resetState leaves and the
	 * cutscene path of CameraInterpolator places): its position and angles stand as set, and only
	 * the zoom follows the view size as CameraController.updateCamera scales it (334 to 434 pixels
	 * wide runs from ZoomRange.minZoom to ZoomDefaults.maxZoom); the yaw and pitch are kept
	 * within mask.
	 */
	static final void setLimit(int viewSize, int mask) {
		// Clamps to 0..100; e.g. a 384-pixel view gives range 50, so with zooms 200 and 400 the
		// zoom is 300.
		int range = viewSize - 334;
		if (range < 0) {
			range = 0;
		} else if (range > 100) {
			range = 100;
		}
		// Multiplying before dividing means integer division loses only the final remainder.
		int zoom = ZoomRange.minZoom + (ZoomDefaults.maxZoom - ZoomRange.minZoom) * range / 100;
		// Shifting right by 8 divides by 256: zoom 256 leaves baseSize unchanged, 512 doubles it.
		Viewport.scaledSize = Viewport.baseSize * zoom >> 8;
		// Masking wraps the angles; e.g. with mask 2047, a yaw of 2050 becomes 2.
		Camera.yaw &= mask;
		StreamTable.pitch &= mask;
	}
}
