/**
 * Stops a player's own sound (AppearanceCache): when the appearance block gives it no sound, or the
 * player leaves the view (EntityMovementSync).
 */
final class AppearanceRemoval {

	private AppearanceRemoval() {
	}

	/**
	 * Drops the player's entry from the player sound table, releasing the sound it plays. guard is
	 * the caller's and is not used.
	 */
	static final void remove(SceneEntity player, int guard) {
		// No entry means the player has no sound playing, so there is nothing to release.
		SceneObject3 sound = (SceneObject3) CacheHolder.cache.get(84, player.index);
		if (sound == null) {
			return;
		}
		// Each source goes back to OverlayTileSet.cachedBuffer and its field is nulled, so a later
		// call can't release it twice.
		if (sound.activeSource != null) {
			OverlayTileSet.cachedBuffer.release(sound.activeSource);
			sound.activeSource = null;
		}
		if (sound.queuedSource != null) {
			OverlayTileSet.cachedBuffer.release(sound.queuedSource);
			sound.queuedSource = null;
		}
		// Unlinking drops the entry, so the next updateSound makes a fresh one.
		sound.unlink((byte) 56);
	}
}
