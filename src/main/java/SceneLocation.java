/*
 * Rebuilds the object pile shown on one tile from the models cached for it, placing a ModelEntity
 * with up to three distinct model ids at the tile's centre. It reads the region base, the scene
 * bounds and the local player's plane, and changes TileObjects and the scene. Smaller helpers set
 * the shared calendar's time, build a scene node that stores two layer values and return a shared
 * state value.
 */
import java.util.Date;

final class SceneLocation extends SceneNode {

	static int eCallCount;
	static int aCallCount;

	static final void placeObject(int plane, int tileX, int tileY, int objectId) {
		try {
			aCallCount++;
			// RenderUtil3 passes the tile's y first, so tileY is the x: the key is the pile's
			// world x | world y << 14, as BlockCache.refreshEntry files it and the menu finds it.
			int keyY = tileY + RegionBase.baseX;
			int keyX = tileX + RegionBase.baseY;
			// Nothing happens without a scene or when the tile lies outside the region bounds.
			if (Scene.main != null && tileY >= 0 && tileX >= 0 && tileY < Bounds.height
					&& tileX < ViewState.pendingIndex) {
				if (objectId == ~Preferences.current.options.getValue(43) && plane != PlayerState.localPlayer.plane) {
					return;
				}
				// The shifts come out as 14 and 28 once Java masks them to five bits, so world x
				// 3200, world y 3200 and plane 1 give the key 3200 | 3200 << 14 | 1 << 28.
				SpritePlacer sprite = (SpritePlacer) FrameRegistry.cache.get(94 + objectId,
						keyY | (keyX << -573076178 | plane << 1161630972));
				// With no cached pile, or below with no first entry, the tile's old object is
				// removed and nothing new is placed.
				if (sprite == null) {
					TileObjects.remove(plane, tileY, tileX);
					return;
				}
				ItemEntity placement = (ItemEntity) sprite.buffer.popLast((byte) -86);
				if (placement == null) {
					TileObjects.remove(plane, tileY, tileX);
					return;
				}
				// An object already on the tile is reused with its second and third models
				// cleared, so ids from the old pile cannot remain.
				ModelEntity object = (ModelEntity) TileObjects.remove(plane, tileY, tileX);
				if (object != null) {
					object.tertiaryModelId = -1;
					object.secondaryModelId = -1;
				} else {
					object = new ModelEntity(tileY << -1377545015, TileRenderer4.cachedSprites[plane].heightAt(tileX, tileY,
							(byte) -24), tileX << -1158910519, plane, plane);
					if (client.reentryFlag != 0) {
						object.tertiaryModelId = -1;
						object.secondaryModelId = -1;
					}
				}
				object.primaryModelId = placement.id;
				object.primaryTexture = placement.count;
				// The secondary model is the first entry that differs from the primary one,
				// the tertiary model the last later entry that differs from both.
				search: do {
					ItemEntity secondary = (ItemEntity) sprite.buffer.advanceCursor(-117);
					if (secondary == null) {
						break;
					}
					if (object.primaryModelId != secondary.id) {
						object.secondaryTexture = secondary.count;
						object.secondaryModelId = secondary.id;
						while (true) {
							ItemEntity tertiary = (ItemEntity) sprite.buffer.advanceCursor(-79);
							if (tertiary == null) {
								break search;
							}
							if (object.primaryModelId != tertiary.id && (tertiary.id != object.secondaryModelId
									|| client.reentryFlag != 0)) {
								object.tertiaryModelId = tertiary.id;
								object.tertiaryTexture = tertiary.count;
								if (client.reentryFlag != 0) {
									break;
								}
							}
						}
					}
				} while (client.reentryFlag == 0);
				// Every tile shift here is by 9 after masking, so a tile is 512 units and + 256
				// aims at its centre: tile 3 gives 1536 + 256 = 1792.
				int elevation = GL.getTileHeight((tileX << 275334537) + 256, (byte) -36,
						256 + (tileY << -1142221943), plane);
				object.plane = (byte) plane;
				object.tileX = tileY << 52600105;
				object.state = 0;
				object.elevation = elevation;
				object.priority = tileX << -1703470615;
				object.kind = (byte) plane;
				if (WidgetGroup.isWalkable(tileY, tileX, (byte) 43)) {
					object.kind++;
				}
				ObjectDef.addToScene(plane, tileY, tileX, elevation, object);
			}
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "tw.C(" + plane + ',' + tileX + ',' + tileY + ','
					+ objectId + ')');
		}
	}

	static final void setDateTime(boolean dummy, long timeMillis) {
		try {
			bCallCount++;
			if (dummy) {
				return;
			}
			// Changes the shared calendar in place, so every reader of BlockCache.calendarLocal sees
			// the new time. A true flag leaves it untouched.
			BlockCache.calendarLocal.setTime(new Date(timeMillis));
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "tw.B(" + dummy + ',' + timeMillis + ')');
		}
	}

	static int bCallCount;
	static boolean enabled = true;
	int priority;
	int layer;

	SceneLocation(SceneUtil scene, Surface surface, int x, int y, int width, int height,
			int objectId, int objectData, int objectY, int objectTile, int layerByte, int layer) {
		super(scene, surface, x, y, width, height, objectId, objectData, objectY);
		try {
			// The layerByte argument goes to layer and the layer argument to priority; objectTile
			// appears only in the error text.
			this.layer = layerByte;
			priority = layer;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"tw.<init>(" + (scene != null ? "{...}" : "null") + ','
							+ (surface != null ? "{...}" : "null") + ',' + x + ',' + y + ',' + width
							+ ',' + height + ',' + objectId + ',' + objectData + ',' + objectY + ','
							+ objectTile + ',' + layerByte + ',' + layer + ')');
		}
	}

	public final VersionTag getState(byte dummy) {
		try {
			if (dummy != 41) {
				// Any dummy other than 41 first calls releaseAll; the value returned is the shared
				// SequencePlayer.statics, the same for every instance.
				releaseAll((byte) 38);
			}
			eCallCount++;
			return SequencePlayer.statics;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "tw.E(" + dummy + ')');
		}
	}
}
