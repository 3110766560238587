/**
 * Five flags SceneFilter.resetState clears with the rest of the selection state.
 */
final class SlotFlags {

	static boolean[] flags = new boolean[5];
}
