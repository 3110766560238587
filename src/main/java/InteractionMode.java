/**
 * Interaction mode of the selection state; SceneFilter.resetState puts it back to 1.
 */
final class InteractionMode {

	static int mode = 1;
}
