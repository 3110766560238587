/**
 * Removes a coverage mask from a shadow map: the twin of PingWorker.addBytes, which adds one.
 * Both walk the same rectangle, so a mask added and later removed leaves the map as it was. Also
 * gives an npc that comes into view its positional sound (attachSound) and stops it when the npc
 * leaves (clear).
 */
final class Interaction {
	/**
	 * Counts drawSpan calls; nothing here reads it.
	 */
	static int spanCount;

	/**
	 * Subtracts rows of width bytes of src from dst; after each row srcSkip bytes of src and
	 * dstSkip bytes of dst are passed over.
	 */
	static final void drawSpan(byte[] src, int rows, int unused, int srcSkip, int dstSkip, int dstOffset, int srcOffset, byte[] dst, int width) {
		// Counted before the loop, so a call with zero rows still counts.
		spanCount++;
		for (int row = 0; row < rows; row++) {
			for (int i = 0; i < width; i++) {
				// Compound -= narrows back to byte and wraps, so taking away what an add put in
				// restores each byte even when the add overflowed it.
				dst[dstOffset++] -= src[srcOffset++];
			}
			// The skips pass over the rest of each row: with width 4 and dstSkip 100 the
			// destination moves 104 bytes per row.
			srcOffset += srcSkip;
			dstOffset += dstSkip;
		}
	}

	/**
	 * Stops the sound that follows an npc leaving the view (ScanlineRenderer): its positional sound
	 * in the npc sound list (ActorPool.entries, SceneObject3.sequence the npc) releases what it plays
	 * and leaves the list, as SceneActor.removeMatching stops a location's. The guard is the caller's.
	 */
	static final void clear(RenderState3 npc, int guard) {
		// popLast starts a cursor walk and advanceCursor steps it; only the first entry for this
		// npc is handled, then the method returns.
		for (SceneObject3 sound = (SceneObject3) ActorPool.entries.popLast((byte) -86); sound != null;
				sound = (SceneObject3) ActorPool.entries.advanceCursor(-107)) {
			if (sound.sequence == npc) {
				// The playing and the queued source both go back to the buffer, and their fields
				// are nulled before the unlink, so the removed entry holds no released source.
				if (sound.activeSource != null) {
					OverlayTileSet.cachedBuffer.release(sound.activeSource);
					sound.activeSource = null;
				}
				if (sound.queuedSource != null) {
					OverlayTileSet.cachedBuffer.release(sound.queuedSource);
					sound.queuedSource = null;
				}
				sound.unlink((byte) 118);
				return;
			}
		}
	}

	/**
	 * Gives an npc that comes into view (BufferPool2.update, after its definition is set) its
	 * positional sound: the entry of the npc sound list (ActorPool.entries) that EntityUpdater plays
	 * each tick and clear stops, made when the npc has none, as AppearanceCache.updateSound makes a
	 * player's; its plane and the sound fields of the npc's definition (SceneObject3.updateFromModel)
	 * are taken anew either way. Only an npc whose definition may give off a sound (NpcType.isLoaded)
	 * has an entry, as ScanlineRenderer stops a leaving npc's sound only then; one turned into a
	 * silent definition loses its entry. The guard is the caller's.
	 */
	static final void attachSound(RenderState3 npc, int guard) {
		// A definition with no sound drops any entry left from an earlier definition of this npc.
		if (!npc.model.isLoaded(0)) {
			clear(npc, guard);
			return;
		}
		SceneObject3 sound;
		// Searches for this npc's entry; sound ends up null if the walk finds none.
		for (sound = (SceneObject3) ActorPool.entries.popLast((byte) -86); sound != null;
				sound = (SceneObject3) ActorPool.entries.advanceCursor(-107)) {
			if (sound.sequence == npc) {
				break;
			}
		}
		// An entry is made only when none is found, so repeated calls reuse one entry per npc.
		if (sound == null) {
			sound = new SceneObject3();
			sound.sequence = npc;
			ActorPool.entries.insertAfter(sound, 105);
		}
		// Plane and definition fields are refreshed on every call, for a new entry and an old one
		// alike.
		sound.tag = npc.plane;
		sound.updateFromModel(false);
	}
}
