/**
 * The origin of the viewer in the scene.
 */
final class ViewerOrigin {

	static int x;
}
