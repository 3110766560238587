/**
 * The cursor that the scene asks for: the one of the menu's default entry, the entry that a left
 * click takes.
 */
final class SceneFilter2 {

	/**
	 * The cursor id of the newest menu entry (the top row, the default action), or -1 while the menu
	 * is open or holds no entry, so that ClanSettingsUpdater.saveAndClear falls back to the default
	 * cursor. guard is not used.
	 */
	static final int getCursorId(int guard) {
		// An open menu gives -1 at once, before the entry list is read.
		if (ModelConfig2.menuOpen) {
			return -1;
		}
		// The list is circular around a sentinel head, so head.previous is the newest entry, and
		// is head itself when the list is empty.
		Node newest = TileRenderer4.cache.head.previous;
		if (newest == TileRenderer4.cache.head) {
			return -1;
		}
		// The cast requires every node in this cache to be a SceneObject4, whose minCount carries
		// the cursor id.
		return ((SceneObject4) newest).minCount;
	}
}
