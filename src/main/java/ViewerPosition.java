/**
 * The viewer position in the scene.
 */
final class ViewerPosition {

	static int z;
}
