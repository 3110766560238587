/**
 * Brings the view of the map up to date when the local player is placed anew (SceneEntity.teleport):
 * the scene lighting switches at once to the environment of the player's new area, where walking
 * fades it over five seconds (ScaledTexture.updateFocus).
 */
final class MapUpdater {

	private MapUpdater() {
	}

	/**
	 * Points the lighting at once at the 8 by 8 tile area the local player now stands in; outside the
	 * loaded map, at its centre area, as ScaledTexture.updateFocus does. guard is the caller's and is
	 * not used.
	 */
	static final void refresh(int guard) {
		// A tile x over 8 gives its area: tile 52 gives area 6.
		int regionX = PlayerState.localPlayer.modelTimes[0] >> 3;
		int regionY = PlayerState.localPlayer.modelFlags[0] >> 3;
		// ByteCodec.poolSize and Bounds.height bound the loaded map in tiles, so >> 3 gives its
		// count of areas.
		if (regionX >= 0 && regionX < ByteCodec.poolSize >> 3 && regionY >= 0 && regionY < Bounds.height >> 3) {
			AreaFocus.focus(5, regionX, regionY, 0);
		} else {
			// >> 4 is half the count of areas: a 104-tile map gives area 6.
			AreaFocus.focus(5, ByteCodec.poolSize >> 4, Bounds.height >> 4, 0);
		}
	}
}
