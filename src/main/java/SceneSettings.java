/**
 * Frame index the region was last loaded at; setGameState reloads the scene for state 3 when it differs
 * from FrameState.frameIndex.
 */
final class SceneSettings {

	static int lastIndex;
}
