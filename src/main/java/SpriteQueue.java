/**
 * Queues the sound of the current frame of an animation played by a scene object (SequencePlayer)
 * or a spot animation placed in the scene (ModelEntity2), as SortHelper.enqueueSprite does for the
 * frames of a moving entity: the sound plays at the entity's tile, and sounds without a range, which
 * only the local player hears, are not played.
 */
final class SpriteQueue {

	/** Queues the sound of frame index of sequence, if it has one and fewer than 50 are queued. */
	static final void enqueueSprite(SceneActor entity, AnimationSequence sequence, int guard, int index) {
		// 50 is the most entries this method fills. Frames past the end of the sound table, or
		// with no entry, queue nothing.
		if (SoundQueue.size >= 50 || sequence == null || sequence.sounds == null
				|| sequence.sounds.length <= index || sequence.sounds[index] == null) {
			return;
		}
		// Bits 8 and up hold the sound id, bits 5 to 7 the loops and bits 0 to 4 the range: 2627
		// gives id 10, loops 2, range 3.
		int packed = sequence.sounds[index][0];
		int soundId = packed >> 8;
		int loops = packed >> 5 & 7;
		if (sequence.sounds[index].length > 1) {
			// A random pick of 0 keeps the unpacked id. Any other entry is used whole as the id,
			// with the first entry's loops and range.
			int pick = (int) (Math.random() * sequence.sounds[index].length);
			if (pick > 0) {
				soundId = sequence.sounds[index][pick];
			}
		}
		int range = packed & 0x1f;
		if (range == 0 || Preferences.current.ambientVolume.getValue(43) == 0) {
			return;
		}
		int rate = 256;
		if (sequence.minRates != null && sequence.maxRates != null) {
			rate = sequence.minRates[index]
					+ (int) (Math.random() * (sequence.maxRates[index] - sequence.minRates[index]));
		}
		int volume = sequence.volumes != null ? sequence.volumes[index] : 255;
		// Taking off 256 and shifting by 9 gives the tile: fine x 1792 is tile 3.
		int tileX = (entity.tileX - 256) >> 9;
		int tileZ = (entity.priority - 256) >> 9;
		int location = (tileX << 16) + (tileZ << 8) + (entity.plane << 24) + range;
		QueuedSounds.sounds[SoundQueue.size++] = new AreaSound(!sequence.alternate ? (byte) 1 : (byte) 2, soundId,
				loops, 0, volume, location, rate, null);
	}
}
