/**
 * Another name of ScrollInput.scrolled; nothing uses this one.
 */
final class ViewFlags {
	static boolean dirty;
}
