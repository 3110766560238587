/**
 * The occlusion test of a scene actor that covers a rectangle of tiles (LabelOverlay.isSelectable,
 * TileModel2.isSelectable): MapRegion.checkEntities culls an actor this finds hidden behind the
 * frame's occluders. It tests as SpritePlacer.tryPlace does for one tile: the ground of every
 * covered tile first (NativeHeapCache.isWalkable, cached per tile), then the box of the actor's
 * model (PipeBuffer.drawSprite, the ClickZone that createAnimation gives).
 */
final class HitTest {

	/**
	 * True when the ground of every tile minX..maxX by minZ..maxZ of plane and the model box zone
	 * are hidden. A visible tile, or a null zone (no model), gives false. guard is not read.
	 */
	static final boolean test(int guard, int maxZ, int maxX, int plane, int minZ, ClickZone zone, int minX) {
		// The loops cover minX..maxX by minZ..maxZ inclusive: minX 5, maxX 6, minZ 3, maxZ 3 tests
		// tiles (5, 3) and (6, 3); a min above its max tests no tile.
		for (int x = minX; x <= maxX; x++) {
			for (int z = minZ; z <= maxZ; z++) {
				// One visible tile makes the whole actor count as visible and ends the test early.
				if (!NativeHeapCache.isWalkable(-54, plane, x, z)) {
					return false;
				}
			}
		}
		// Reached only when all covered ground is hidden; the model box then decides.
		return PipeBuffer.drawSprite(zone, false);
	}
}
