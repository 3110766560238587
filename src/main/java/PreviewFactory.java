/**
 * Makes the tiled texture fills of components (Preview) for ObjectDef.getFill, which keeps them in
 * PreviewCache by the component's key; fills is the one the client draws with.
 */
final class PreviewFactory {

	/** The factory client and SceneRenderer3 hand to ObjectDef.getFill. */
	static final PreviewFactory fills = new PreviewFactory();

	/**
	 * The fill of texture textureId from source. The three other values of the component's key (x, y
	 * and z) don't change the fill; the guard is the caller's.
	 */
	final Preview create(int x, GraphicsContext source, int textureId, byte guard, int y, int z) {
		// Every call makes a new Preview, so any reuse comes from PreviewCache; keys that differ
		// only in x, y or z get separate fills that are alike.
		return new Preview(source, textureId);
	}
}
