/**
 * Count of the scene draws, which also gives the detail level when the palette setting asks for it.
 */
final class Profiler {
	static int profileIndex;
}
