/**
 * Another name of the camera yaw, which stands as DigestUtil.baseScale; nothing uses this one.
 */
final class ScaleState {
	static float baseScale;
}
