/**
 * Walks three lists of scene objects each tick and hands each one to SoundFilter.updateSoundEffect
 * with the listener's coordinates. In the second and third lists, each object follows an owner
 * whose current animation slot is matched against its render definition to pick a sound category.
 * A change of sound first fades the playing source down in steps of 512 before the new one is
 * stored. Each pass also refreshes the object's bounds from the owner's tile and size. The class
 * also holds a component check, a static reset, and instances that call their owner's flush with
 * their uid when finalized.
 */
final class EntityUpdater {
	/**
	 * Incremented on every updateEntities call.
	 */
	static int updateCount;

	/**
	 * The game tick's ambient sound pass (GameClient, mode 10, and once a map is loaded): runs
	 * updateEntities over all three lists with the local player as the listener (its plane, fine x
	 * and fine z), as Resampler.updateAreaSounds measures the area sounds from the local player.
	 * Each call is one game cycle, so the random sounds' delays count down by 1, as the area
	 * sounds' delays do.
	 */
	static final void update(byte guard) {
		SceneEntity listener = PlayerState.localPlayer;
		// Maps the listener onto updateEntities' parameters: x is the constant 1, y the player's
		// priority, z its plane and w its tileX. Mode 95 is the only value that makes all three
		// lists run.
		updateEntities((byte) 95, 1, listener.priority, listener.plane, listener.tileX);
	}

	static final void updateEntities(byte mode, int x, int y, int z, int w) {
		try {
			++updateCount;
			// The first list is walked with popLast, then advanceCursor; its objects are passed to
			// the sound update without any state change.
			SceneObject3 sceneObject = (SceneObject3) SceneLoader.stateHolder.popLast((byte) -86);
			while (sceneObject != null) {
				// With mode 95 the flag argument is 95 ^ 0x60a3 = 24828, the same constant the
				// other two lists pass.
				SoundFilter.updateSoundEffect(z, y, sceneObject, mode ^ 0x60a3, w, x);
				sceneObject = (SceneObject3) SceneLoader.stateHolder.advanceCursor(-31);
			}
			// Any other mode stops after the first list.
			if (mode != 95) {
				return;
			}
			sceneObject = (SceneObject3) ActorPool.entries.popLast((byte) -86);
			while (sceneObject != null) {
				// 0: no animation, 2: first animation group, 3: second animation group, 1: any other
				int iconId = 1;
				ModelData3 model = sceneObject.sequence.getRenderDef(-1);
				// A slot of -1 or a moving owner counts as no animation, whatever the definition
				// fields hold.
				if (sceneObject.sequence.targetSlot == -1 || sceneObject.sequence.wasMoving) {
					iconId = 0;
				} else if (sceneObject.sequence.targetSlot != model.animFrame && sceneObject.sequence.targetSlot != model.rotation && model.idleFrame != sceneObject.sequence.targetSlot && model.emitTime != sceneObject.sequence.targetSlot) {
					if (model.skipFrames == sceneObject.sequence.targetSlot || model.labelId == sceneObject.sequence.targetSlot || model.widthFactor == sceneObject.sequence.targetSlot || model.modelTag == sceneObject.sequence.targetSlot) {
						iconId = 3;
					}
				} else {
					iconId = 2;
				}
				// ~a != ~b is a != b, so the lookup below runs only on a category change.
				// iconState stays unchanged while an old source fades, so the check repeats on the
				// next call.
				if (~iconId != ~sceneObject.iconState) {
					int iconTextureId = GeometryCache.computeFaceIndex(sceneObject.sequence, -1);
					NpcType locDef = sceneObject.sequence.model;
					if (locDef.transforms != null) {
						// Resolves the transformed definition; a null result, like a texture id of
						// -1, resets the frame and flip and accepts the new category at once.
						locDef = locDef.transform(BitFlags2.mediaCache, -1);
					}
					if (locDef == null || iconTextureId == -1) {
						sceneObject.flipped2 = false;
						sceneObject.frameIndex = -1;
						sceneObject.iconState = iconId;
					} else if (sceneObject.frameIndex != iconTextureId || sceneObject.flipped2 != locDef.alternate) {
						boolean dropIcon = false;
						if (sceneObject.activeSource != null) {
							// Each call takes 512 off the fade timer; ~fadeTimer >= -1 holds once
							// it is 0 or less. E.g. a timer of 1200 goes to 688, then 176, then
							// -336, releasing the source on the third call.
							sceneObject.fadeTimer -= 512;
							if (~sceneObject.fadeTimer >= -1) {
								OverlayTileSet.cachedBuffer.release(sceneObject.activeSource);
								dropIcon = true;
								sceneObject.activeSource = null;
							}
						} else {
							dropIcon = true;
						}
						// dropIcon is set when nothing was playing or the fade has just ended. The
						// new id, flip and fade time are then stored, and bank and samples are
						// cleared.
						if (dropIcon) {
							sceneObject.flipped2 = locDef.alternate;
							sceneObject.iconState = iconId;
							sceneObject.bank = null;
							sceneObject.samples = null;
							sceneObject.frameIndex = iconTextureId;
							sceneObject.fadeTimer = locDef.fadeTime;
						}
					} else {
						sceneObject.iconState = iconId;
						sceneObject.fadeTimer = locDef.fadeTime;
					}
				}
				sceneObject.minX = sceneObject.sequence.tileX;
				// Int shifts use only the low five bits of the distance, so this shift and the
				// three like it are by 8. The x range spans tileX to tileX + size * 256, and the y
				// range runs from priority in maxY to priority + size * 256 in minY.
				sceneObject.maxX = sceneObject.sequence.tileX + (sceneObject.sequence.getSize(-12840) << 857300136);
				sceneObject.maxY = sceneObject.sequence.priority;
				sceneObject.minY = sceneObject.sequence.priority + (sceneObject.sequence.getSize(-12840) << 712521288);
				SoundFilter.updateSoundEffect(z, y, sceneObject, 24828, w, x);
				sceneObject = (SceneObject3) ActorPool.entries.advanceCursor(-106);
			}
			// The third list is walked with firstNode and pollNext, using spotSource as the owner.
			// It mirrors the second list, except the id comes from ResourceHelper.pickPriority,
			// the flip from spotSource.flipped, and there is no null-definition case.
			sceneObject = (SceneObject3) CacheHolder.cache.firstNode((byte) -110);
			while (sceneObject != null) {
				int iconId = 1;
				ModelData3 model = sceneObject.spotSource.getRenderDef(-1);
				if (sceneObject.spotSource.targetSlot == -1 || sceneObject.spotSource.wasMoving) {
					iconId = 0;
				} else if (~sceneObject.spotSource.targetSlot != ~model.animFrame && model.rotation != sceneObject.spotSource.targetSlot && model.idleFrame != sceneObject.spotSource.targetSlot && model.emitTime != sceneObject.spotSource.targetSlot) {
					if (~sceneObject.spotSource.targetSlot == ~model.skipFrames || model.labelId == sceneObject.spotSource.targetSlot || model.widthFactor == sceneObject.spotSource.targetSlot || model.modelTag == sceneObject.spotSource.targetSlot) {
						iconId = 3;
					}
				} else {
					iconId = 2;
				}
				if (iconId != sceneObject.iconState) {
					int graphicId = ResourceHelper.pickPriority(sceneObject.spotSource, (byte) -23);
					if (sceneObject.frameIndex != graphicId || sceneObject.flipped2 != sceneObject.spotSource.flipped) {
						boolean dropIcon = false;
						if (sceneObject.activeSource != null) {
							sceneObject.fadeTimer -= 512;
							if (~sceneObject.fadeTimer >= -1) {
								OverlayTileSet.cachedBuffer.release(sceneObject.activeSource);
								sceneObject.activeSource = null;
								dropIcon = true;
							}
						} else {
							dropIcon = true;
						}
						if (dropIcon) {
							sceneObject.bank = null;
							sceneObject.frameIndex = graphicId;
							sceneObject.iconState = iconId;
							sceneObject.samples = null;
							sceneObject.flipped2 = sceneObject.spotSource.flipped;
							sceneObject.fadeTimer = sceneObject.spotSource.fadeTime;
						}
					} else {
						sceneObject.iconState = iconId;
						sceneObject.fadeTimer = sceneObject.spotSource.fadeTime;
					}
				}
				sceneObject.minX = sceneObject.spotSource.tileX;
				// tileX - -(n) adds n.
				sceneObject.maxX = sceneObject.spotSource.tileX - -(sceneObject.spotSource.getSize(-12840) << -1510234808);
				sceneObject.maxY = sceneObject.spotSource.priority;
				sceneObject.minY = sceneObject.spotSource.priority + (sceneObject.spotSource.getSize(-12840) << -1781924216);
				SoundFilter.updateSoundEffect(z, y, sceneObject, 24828, w, x);
				sceneObject = (SceneObject3) CacheHolder.cache.pollNext(true);
			}
		} catch (RuntimeException runtimeexception) {
			// Rethrows any runtime failure wrapped with the method label and every argument.
			throw ErrorWrapper.wrap(runtimeexception, "jd.B(" + mode + ',' + x + ',' + y + ',' + z + ',' + w + ')');
		}
	}

	static final boolean checkTarget(int targetId, Interactive target) {
		try {
			++checkCount;
			ModelDefinition componentDef = VertexBuffer2.pool.get(0, target.getId(5875));
			// A transformRotate of -1 (0 == ~v) passes at once. Otherwise the referenced component
			// passes when its componentId equals targetId, and failing that its isLoaded result
			// decides.
			if (0 ==  ~componentDef.transformRotate) {
				return true;
			}
			WidgetDecoder component = BaseState.components.getEntry((byte) -125, componentDef.transformRotate);
			if (component.componentId == targetId) {
				return true;
			}
			return component.isLoaded(-22613);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "jd.C(" + targetId + ',' + (target != null ? "{...}" : "null") + ')');
		}
	}

	static int checkCount;
	
	static int finalizeCount;

	/**
	 * Clears slots and pool. Any b of -127 or above recurses once with -128, which clears them
	 * again and returns.
	 */
	public static void reset(byte b) {
		try {
			slots = null;
			pool = null;
			if (b < -127) {
				return;
			}
			reset((byte) -128);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "jd.A(" + b + ')');
		}
	}

	/**
	 * Receives the flush call for uid when this instance is finalized.
	 */
	private Canvas2 owner;

	long uid;

	static WidgetDefaults pool = new WidgetDefaults(22, 4);

	/**
	 * 2048 ByteReader slots, nulled by reset.
	 */
	static ByteReader[] slots = new ByteReader[2048];

	static int slotIndex = 0;

	/**
	 * Whether the frame statistics (polygons, models, lights, labels, npcs, players) are drawn under the
	 * frame rate, as DebugFlags.showFps draws the rate; a debug switch nothing in the first commit sets.
	 */
	static boolean showStats;
	EntityUpdater(Canvas2 owner, long uid, ResourceTracker[] resourceRequestType) {
		try {
			this.owner = owner;
			this.uid = uid;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "jd.<init>(" + (owner != null ? "{...}" : "null") + ',' + uid + ',' + (resourceRequestType != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Runs when the collector reclaims this instance: calls owner.flush with uid, then counts the
	 * call before the superclass finalizer.
	 */
	protected final void finalize() throws Throwable {
		try {
			owner.flush((byte) -46, uid);
			++finalizeCount;
			super.finalize();
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "jd.finalize(" + ')');
		}
	}
}
