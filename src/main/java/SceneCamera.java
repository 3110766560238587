/**
 * Camera roll of the scene draw.
 */
final class SceneCamera {
	static int resetFlag;
}
