/**
 * Group id, in the sprite archive, of the sprite of the bottom-left corner (the right one is its
 * mirror) of the frame GlTexture3.drawTiles draws around a component; it loads the frame sprites
 * once the three groups are ready. Nothing in the first commit sets it (the load stage sets the
 * sprite group ids, as ArchiveEntryHolder.entry).
 */
final class CornerSpriteIds {
	/**
	 * A static int, so it reads 0 until the load stage assigns it.
	 */
	static int corner;

	/**
	 * Not instantiable; the id is reached only through the static field.
	 */
	private CornerSpriteIds() {
	}
}
