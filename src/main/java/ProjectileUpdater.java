/**
 * Moves the projectiles in flight one world tick.
 */
final class ProjectileUpdater {
	/**
	 * Walks TextureOptions.sceneQueue: a projectile past its end cycle (duration) is dropped, one whose
	 * start cycle (tag) has come moves on by a tick. The zone message that launched it aimed it at its
	 * target already (Projectile.moveTowards).
	 */
	static final void update(int guard) {
		// The walk begins with popLast and steps with advanceCursor until that returns null.
		for (SceneHelper node = (SceneHelper) TextureOptions.sceneQueue.popLast((byte) -86); node != null;
				node = (SceneHelper) TextureOptions.sceneQueue.advanceCursor(-107)) {
			Projectile projectile = node.target;
			// The end is checked with a strict greater-than: with duration 100, the projectile
			// still moves at cycle 100 and is dropped at 101.
			if (TickCounters.cycle > projectile.duration) {
				node.unlink(30305);
			} else if (TickCounters.cycle >= projectile.tag) {
				projectile.update((byte) -123, 1);
			}
		}
	}
}
