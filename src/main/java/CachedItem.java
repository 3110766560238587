/**
 * Statics of two users: the source ends of the entity links OverlayRenderer.drawOverlays draws
 * (the target ends stand in ModelNameSet.linkTargetIds, the count in LinkQueue.count), and the left edge
 * of the world map view box that SlotManager.drawMinimap outlines on the overview.
 */
final class CachedItem {

	/**
	 * The source of each queued link: an index of Deque.entries, or 2048 plus the index of the npc
	 * in StateManager.stateCache.
	 */
	static int[] sortKey;

	/**
	 * The x of the world map view box in map units (SpriteSession.viewY is its y, WidgetPanel.viewWidth
	 * and SolidStroke.viewHeight its size).
	 */
	static int viewX;
}
