/**
 * The camera transform of the scene draw.
 */
final class CameraTable {
	/** Set from the camera position and angles before the scene is drawn. */
	static AffineMatrix cachedTable = new AffineMatrix();
}
