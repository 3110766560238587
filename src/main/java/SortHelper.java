/**
 * Holds a slot number on a Canvas2 and hands it back through releaseSlot when the object is
 * finalized. Its static helpers sort two parallel int arrays by key, and queue an animation sound
 * for a mobile entity into QueuedSounds or play it at once for the local player. They also clear
 * MainHandler.instance and null the shared statics.
 */
final class SortHelper {

	protected final void finalize() throws Throwable {
		try {
			counter2++;
			canvas.releaseSlot(0, slot);
			super.finalize();
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer("kfa.finalize("))
					.append(')').toString());
		}
	}

	static final void flushHandler(int guard) {
		try {
			counter++;
			if (guard != -256) {
				return;
			} else {
				MainHandler.instance.clearAll(-11294);
				return;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer("kfa.B(")).append(guard)
					.append(')').toString());
		}
	}

	static final void enqueueSprite(Mobile entity, AnimationSequence soundSet, int guard, int index) {
		try {
			counter3++;
			// Once SoundQueue.size reaches 50, requests are dropped here.
			if (SoundQueue.size >= 50)
				return;
			if (soundSet == null || soundSet.sounds == null
					|| soundSet.sounds.length <= index || soundSet.sounds[index] == null)
				return;
			int packed = soundSet.sounds[index][0];
			// Java uses only the low five bits of a shift count, so these shifts are by 8 and 5:
			// packed 0x3A5 yields soundId 3, mode 5 and, below, range 5.
			int soundId = packed >> 1896448712;
			int mode = packed >> 1245372549 & 7;
			if (soundSet.sounds[index].length > 1) {
				// With several entries one is picked at random; pick 0 keeps the id taken from
				// element 0's upper bits, while any other pick uses that element's whole value.
				int pick = (int) (Math.random() * soundSet.sounds[index].length);
				if (pick > 0)
					soundId = soundSet.sounds[index][pick];
			}
			int range = packed & 0x1f;
			int rate = 256;
			// Rate is drawn from minRates up to, but not including, maxRates for this index, and
			// defaults to 256 when either array is missing.
			if (soundSet.minRates != null && soundSet.maxRates != null)
				rate = soundSet.minRates[index]
						+ (int) (Math.random() * (soundSet.maxRates[index] - soundSet.minRates[index]));
			int volume = soundSet.volumes != null ? soundSet.volumes[index] : 255;
			// A range of 0 is heard only by the local player and played at once; for anyone else
			// the request ends here without queuing.
			if (range == 0) {
				if (entity == PlayerState.localPlayer)
					if (!soundSet.alternate)
						SpriteLoader.addDrawCommand(soundId, 0, volume, rate, 2003865932, mode);
					else
						SocketLoader.queueDraw(rate, mode, soundId, volume, false, 0, true);
				return;
			}
			if (Preferences.current.ambientVolume.getValue(43) == 0)
				return;
			// These shifts are by 9, so an entity tileX of 1280 gives (1280 - 256) >> 9 = 2. The
			// packing below shifts by 16, 8 and 24, so plane fills the top byte, then x, then z,
			// with range in the low bits; the local player gets location 0.
			int tileX = (entity.tileX - 256) >> -314268215;
			int tileZ = (entity.priority - 256) >> -1640750167;
			// Packs plane, tile position and range into one location value.
			int location = entity != PlayerState.localPlayer ? (tileX << -1645788944)
					+ (tileZ << 1845671112) + (entity.plane << -1967818536) + range
					: 0;
			QueuedSounds.sounds[SoundQueue.size++] = new AreaSound(!soundSet.alternate ? (byte) 1 : (byte) 2, soundId,
					mode, 0, volume, location, rate, entity);
			// Any guard other than -29701 also drops cachedTable.
			if (guard == -29701)
				return;
			cachedTable = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer("kfa.A("))
					.append(entity != null ? "{...}" : "null").append(',')
					.append(soundSet != null ? "{...}" : "null").append(',')
					.append(guard).append(',').append(index).append(')').toString());
		}
	}

	public static void unload(int guard) {
		try {
			sharedFlags = null;
			sharedStore = null;
			if (guard != 0)
				unload(79);
			cachedTable = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer("kfa.D(")).append(
					guard).append(')').toString());
		}
	}

	static final void quickSort(int values[], int guard, int low, int high, int keys[]) {
		try {
			counter5++;
			// The quotient is zero, and the division throws, for any guard from -44 to 70; the
			// recursive calls pass 92 and 76, where (13 - guard) / 58 is -1.
			int check = 84 / ((13 - guard) / 58);
			if (low < high) {
				int mid = (low + high) / 2;
				int store = low;
				int pivot = keys[mid];
				keys[mid] = keys[high];
				keys[high] = pivot;
				int pivotValue = values[mid];
				values[mid] = values[high];
				values[high] = pivotValue;
				// On odd indices keys equal to the pivot move left as well.
				int tieBreak = pivot != Integer.MAX_VALUE ? 1 : 0;
				// At Integer.MAX_VALUE the +1 would overflow, so the tie-break is turned off for
				// that pivot.
				for (int i = low; i < high; i++) {
					if (pivot + (i & tieBreak) <= keys[i])
						continue;
					int swap = keys[i];
					keys[i] = keys[store];
					keys[store] = swap;
					swap = values[i];
					values[i] = values[store];
					values[store++] = swap;
				}

				keys[high] = keys[store];
				keys[store] = pivot;
				values[high] = values[store];
				values[store] = pivotValue;
				quickSort(values, 92, low, store - 1, keys);
				quickSort(values, 76, store + 1, high, keys);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer("kfa.C(")).append(
					values != null ? "{...}" : "null").append(',').append(guard)
					.append(',').append(low).append(',').append(high).append(',')
					.append(keys != null ? "{...}" : "null").append(')')
					.toString());
		}
	}

	SortHelper(Canvas2 toolkit, int unused, int slot) {
		try {
			this.slot = slot;
			canvas = toolkit;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					(new StringBuffer("kfa.<init>(")).append(
							toolkit != null ? "{...}" : "null").append(',')
					.append(unused).append(',').append(slot).append(')').toString());
		}
	}

	static Store sharedStore = new Store(false);
	static int counter = 0;
	static int counter2 = 0;
	static ArchiveCache2 cachedTable = null;
	static int counter3 = 0;
	static int counter5 = 0;
	/**
	 * Both fields start as the same Store instance.
	 */
	static Store sharedFlags = sharedStore;
	static int counter4 = 0;
	/** The last value of the instanced map's opcode-128 block (ShaderLoader.loadMapModels); nothing reads it yet. */
	static int value;
	int slot;
	private Canvas2 canvas;
}
