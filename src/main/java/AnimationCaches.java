/**
 * Cache of built animation data that ColorPalette.flushCaches trims.
 */
final class AnimationCaches {

	/**
	 * Null until assigned; flushCaches trims whichever instance is set at that time.
	 */
	static ProfileCache cache;
}
