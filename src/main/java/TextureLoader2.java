/**
 * Builds the Texture array for one archive group in steps that may need several calls: fetch the
 * group's raw files, wait until every sprite group they name is loaded, then build each Texture
 * with its shared sprite group. load returns false while any step is not ready and keeps fetched
 * bytes for the next try; once textures exist it returns true at once. The flag queries read one
 * built Texture and need load to have returned true.
 */
final class TextureLoader2 extends ListNode {

	final boolean load(byte check) {
		try {
			loadCount++;
			if (null != this.textures) {
				return true;
			} else {
				// Raw bytes are fetched once and kept across calls that return false.
				if (null == this.textureData) {
					synchronized (ArchiveIndex.textureIndex) {
						// A group the index lacks yet returns false with nothing fetched.
						if (!ArchiveIndex.textureIndex.hasGroup(this.archiveId, (byte) 66)) {
							return false;
						}

						int[] fileIds = ArchiveIndex.textureIndex.getFileIds(this.archiveId, (byte) 31);
						this.textureData = new byte[fileIds.length][];

						for (int i = 0; i < fileIds.length; ++i) {
							this.textureData[i] = ArchiveIndex.textureIndex.getFile(this.archiveId, -18047, fileIds[i]);
						}
					}
				}

				boolean ready = true;

				for (int i = 0; i < this.textureData.length; ++i) {
					byte[] textureData = this.textureData[i];
					ByteReader buffer = new ByteReader(textureData);
					// Bytes 1 and 2 of each texture file name the sprite archive group it draws
					// from.
					buffer.position = 1;
					final int dataArchiveId = buffer.readUnsignedShort((byte) 119);
					synchronized (CacheLoader.textureSource) {
						// Every file is checked, and one unloaded sprite group makes the whole
						// call return false.
						ready &= CacheLoader.textureSource.isLoaded(dataArchiveId, 9330);
					}
				}

				if (!ready) {
					return false;
				} else {
					Deque deque = new Deque();
					int[] fileIds;
					synchronized (ArchiveIndex.textureIndex) {
						int textureCount = ArchiveIndex.textureIndex.getGroupSize(this.archiveId, (byte) 99);
						// Only check values below -35 can finish; others return false before
						// textures is set, so textureData stays.
						if (check >= -35) {
							return false;
						}
						// textures is sized by group size and filled by file id, so a group whose
						// ids have gaps leaves null slots.
						this.textures = new Texture[textureCount];
						fileIds = ArchiveIndex.textureIndex.getFileIds(this.archiveId, (byte) 31);
					}
					for (int i = 0; i < fileIds.length; ++i) {
						// textureData[i] pairs with fileIds[i] because both follow getFileIds
						// order.
						byte[] textureData = this.textureData[i];
						ByteReader buffer = new ByteReader(textureData);
						buffer.position = 1;
						int spriteArchiveId = buffer.readUnsignedShort((byte) 119);
						SceneGroup sprite;
						// The deque caches SceneGroups built in this call, so textures that name
						// the same sprite archive share one group.
						sprite = (SceneGroup) deque.popLast((byte) -86);
						SceneGroup group;
						while (true) {
							if (null != sprite) {
								if (spriteArchiveId != sprite.id) {
									sprite = (SceneGroup) deque.advanceCursor(-19);
									continue;
								}
								group = sprite;
								break;
							}

							group = null;
							break;
						}

						if (group == null) {
							synchronized (CacheLoader.textureSource) {
								sprite = new SceneGroup(spriteArchiveId, CacheLoader.textureSource.getRawGroupData(spriteArchiveId, 75));
							}
							deque.insertAfter(sprite, -85);
						}

						this.textures[fileIds[i]] = new Texture(textureData, sprite);
					}

					// Dropping the raw bytes is fine because a non-null textures makes later calls
					// return at the top.
					this.textureData = null;
					return true;
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("bea.B(").append(check).append(')').toString());
		}
	}

	static int resetMode;

	public static void resetState(int val) {
		try {
			sharedCache = null;
			// Values up to 36 also set resetMode to 2.
			if (val > 36) {
				return;
			}
			resetMode = 2;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("bea.C(").append(val).append(')').toString());
		}
	}

	static final boolean checkMode(byte mode, int a) {
		try {
			if (mode >= 53) {
				checkCount3++;
				// From mode 53 up, true only for a of 0, 1 or 2; below 53 every a gives true and
				// nothing is counted.
				return ~a == -1 || ~a == -2 || ~a == -3;
			} else {
				return true;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("bea.F(").append(mode).append(',').append(a).append(')').toString());
		}
	}

	final boolean usesUvs(int index, byte modeA) {
		try {
			lookupCount++;
			// throws ArithmeticException for some values of modeA
			int brightness = -55 % ((modeA - -31) / 42);
			// index must name a filled slot of textures.
			return this.textures[index].tiled;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("bea.A(").append(index).append(',').append(modeA).append(')').toString());
		}
	}

	static int lookupCount;

	final boolean requiresTransparency(int index, int check) {
		try {
			// Callers pass -3; any other check calls usesUvs with modeA -14, which throws.
			if (check != -3) {
				usesUvs(21, (byte) -14);
			}
			alphaQueries++;
			// Reads the alpha flag of a built Texture.
			return this.textures[index].alpha;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("bea.E(").append(index).append(',').append(check).append(')').toString());
		}
	}

	static int alphaQueries;

	final boolean requiresOpaque(int index, int check) {
		try {
			flagQueries++;
			if (check != -3) {
				requiresOpaque(-28, -104);
			}
			// Callers pass -3, which skips the extra call.
			return this.textures[index].changesColours;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("bea.D(").append(index).append(',').append(check).append(')').toString());
		}
	}

	static int flagQueries;

	Texture[] textures;
	private byte[][] textureData;

	private int archiveId;

	static int checkCount3;

	static WidgetDefaults sharedCache = new WidgetDefaults(13, 2);

	/**
	 * Walks every SceneHelper in CameraInterpolator.scratchBuffer and advances its Projectile
	 * toward an owner when it is due.
	 */
	static final void processSprites(byte param) {
		try {
			processCount++;
			if (param != -9) {
				// Any param other than -9 sets lastTime to 51.
				lastTime = 51L;
			}

			SceneHelper helper = (SceneHelper) CameraInterpolator.scratchBuffer.popLast((byte) -86);
			for (; null != helper; helper = (SceneHelper) CameraInterpolator.scratchBuffer.advanceCursor(-91)) {
				Projectile sceneEntity = helper.target;
				// Entries whose duration is below Dialog.clientCycle are unlinked during the walk; the
				// rest update only once tag is at most clientCycle.
				if (sceneEntity.duration >= Dialog.clientCycle) {
					// ~clientCycle <= ~tag means clientCycle >= tag.
					if (~Dialog.clientCycle <= ~sceneEntity.tag) {
						sceneEntity.updateSprite(true);

						// A positive ownerId looks up key ownerId - 1 in StateManager.stateCache.
						if (sceneEntity.ownerId > 0) {
							HeightSource allegiance = (HeightSource) StateManager.stateCache
									.get(86, -1 + sceneEntity.ownerId);
							if (null != allegiance) {
								SceneActor target = allegiance.mobile;
								// The target must lie inside the map: tileX in [0, 512 *
								// ByteCodec.poolSize) and priority in [0, 512 * Bounds.height).
								if (~target.tileX <= -1 && 512 * ByteCodec.poolSize > target.tileX && target.priority >= 0
										&& ~(512 * Bounds.height) < ~target.priority) {
									sceneEntity.moveTowards(target.tileX,
											GL.getTileHeight(target.priority, (byte) -54, target.tileX, sceneEntity.plane)
													- sceneEntity.slotIndex,
											Dialog.clientCycle, target.priority, 0);
								}
							}
						}

						if (sceneEntity.ownerId < 0) {
							// A negative ownerId maps to index -ownerId - 1, so -5 gives 4; the
							// local index uses PlayerState.localPlayer, other indexes
							// Deque.entries.
							int idx = -1 + -sceneEntity.ownerId;
							SceneActor target = null;
							if (~idx != ~PlayerIndex.local) {
								target = Deque.entries[idx];
							} else {
								target = PlayerState.localPlayer;
							}
							if (target != null && ~target.tileX <= -1 && ~(ByteCodec.poolSize * 512) < ~target.tileX
									&& target.priority >= 0 && ~(512 * Bounds.height) < ~target.priority) {
								sceneEntity.moveTowards(target.tileX,
										GL.getTileHeight(target.priority, (byte) -35, target.tileX, sceneEntity.plane)
												- sceneEntity.slotIndex,
										Dialog.clientCycle, target.priority, 0);
							}
						}

						// Every due projectile is updated and added to TileShapeTable, even
						// without an owner.
						sceneEntity.update((byte) -124, CollisionMap.ticksSinceDraw);
						TileShapeTable.add(sceneEntity, true);
					}
				} else {
					helper.unlink((byte) 114);
					sceneEntity.clearOverlay(0);
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("bea.G(").append(param).append(')').toString());
		}

	}

	static float scale;
	static long lastTime = -1L;
	static int processCount;
	static int loadCount;

	/**
	 * Only records the archive id; nothing is fetched until load.
	 */
	TextureLoader2(int archiveId) {
		try {
			this.archiveId = archiveId;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("bea.<init>(").append(archiveId).append(')').toString());
		}
	}
}
