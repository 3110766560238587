/**
 * Keeps a player's own sound in the player sound table (CacheHolder.cache, keyed by the player's
 * index), which EntityUpdater plays each tick from the player's position and movement. The
 * appearance block (SceneEntity.decodeState) gives the sound as a range in tiles (sequence; 0 for
 * none), four sound ids (offsetX, colorA, offsetY, colorB) and a volume (alpha); the ids are the
 * sounds ResourceHelper.pickPriority picks by the player's movement, taken here in the order
 * Mobile declares them (default, idle, run, walk), since the first commit does not show the order.
 */
final class AppearanceCache {

	/**
	 * Static helpers only; no instances are made.
	 */
	private AppearanceCache() {
	}

	/**
	 * Takes the player's changed sound into its sound table entry, adding the entry when the player
	 * has none yet. guard is the caller's and is not used.
	 */
	static final void updateSound(int guard, SceneEntity player) {
		// The four appearance ids go to the priority fields ResourceHelper.pickPriority reads,
		// before the sound entry is refreshed below.
		player.defaultPriority = player.offsetX;
		player.idlePriority = player.colorA;
		player.primaryPriority = player.offsetY;
		player.secondaryPriority = player.colorB;
		SceneObject3 sound = (SceneObject3) CacheHolder.cache.get(84, player.index);
		// Only the first call for a player makes the entry. It is keyed by player.index, so later
		// calls find and reuse it.
		if (sound == null) {
			sound = new SceneObject3();
			sound.spotSource = player;
			CacheHolder.cache.insertAfter(4070, player.index, sound);
		}
		sound.tag = player.plane;
		// Runs last, after the ids and plane are set on the player and the entry.
		sound.updateFromModel(false);
	}
}
