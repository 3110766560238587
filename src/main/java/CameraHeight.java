/**
 * Another name of the lowest camera pitch that Scene eases, which stands as OffsetState.offset;
 * nothing uses this one.
 */
final class CameraHeight {
	static int current;
}
