/**
 * Decides which scene occluders join ActiveOccluders.list for the current camera, and copies
 * renderables found on upper ground levels onto each lower level with an averaged height offset.
 * It also resets the shared camera holders and moves one int from a ByteReader to a Cache2 writer.
 * addIfVisible first drops occluders inside any active clip region, then checks the tile window
 * around the camera, TileVisibility, camera distance and four SceneGrid corners before appending.
 * dispatch must run before process for storedValue to hold a read value instead of its initial -1.
 * The static models and lastName are shared, and several methods here clear them.
 */
final class SceneFilter extends ActionHandler {

	/**
	 * The camera reset of the camera reset message (after TriangleRasterizer3.resetState): clears the
	 * five shake flags, sets the camera path, look-at and count holders to -1 and 0 as that reset
	 * does, and puts the camera back to mode 1, following the local player. With flag set, models is
	 * dropped as well.
	 */
	static final void resetState(boolean flag) {
		try {
			for (int i = 0; i < 5; i++)
				LoadFlags.loadedFlags[i] = false;

			counter3++;
			MinimapRenderer.lastIndex = -1;
			CameraState.cameraMode = 1;
			FrameCounter.value = 0;
			OverlayState.count = 0;
			TextFormatter.lookAtZ = -1;
			Resampler.lookAtX = -1;
			ObjectDefinition2.activeIndex = -1;
			if (flag)
				models = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					(new StringBuffer("kf.E(")).append(flag).append(')').toString());
		}
	}

	final void process(Cache2 writer, int guard) {
		try {
			counter++;
			// Any guard but -29265 returns after only counting.
			if (guard != -29265)
				return;
			writer.writeValue(-2, storedValue);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer("kf.D(")).append(
					writer != null ? "{...}" : "null").append(',').append(guard)
					.append(')').toString());
		}
	}

	static final void propagateToLowerLevels(int fromLevel, int toLevel) {
		Loader2 entity = null;
		for (int level = fromLevel; level < toLevel; level++) {
			GL ground = TileRenderer4.cachedSprites[level];
			if (ground == null)
				continue;
			// Scans every tile of the level, z below ViewState.pendingIndex and x below
			// SceneBounds.columns, passing the last entity found back into findRenderable.
			for (int z = 0; z < ViewState.pendingIndex; z++) {
				for (int x = 0; x < SceneBounds.columns; x++) {
					entity = ground.findRenderable(x, z, entity);
					if (entity == null)
						continue;
					// World position is the tile index shifted left by SceneObject4.sceneCount;
					// for example, tile 3 with a shift of 7 gives 384.
					int posX = x << SceneObject4.sceneCount;
					int posZ = z << SceneObject4.sceneCount;
					// Copies the entity onto every lower level that has ground, down to level 0.
					for (int lower = level - 1; lower >= 0; lower--) {
						GL lowerGround = TileRenderer4.cachedSprites[lower];
						if (lowerGround == null)
							continue;
						// Average height difference over the four tile corners.
						int heightOffset = ((ground.getHeight(z, x, (byte) -28) - lowerGround
								.getHeight(z, x, (byte) -70))
								+ (ground.getHeight(z, x + 1, (byte) -8) - lowerGround
										.getHeight(z, x + 1, (byte) -117))
								+ (ground.getHeight(z + 1, x + 1,
										(byte) -112) - lowerGround.getHeight(
										z + 1, x + 1, (byte) -26))
								+ (ground.getHeight(z + 1, x, (byte) -40) - lowerGround
										.getHeight(z + 1, x, (byte) -98))) / 4;
						// The integer division truncates toward zero: corner differences of 10,
						// 12, 14 and 16 sum to 52 and give an offset of 13.
						lowerGround.attachRenderable(entity, posX, heightOffset, posZ, 0, false);
					}
				}
			}
		}
	}

	public static void unload(boolean flag) {
		try {
			placeholder = null;
			// With flag set, only placeholder is dropped; models and lastName stay.
			if (flag)
				return;
			models = null;
			lastName = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					(new StringBuffer("kf.I(")).append(flag).append(')')
					.toString());
		}
	}

	private int storedValue = -1;
	final void dispatch(byte guard, ByteReader reader) {
		try {
			counter2++;
			// Only guard 110 reads a new value into storedValue.
			if (guard != 110)
				return;
			storedValue = reader.readValue((byte) 40);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer("kf.A(")).append(
					guard).append(',').append(
					reader != null ? "{...}" : "null").append(')').toString());
		}
	}

	/**
	 * Sorts the values together with their keys through ChatMenu.sortByName. Any guard other than 3 also
	 * clears lastName.
	 */
	static final void initStrings(String[] values, int[] keys, int guard) {
		try {
			counter5++;
			// values.length - 1 is passed as the last index so the whole array is covered; a null
			// values array throws NullPointerException here, which the catch wraps.
			ChatMenu.sortByName(values.length - 1, keys, values, 0, (byte) -52);
			if (guard != 3)
				lastName = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer("kf.B(")).append(
					values != null ? "{...}" : "null").append(',').append(
					keys != null ? "{...}" : "null").append(',').append(guard)
					.append(')').toString());
		}
	}

	static String lastName = null;

	static PacketQueue[] models = null;
	static int counter = 0;
	static int counter2 = 0;
	static int counter3 = 0;
	static int counter5 = 0;
	static final void addIfVisible(byte guard, int level, SceneRenderer user, Occluder occluder) {
		try {
			counter4++;
			// Any guard other than -46 also drops models. With -46, the corner arguments 47 +
			// guard and guard ^ 0xffffffd3 both work out to 1, matching the other testCorner
			// calls.
			if (guard != -46)
				models = null;
			// Skip occluders lying inside one of the active clip regions.
			if (ClipHeights.values != null && occluder.plane >= level) {
				// The test applies only when ClipHeights.values exists and the occluder's plane is
				// at least level. An entry of -1000000 is skipped. Otherwise the occluder is
				// rejected when any of its y values is at or below the entry, some x corner is at
				// most ClipMaxX while some is at least ClipMinX, and the same holds for z.
				for (int i = 0; i < ClipHeights.values.length; i++)
					if (ClipHeights.values[i] != -1000000
							&& (occluder.ys[0] <= ClipHeights.values[i] || occluder.ys[1] <= ClipHeights.values[i]
									|| occluder.ys[2] <= ClipHeights.values[i] || ClipHeights.values[i] >= occluder.ys[3])
							&& (ClipMaxX.values[i] >= occluder.xs[0] || ClipMaxX.values[i] >= occluder.xs[1]
									|| ClipMaxX.values[i] >= occluder.xs[2] || ClipMaxX.values[i] >= occluder.xs[3])
							&& (ClipMinX.values[i] <= occluder.xs[0] || occluder.xs[1] >= ClipMinX.values[i]
									|| ClipMinX.values[i] <= occluder.xs[2] || occluder.xs[3] >= ClipMinX.values[i])
							&& (ClipMaxZ.values[i] >= occluder.zs[0] || ClipMaxZ.values[i] >= occluder.zs[1]
									|| ClipMaxZ.values[i] >= occluder.zs[2] || ClipMaxZ.values[i] >= occluder.zs[3])
							&& (ClipMinZ.values[i] <= occluder.zs[0] || occluder.zs[1] >= ClipMinZ.values[i]
									|| occluder.zs[2] >= ClipMinZ.values[i] || occluder.zs[3] >= ClipMinZ.values[i]))
						return;

			}
			if (occluder.type == 1) {
				// Offsets fall into a window from 0 to 2 * radius around the camera tile: with
				// radius 25, camera tile 100 and minTileX 90, tileX is 25 + 90 - 100 = 15.
				int tileX = (ViewDistance.radius + occluder.minTileX) - CameraTileX.value;
				if (tileX < 0 || tileX > ViewDistance.radius + ViewDistance.radius)
					return;
				int minZ = (ViewDistance.radius + occluder.minTileZ) - CameraTileZ.value;
				// A z range that starts before the window is clamped to 0 and one that ends past
				// it is clamped to 2 * radius; a range wholly outside the window returns.
				if (minZ < 0)
					minZ = 0;
				else if (minZ > ViewDistance.radius - -ViewDistance.radius)
					return;
				int maxZ = (ViewDistance.radius + occluder.maxTileZ) - CameraTileZ.value;
				if (maxZ > ViewDistance.radius + ViewDistance.radius)
					maxZ = ViewDistance.radius - -ViewDistance.radius;
				else if (maxZ < 0)
					return;
				boolean visible = false;
				// Type 1 spans a z range at one x column, so only that column of TileVisibility is
				// searched for a visible tile.
				for (int z = minZ; z <= maxZ; z++)
					if (TileVisibility.visible[tileX][z]) {
						visible = true;
						break;
					}
				if (!visible)
					return;
				float distance = CameraPosX.value - occluder.xs[0];
				if (distance < 0.0F)
					distance *= -1F;
				// An occluder closer to the camera in x than OcclusionThreshold.distance is
				// dropped.
				if (OcclusionThreshold.distance > distance)
					return;
				if (!SceneGrid.testCorner(1, 0, occluder))
					return;
				if (!SceneGrid.testCorner(1, 1, occluder))
					return;
				if (!SceneGrid.testCorner(1, 2, occluder))
					return;
				if (!SceneGrid.testCorner(47 + guard, 3, occluder))
					return;
				// Appends at OccluderCount.count and advances the count; all four corner tests had
				// to pass first.
				ActiveOccluders.list[OccluderCount.count++] = occluder;
			} else if (occluder.type == 2) {
				// Type 2 mirrors type 1 with the axes swapped: a fixed z row, a clamped x range,
				// and distance measured along z.
				int tileZ = (occluder.minTileZ + ViewDistance.radius) - CameraTileZ.value;
				if (tileZ < 0 || tileZ > ViewDistance.radius + ViewDistance.radius)
					return;
				int minX = (ViewDistance.radius + occluder.minTileX) - CameraTileX.value;
				if (minX < 0)
					minX = 0;
				else if (minX > ViewDistance.radius + ViewDistance.radius)
					return;
				int maxX = (occluder.maxTileX + ViewDistance.radius) - CameraTileX.value;
				if (maxX > ViewDistance.radius + ViewDistance.radius)
					maxX = ViewDistance.radius - -ViewDistance.radius;
				else if (maxX < 0)
					return;
				boolean visible = false;
				for (int x = minX; x <= maxX; x++)
					if (TileVisibility.visible[x][tileZ]) {
						visible = true;
						break;
					}
				if (!visible)
					return;
				float distance = CameraPosZ.value - occluder.zs[0];
				if (distance < 0.0F)
					distance *= -1F;
				if (distance < OcclusionThreshold.distance)
					return;
				if (!SceneGrid.testCorner(1, 0, occluder))
					return;
				if (!SceneGrid.testCorner(1, 1, occluder))
					return;
				if (!SceneGrid.testCorner(47 + guard, 2, occluder))
					return;
				if (!SceneGrid.testCorner(1, 3, occluder))
					return;
				ActiveOccluders.list[OccluderCount.count++] = occluder;
			} else if (occluder.type == 16 || occluder.type == 8) {
				// Types 8 and 16 sit on a single tile, which must itself be visible.
				int tileX = (ViewDistance.radius + occluder.minTileX) - CameraTileX.value;
				if (tileX < 0 || tileX > ViewDistance.radius - -ViewDistance.radius)
					return;
				int tileZ = (ViewDistance.radius + occluder.minTileZ) - CameraTileZ.value;
				if (tileZ < 0 || tileZ > ViewDistance.radius - -ViewDistance.radius)
					return;
				if (!TileVisibility.visible[tileX][tileZ])
					return;
				float distX = CameraPosX.value - occluder.xs[0];
				if (distX < 0.0F)
					distX *= -1F;
				float distZ = CameraPosZ.value - occluder.zs[0];
				if (distZ < 0.0F)
					distZ *= -1F;
				// Dropped only when the camera is within the threshold on both axes; one far axis
				// is enough to keep it.
				if (distX < OcclusionThreshold.distance && distZ < OcclusionThreshold.distance)
					return;
				if (!SceneGrid.testCorner(1, 0, occluder))
					return;
				if (!SceneGrid.testCorner(1, 1, occluder))
					return;
				if (!SceneGrid.testCorner(guard ^ 0xffffffd3, 2, occluder))
					return;
				if (!SceneGrid.testCorner(guard ^ 0xffffffd3, 3, occluder))
					return;
				ActiveOccluders.list[OccluderCount.count++] = occluder;
			} else if (occluder.type == 4) {
				// Type 4 is kept only when ys[0] - CameraPosY.value exceeds HeightThreshold.value.
				float height = occluder.ys[0] - CameraPosY.value;
				if (HeightThreshold.value >= height)
					return;
				int minZ = occluder.minTileZ - (CameraTileZ.value - ViewDistance.radius);
				if (minZ < 0) {
					minZ = 0;
				} else if (minZ > ViewDistance.radius + ViewDistance.radius) {
					return;
				}
				int maxZ = occluder.maxTileZ - CameraTileZ.value + ViewDistance.radius;
				if (maxZ < ViewDistance.radius + ViewDistance.radius) {
					if (maxZ < 0)
						return;
				} else {
					maxZ = ViewDistance.radius + ViewDistance.radius;
				}
				int minX = (occluder.minTileX - CameraTileX.value) + ViewDistance.radius;
				if (minX < 0) {
					minX = 0;
				} else if (minX > ViewDistance.radius + ViewDistance.radius) {
					return;
				}
				int maxX = (occluder.maxTileX - CameraTileX.value) + ViewDistance.radius;
				if (maxX < ViewDistance.radius + ViewDistance.radius) {
					if (maxX < 0)
						return;
				} else {
					maxX = ViewDistance.radius - -ViewDistance.radius;
				}
				// Searches the clamped x by z rectangle, and the labelled break leaves both loops
				// at the first visible tile.
				boolean visible = false;
				search:
				for (int x = minX; x <= maxX; x++) {
					for (int z = minZ; z <= maxZ; z++)
						if (TileVisibility.visible[x][z]) {
							visible = true;
							break search;
						}

				}

				if (!visible)
					return;
				if (!SceneGrid.testCorner(guard ^ 0xffffffd3, 0, occluder))
					return;
				if (!SceneGrid.testCorner(1, 1, occluder))
					return;
				if (!SceneGrid.testCorner(1, 2, occluder))
					return;
				if (!SceneGrid.testCorner(1, 3, occluder))
					return;
				ActiveOccluders.list[OccluderCount.count++] = occluder;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer("kf.C(")).append(
					guard).append(',').append(level).append(',').append(
					user != null ? "{...}" : "null").append(',').append(
					occluder != null ? "{...}" : "null").append(')').toString());
		}
	}

	static int counter4 = 0;
	static int counter6 = 0;

	static SceneHelper2 placeholder = new SceneHelper2("", 17);
}
