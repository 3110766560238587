/**
 * Turns a key into a display string, picks the sound an NPC state should play, remaps a coordinate
 * pair by quarter turns, and records named archive groups. The methods are independent and share
 * only static fields. Each one bumps its own static counter on entry and rethrows any
 * RuntimeException through ErrorWrapper.wrap, with a string naming the call and saying whether
 * each reference argument was null. reset drops the static lookup table, buffer pool, scene cache
 * and visibility flags, so code reading those fields must not run after it until they are assigned
 * again.
 */
final class GeometryCache implements SceneNode2 {
	/**
	 * The string source is chosen by comparing config by identity against several shared Config
	 * instances, in order; the first match wins, and null comes back when none match. Only keys[0]
	 * is read, so the loader paths need keys to have at least one element.
	 */
	public final String resolveEntry(int[] keys, long key, Config config, int salt) {
		try {
			fetchCount++;
			if (BaseState.config == config) {
				return ParamStore.loader.get(123, keys[0]).format((int) key, 27180);
			}
			if (SceneLayer.defaultConfig == config || WidgetDefaults.defaultEditor == config) {
				// The loc-definition path returns the name of the definition whose number is key
				// cut down to an int.
				return ModelCache.definitions.loadLocDefinition((int) key, 39060 + salt).name;
			}
			if (salt != -13132) {
				lookupTable = null;
			}
			if (config == SceneHelper.renderState || GameClient.config == config || SharedRefs.config == config) {
				return ParamStore.loader.get(13258 + salt, keys[0]).format((int) key, 27180);
			}
			return null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("bg.A(" + (keys != null ? "{...}" : "null") + ',' + key + ',' + (config != null ? "{...}" : "null") + ',' + salt + ')'));
		}
	}

	static final void flushBuffer(int count, int seed) {
		try {
			drawCount++;
			// Fetches the entry for seed, widened to long, and flushes it.
			StateChange buffer = AccessList.lookup(-100, (long) seed, 2);
			int x = -105 / ((count + 66) / 32);
			buffer.flush(0);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("bg.C(" + count + ',' + seed + ')'));
		}
	}

	public GeometryCache() {
	}

	static final int computeFaceIndex(RenderState3 state, int index) {
		try {
			spanCount++;
			// A definition with transforms is replaced by its transformed variant; a null variant
			// yields -1 instead of a sound.
			NpcType def = state.model;
			if (def.transforms != null) {
				def = def.transform(BitFlags2.mediaCache, -1);
				if (def == null) {
					return -1;
				}
			}
			// standSound is the default, and the branches below override it in priority order, so
			// a state that is moving gets moveSound even if a frame field also matches. Here ~a ==
			// ~b is the same test as a == b.
			int result = def.standSound;
			ModelData3 data = state.getRenderDef(-1);
			if (index == state.targetSlot || state.wasMoving) {
				result = def.moveSound;
			} else if (~data.skipFrames == ~state.targetSlot || ~data.labelId == ~state.targetSlot || data.modelTag == state.targetSlot || ~state.targetSlot == ~data.widthFactor) {
				result = def.turnSound;
			} else if (data.animFrame == state.targetSlot || ~state.targetSlot == ~data.rotation || state.targetSlot == data.emitTime || data.idleFrame == state.targetSlot) {
				result = def.stanceSound;
			}
			return result;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("bg.E(" + (state != null ? "{...}" : "null") + ',' + index + ')'));
		}
	}

	static final int rotateValue(int value, int rotation, int other, byte seed) {
		try {
			// Only the low two bits count, so rotation 6 acts as 2. Rotation 0 keeps value, 1
			// returns other, 2 gives 4095 - value and 3 gives 4095 - other; value 100 at rotation
			// 2 yields 3995.
			rotation &= 3;
			blendCount++;
			if (rotation == 0) {
				return value;
			}
			if (rotation == 1) {
				return other;
			}
			int x = 30 / ((48 - seed) / 63);
			// ~rotation == -3 holds exactly when rotation is 2.
			if (~rotation == -3) {
				return -value + 4095;
			}
			return 4095 - other;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("bg.D(" + value + ',' + rotation + ',' + other + ',' + seed + ')'));
		}
	}

	static final void loadTextureArchive(ArchiveCache2 archive, int flag) {
		try {
			// Each group index is found by its name and kept in a static field of another class
			// for later lookups.
			VorbisDecoder.stateCode = archive.findGroupIndex(false, "p11_full");
			stateCount++;
			ParticleSprite.p12FullGroup = archive.findGroupIndex(false, "p12_full");
			ColorTable.b12FullGroup = archive.findGroupIndex(false, "b12_full");
			if (flag != -3) {
				loadTextureArchive(null, -117);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("bg.F(" + (archive != null ? "{...}" : "null") + ',' + flag + ')'));
		}
	}

	public static void reset(int flag) {
		try {
			if (flag != 3) {
				visibleFlags = null;
			}
			// Dropping these references lets the arrays and caches they held be collected.
			bufferPool = null;
			lookupTable = null;
			sceneCache = null;
			visibleFlags = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("bg.B(" + flag + ')'));
		}
	}

	static boolean[] visibleFlags;
	static short[] lookupTable = new short[256];
	static int stateCount;
	static WidgetDefaults bufferPool = new WidgetDefaults(90, 3);
	static RenderUtil3 sceneCache = new RenderUtil3();
	/**
	 * Call counters, each raised once per call of its own method.
	 */
	static int drawCount;
	static int blendCount;
	static int spanCount;
	static int fetchCount;
}
