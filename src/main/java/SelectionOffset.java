/**
 * Offset of the selection state; SceneFilter.resetState zeroes it.
 */
final class SelectionOffset {

	static int offset;
}
