/**
 * Previews of interface components, cached by the key ObjectDef.getPreview packs from the
 * component's preview fields.
 */
final class PreviewCache {
	/**
	 * A single static cache, built when the class loads and shared by every lookup.
	 */
	static ProfileCache previews = new ProfileCache(10);
}
