/**
 * Font metrics LevelSelector loads while the client starts (font ChatMenu.drawCount); and the test
 * ScanlineRenderer makes of the open right-click menu when an npc leaves the scene.
 */
final class Validator {
	static GlyphFont cache;

	/**
	 * Whether the menu (TileRenderer4.cache, its entries in SceneObject4s) holds an entry acting on
	 * the npc with index id: an npc action code (LineSource.containsGroup; a low-priority entry's code
	 * carries 2000 more, which Resampler.handleMenuAction folds back) on that npc's index. The guard
	 * is the caller's.
	 */
	static final boolean isValid(int guard, int id) {
		// Walks the menu from popLast, stepping with advanceCursor until the cursor gives null, so
		// an empty menu returns false at once.
		for (SceneObject4 entry = (SceneObject4) TileRenderer4.cache.popLast((byte) -86); entry != null;
				entry = (SceneObject4) TileRenderer4.cache.advanceCursor(-57)) {
			// Folds a low-priority code back into the plain action code; for example 2012 is
			// tested as 12.
			int code = entry.groupId >= 2000 ? entry.groupId - 2000 : entry.groupId;
			// The index must match and the code must pass containsGroup.
			if (entry.serial == id && LineSource.containsGroup(-49, code)) {
				return true;
			}
		}
		return false;
	}
}
