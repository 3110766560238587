/**
 * Shape masks of interface components, cached by component uid.
 */
final class MaskCache {
	static ProfileCache masks = new ProfileCache(4);
}
