/**
 * Widths of menu entries as the menu font draws them.
 */
final class MenuMetrics {

	/**
	 * Width of the line the entry shows (MenuText.describe) in the menu font; guard is not used.
	 */
	static final int entryWidth(int guard, SceneObject4 entry) {
		// Images in the text are measured too, from AffineMatrix.sprites; each call raises
		// MenuText.describeCount.
		return CollisionMap.pending.measureWidthWithImages(MenuText.describe(entry, (byte) 100), AffineMatrix.sprites, 31033);
	}
}
