/**
 * Takes an overlay out of the scene again, the counterpart of TileShapeTable.add: its link comes
 * off every tile of its area and goes back to RenderBase2.freeList, and an overlay that add queued
 * on a scene list (direct false) is unlinked from it.
 */
final class EntityRemover {

	/**
	 * Visits every tile from baseX to maxIndex and from baseY to mapLimit, both bounds included;
	 * for example, x 10 to 11 with y 20 to 20 visits two tiles.
	 */
	static final void remove(LabelOverlay overlay, boolean direct) {
		for (int tx = overlay.baseX; tx <= overlay.maxIndex; tx++) {
			for (int ty = overlay.baseY; ty <= overlay.mapLimit; ty++) {
				SceneTile tile = SceneObject.getTile(overlay.plane, tx, ty);
				// A tile that was never built is skipped.
				if (tile == null) {
					continue;
				}
				EntryNode previous = null;
				for (EntryNode node = tile.entries; node != null; node = node.next) {
					// Links are matched by identity, and the break takes only the first link for
					// this overlay on each tile.
					if (node.entity == overlay) {
						if (previous == null) {
							tile.entries = node.next;
						} else {
							previous.next = node.next;
						}
						// Clearing the entity drops the link's reference before the link joins the
						// free list, and freeCount counts each returned link.
						node.entity = null;
						node.next = RenderBase2.freeList;
						RenderBase2.freeList = node;
						DefCache.freeCount++;
						break;
					}
					previous = node;
				}
			}
		}
		if (!direct) {
			OggSubtitleStream.removeFromQueues(overlay);
		}
	}
}
