/**
 * The tiled fill of a type 5 component whose graphic (ObjectDef.sizeFlags) is a texture: the
 * texture's pixels from the texture source, made into a sprite of the toolkit it is drawn with
 * (again when the toolkit changes), and drawn tiled over the component, moved by its scroll.
 * ObjectDef.getFill makes one through PreviewFactory and keeps it in PreviewCache.
 */
final class Preview {

	/**
	 * The drag dead time (ObjectDef.dragDeadTime) a component has until its decode reads one; the first
	 * commit gives it no value, so it stays 0.
	 */
	static int defaultDragDeadTime;

	/**
	 * If source is null, prepare always returns false, so nothing is ever drawn.
	 */
	private final GraphicsContext source;
	private final int textureId;
	/**
	 * The toolkit that the cached sprite was made for; it is null until prepare first succeeds.
	 */
	private RenderBase toolkit;
	private Drawable sprite;

	Preview(GraphicsContext source, int textureId) {
		this.source = source;
		this.textureId = textureId;
	}

	/**
	 * Makes the sprite for toolkit, once the texture is loaded; false while it is not (or there is
	 * no texture source yet). The guard and height are the callers' and are not used.
	 */
	final boolean prepare(RenderBase toolkit, int guard, int height) {
		// The sprite is reused only for the same toolkit instance; a different toolkit makes a new
		// sprite.
		if (sprite != null && this.toolkit == toolkit) {
			return true;
		}
		if (source == null || toolkit == null || !source.isReady(0, textureId)) {
			return false;
		}
		// The texture's own size: 64 square for a small one, else 128 (as PacketOpcode36 sizes them).
		int size = source.get(textureId, 0).smallSize ? 64 : 128;
		// The request is square: width and height are both size, at scale 1.0.
		int[] pixels = source.getPixels(0, 1.0F, size, textureId, size, false);
		if (pixels == null) {
			return false;
		}
		// Sprite and toolkit are set together, so the reuse check at the top stays consistent.
		sprite = toolkit.createSpriteFromPixels(pixels, 0, size, size, size, false);
		this.toolkit = toolkit;
		return true;
	}

	/**
	 * Covers width by height at (x, y) with the texture, its tiles moved left and up by scrollX and
	 * scrollY (modulo the texture's size) and cut at the component's edges. The other arguments are
	 * the caller's and are not used.
	 */
	final void drawTiled(int y, RenderBase toolkit, int unused, int scrollX, int unused2, int width, byte guard, int height,
			int scrollY, int x) {
		if (!prepare(toolkit, 0, height)) {
			return;
		}
		// The sprite is square, so its width serves as the tile size for both axes.
		int size = sprite.getWidth();
		// The double modulo keeps the shift between 0 and size - 1 even for a negative scroll:
		// with scrollX -10 and size 64, -10 % 64 is -10, plus 64 is 54, and 54 % 64 is 54.
		int shiftX = (scrollX % size + size) % size;
		int shiftY = (scrollY % size + size) % size;
		int[] clip = new int[4];
		// The clip in force is saved here and put back at the end, so the intersect does not reach
		// later drawing.
		toolkit.getClip(clip);
		toolkit.intersectClip(x, y, x + width, y + height);
		// Starting left and up by the shift, and widening by the same amount, covers the whole
		// component; the clip cuts off the overhang.
		sprite.drawTiled(x - shiftX, y - shiftY, width + shiftX, height + shiftY, 0, 0, 1);
		toolkit.setClipRect(clip[0], clip[1], clip[2], clip[3]);
	}
}
