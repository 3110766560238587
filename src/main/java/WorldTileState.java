/**
 * The texture spaces of a mesh's mapped textures (cylinder, box and sphere mappings), one entry
 * per textured face definition: the centre of the faces that use it and its nine axis floats
 * (SceneEntity.computeBounds makes it; MeshModel's UV step reads it). The class also holds the
 * camera's and the height lookups' statics.
 */
final class WorldTileState {

	/** The x of each mapping's centre. */
	int[] centerX;

	static int updateCount;

	static int drawCount;

	/** The z of each mapping's centre. */
	int[] centerZ;

	static int clearCount;

	/** The u, v and w axes of each mapping (nine floats), null for an unmapped texture. */
	float[][] axes;

	static int shiftCount;

	/** The y of each mapping's centre. */
	int[] centerY;

	static int resetFlag;

	static int unusedCount;

	static final void updateCamera(byte check) {
		try {
			updateCount++;
			// Tile coordinates become world units at the tile centre: 512 units per tile plus a
			// half tile, so tile 10 gives 5376.
			int targetX = 256 + 512 * ModelInstance.tileY;
			int targetZ = 256 + SceneState.focusTileX * 512;
			int targetY = GL.getTileHeight(targetZ, (byte) -92, targetX, ClientState.plane) - FrameMessageType.heightOffset;
			// This is cameraMoveRate >= 100, which places the camera straight at its target with no
			// easing.
			if (~Viewport.cameraMoveRate <= -101) {
				Node2.cameraZ = 256 + 512 * SceneState.focusTileX;
				ResourceLoader.pendingCheckCount = 256 + ModelInstance.tileY * 512;
				GraphicsHelper.cameraY = GL.getTileHeight(Node2.cameraZ, (byte) -124, ResourceLoader.pendingCheckCount, ClientState.plane) + -FrameMessageType.heightOffset;
			} else {
				// Each axis moves by cameraMoveRate/1000 of the remaining gap plus a fixed BlendTable
				// step, then is clamped so it never passes the target.
				if (~targetX < ~ResourceLoader.pendingCheckCount) {
					ResourceLoader.pendingCheckCount += (targetX - ResourceLoader.pendingCheckCount) * Viewport.cameraMoveRate / 1000 + BlendTable.unusedCount;
					if (ResourceLoader.pendingCheckCount > targetX) {
						ResourceLoader.pendingCheckCount = targetX;
					}
				}
				if (~targetY < ~GraphicsHelper.cameraY) {
					GraphicsHelper.cameraY += Viewport.cameraMoveRate * (targetY - GraphicsHelper.cameraY) / 1000 + BlendTable.unusedCount;
					if (GraphicsHelper.cameraY > targetY) {
						GraphicsHelper.cameraY = targetY;
					}
				}
				if (targetX < ResourceLoader.pendingCheckCount) {
					ResourceLoader.pendingCheckCount -= BlendTable.unusedCount + Viewport.cameraMoveRate * (-targetX + ResourceLoader.pendingCheckCount) / 1000;
					if (targetX > ResourceLoader.pendingCheckCount) {
						ResourceLoader.pendingCheckCount = targetX;
					}
				}
				if (targetZ > Node2.cameraZ) {
					Node2.cameraZ += BlendTable.unusedCount - -((-Node2.cameraZ + targetZ) * Viewport.cameraMoveRate / 1000);
					if (Node2.cameraZ > targetZ) {
						Node2.cameraZ = targetZ;
					}
				}
				if (targetY < GraphicsHelper.cameraY) {
					GraphicsHelper.cameraY -= BlendTable.unusedCount + Viewport.cameraMoveRate * (-targetY + GraphicsHelper.cameraY) / 1000;
					if (~GraphicsHelper.cameraY > ~targetY) {
						GraphicsHelper.cameraY = targetY;
					}
				}
				if (targetZ < Node2.cameraZ) {
					Node2.cameraZ -= BlendTable.unusedCount + (-targetZ + Node2.cameraZ) * Viewport.cameraMoveRate / 1000;
					if (Node2.cameraZ < targetZ) {
						Node2.cameraZ = targetZ;
						// Once Z is clamped onto its target and client.reentryFlag is set, all
						// three camera coordinates are placed directly at the target.
						if (client.reentryFlag != 0) {
							Node2.cameraZ = 256 + 512 * SceneState.focusTileX;
							ResourceLoader.pendingCheckCount = 256 + ModelInstance.tileY * 512;
							GraphicsHelper.cameraY = GL.getTileHeight(Node2.cameraZ, (byte) -124, ResourceLoader.pendingCheckCount, ClientState.plane) + -FrameMessageType.heightOffset;
						}
					}
				}
			}
			int lookX = 512 * PacketOpcode24.targetTileX + 256;
			int lookZ = 512 * LookTarget.tileZ + 256;
			int lookY = GL.getTileHeight(lookZ, (byte) -14, lookX, ClientState.plane) + -FrameVertex.lookHeight;
			int deltaX = -ResourceLoader.pendingCheckCount + lookX;
			int deltaY = -GraphicsHelper.cameraY + lookY;
			int deltaZ = lookZ - Node2.cameraZ;
			// This is the distance on the ground plane only, used with the height difference to
			// get the pitch angle.
			int horizontal = (int) Math.sqrt(deltaZ * deltaZ + deltaX * deltaX);
			if (check < 45) {
				WorldTileState.resetFlag = -1;
			}
			// 2607.59... converts radians to a 16384-unit full turn
			int targetPitch = 0x3fff & (int) (Math.atan2(deltaY, horizontal) * 2607.5945876176133D);
			// Pitch is held within 1024..3072 of the 16384-unit turn.
			if (targetPitch < 1024) {
				targetPitch = 1024;
			}
			int targetYaw = (int) (Math.atan2(deltaX, deltaZ) * -2607.5945876176133D) & 0x3fff;
			if (~targetPitch < -3073) {
				targetPitch = 3072;
			}
			if (targetPitch > StreamTable.pitch) {
				// Java uses only the low five bits of these shift counts. The step scales the gap
				// by TurnScale.factor/1000, adds TurnSpeed.base and is clamped at the target.
				StreamTable.pitch += TurnSpeed.base - -((targetPitch + -StreamTable.pitch >> 1675386563) * TurnScale.factor / 1000) << 366984579;
				if (~targetPitch > ~StreamTable.pitch) {
					StreamTable.pitch = targetPitch;
				}
			}
			if (targetPitch < StreamTable.pitch) {
				StreamTable.pitch -= TurnSpeed.base + (StreamTable.pitch - targetPitch >> -1933099229) * TurnScale.factor / 1000 << -235942909;
				if (targetPitch > StreamTable.pitch) {
					StreamTable.pitch = targetPitch;
				}
			}
			int yawDelta = targetYaw - Camera.yaw;
			// This wraps the yaw difference into -8192..8192 so the camera turns the short way
			// round the 16384-unit circle.
			if (~yawDelta < -8193) {
				yawDelta -= 16384;
			}
			if (yawDelta < -8192) {
				yawDelta += 16384;
			}
			int yawStep = yawDelta >> 3;
			if (~yawStep < -1) {
				Camera.yaw += TurnScale.factor * yawStep / 1000 + TurnSpeed.base << 499743907;
				// This masks the yaw back into 0..16383 after stepping past either end.
				Camera.yaw &= 16383;
			}
			if (yawStep < 0) {
				Camera.yaw -= -yawStep * TurnScale.factor / 1000 + TurnSpeed.base << 1991816195;
				Camera.yaw &= 16383;
			}
			int yawRemaining = targetYaw + -Camera.yaw;
			if (~yawRemaining < -8193) {
				yawRemaining -= 16384;
			}
			if (~yawRemaining > 8191) {
				yawRemaining += 16384;
			}
			// If the remaining yaw now has the opposite sign to the step just taken, the step
			// overshot, so yaw snaps to the target.
			if (~yawRemaining > -1 && ~yawStep < -1 || yawRemaining > 0 && ~yawStep > -1) {
				Camera.yaw = targetYaw;
			}
			CameraController.cameraRoll = 0;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "bw.C(" + check + ')');
		}
	}

	static final void createSession(int shiftValue, int id, byte check) {
		try {
			shiftCount++;
			// The node is refreshed even when check does not allow the shift to be stored.
			StateChange node = AccessList.lookup(121 ^ check, (long) id, 14);
			node.queue(94);
			if (check != -25) {
				return;
			}
			node.primary = shiftValue;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "bw.A(" + shiftValue + ',' + id + ',' + check + ')');
		}
	}

	static final void resetState(int check) {
		try {
			PacketDecoder.modeCount = -1;
			SlotManager.pendingCommand = null;
			ViewportSetup.defaultLevel = -1;
			SceneRenderer4.lastMode = -1;
			// The first four fields are always reset. The caches below are cleared only when check
			// is 512.
			if (check != 512) {
				return;
			}
			PlaneFaceBuilder.activeModel = null;
			GlLoader.clearRefs = -1;
			GroundBatch.pendingList = null;
			clearCount++;
			RenderSlot.renderer = null;
			ConfigDefinition.ids = null;
			InitCount.cache = null;
			TileCache.data = null;
			EntityModel.sharedBuffer.reset(-127);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "bw.B(" + check + ')');
		}
	}

	/**
	 * The arrays are stored by reference, so later changes by the caller show through this object.
	 */
	WorldTileState(int[] heights, int[] overlays, int[] flags, float[][] floatGrid) {
		try {
			this.centerZ = flags;
			this.centerX = heights;
			this.centerY = overlays;
			this.axes = floatGrid;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "bw.<init>(" + (heights != null ? "{...}" : "null") + ',' + (overlays != null ? "{...}" : "null") + ',' + (flags != null ? "{...}" : "null") + ',' + (floatGrid != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Turns the camera that the server places (camera mode 2, updateCamera) towards tile (tileX,
	 * tileZ) of the loaded map, height units above its ground; each step turns by base plus factor
	 * thousandths of the turn left. The server's look-at message (ClassRegistry.cameraLookAt) sets
	 * it; the move-to message (GlyphCodec.moveCamera) puts the camera in mode 2.
	 */
	static final void lookAt(int tileX, int tileZ, int height, int base, int factor) {
		PacketOpcode24.targetTileX = tileX;
		LookTarget.tileZ = tileZ;
		FrameVertex.lookHeight = height;
		TurnSpeed.base = base;
		TurnScale.factor = factor;
	}

	/** Plane of the tile the last world map click walks to (client.destinationX and ViewportSetup.destinationY are its x and y). */
	static int destinationPlane;

	/**
	 * The ground noise of lattice point (x, z): a fixed pseudo-random value from 0 to 255 that
	 * GameStateHelper.smoothHeight averages over the point and its eight neighbours. guard is not
	 * used.
	 */
	static final int heights(int x, int z, boolean guard) {
		int n = x + z * 57;
		n = n << 13 ^ n;
		return (n * (n * n * 15731 + 789221) + 1376312589 & 0x7fffffff) >> 23;
	}
}
