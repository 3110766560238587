/**
 * The window background image of the window modes that centre the game frame in a larger canvas
 * (ScaledTexture.drawFrame): made from the image LevelSelector.initSharedResources loads into
 * ScaledTexture.cachedImage.
 */
final class ClientData {

	/** The sprite made last, and the image and renderer it was made from. */
	private static Drawable sprite;
	/**
	 * Caches one background sprite and rebuilds it only when the source image or the active
	 * renderer changes, comparing references with the pair it used last.
	 */
	private static CacheEntry image;
	private static RenderBase renderer;

	private ClientData() {
	}

	/**
	 * The background sprite for the current renderer, made once per image and renderer; null while
	 * ScaledTexture.cachedImage isn't loaded. The guard is not used.
	 */
	static final Drawable backgroundSprite(int guard) {
		// Read once, so the null test and the rebuild use the same image even if the static
		// changes meanwhile.
		CacheEntry current = ScaledTexture.cachedImage;
		if (current == null) {
			return null;
		}
		if (current != image || renderer != RenderSlot.renderer) {
			image = current;
			renderer = RenderSlot.renderer;
			// The sprite is made for the renderer current at this call, so after a toolkit switch
			// the old sprite is replaced on the next call.
			sprite = renderer.createDrawable(current, false);
		}
		return sprite;
	}
}
