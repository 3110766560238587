/**
 * Raised when the view ratio changed, so the view is updated.
 */
final class ViewUpdate {
	static boolean enabledT;
}
