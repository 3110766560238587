/**
 * Widths of menu entries as the menu font draws them.
 */
final class MenuMetrics {

	/**
	 * Width of the line the entry shows (LabelHelper.describe) in the menu font; guard is not used.
	 */
	static final int entryWidth(int guard, SceneObject4 entry) {
		return CollisionMap.pending.getStringWidth(LabelHelper.describe(entry, (byte) 100), AffineMatrix.sprites, 31033);
	}
}
