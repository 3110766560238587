/**
 * The game tick's location step (GameClient, after the npcs and players move): hands each pending
 * location change to ViewRenderState.refreshWidget, which places the new location once it is
 * ready, puts the old one back once the change expires, and unlinks what is done.
 */
final class ObjectUpdater {

	/**
	 * Walks the location changes of ClickZone.cache (a new location, or none, in a layer: placed
	 * as a scene location) and then those of ExperienceTable.cacheList (a new model attached to a
	 * location). The flag is the caller's and is not used.
	 */
	static final void update(boolean flag) {
		// popLast starts the walk and advanceCursor steps on until it returns null, so an empty
		// list costs nothing. This whole list is handled before the next one. false tells
		// refreshWidget that these are layer changes.
		for (WidgetState change = (WidgetState) ClickZone.cache.popLast((byte) -86); change != null;
				change = (WidgetState) ClickZone.cache.advanceCursor(-19)) {
			ViewRenderState.refreshWidget(-26236, false, change);
		}
		// true tells refreshWidget that these are the attached-model changes.
		for (WidgetState change = (WidgetState) ExperienceTable.cacheList.popLast((byte) -86); change != null;
				change = (WidgetState) ExperienceTable.cacheList.advanceCursor(-19)) {
			ViewRenderState.refreshWidget(-26236, true, change);
		}
	}
}
