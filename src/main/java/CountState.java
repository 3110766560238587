/**
 * Entity buffer that the scene draw passes on to the tile draw.
 */
final class CountState {
	static int[] count;
}
