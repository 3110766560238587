/**
 * Scratch array the scene draw passes on to the tile draw.
 */
final class ScratchState {
	static int[] scratch;
}
