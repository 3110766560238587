/**
 * Source array the scene draw passes on to the tile draw.
 */
final class SourceHolder {
	static int[] source;
}
