/**
 * Display flags read when the viewport is applied.
 */
final class DisplayFlags {

	/** Doubles the view distance of a doubled viewport. */
	static boolean pending;
}
