/**
 * The transform a model component's model is drawn with (SceneRenderer3.drawWidgetTree, type 6):
 * its rotations and offsets, or the camera placed by zoom and pitch, are set into it each draw.
 */
final class NpcLoader {

	/**
	 * One shared matrix that each draw overwrites, so it must not be kept across draws.
	 */
	static AffineMatrix modelTransform = new AffineMatrix();
}
