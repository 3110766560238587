/**
 * Count of the selection state; SceneFilter.resetState zeroes it.
 */
final class SelectionCount {

	static int count;
}
