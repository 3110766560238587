/**
 * Whether the interface draw records which component the pointer is over.
 */
final class HoverTracking {
	/**
	 * False by default, so no hovered component is recorded until set.
	 */
	static boolean enabled;
}
