/**
 * Lowest camera pitch allowed, in 1/256 units (shifted right by 8 before use).
 */
final class OffsetState {
	static int offset;
}
