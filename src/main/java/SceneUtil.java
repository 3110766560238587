/**
 * Models horizontal alignment as three shared instances, left, centred and right, and turns one
 * into an x offset for content inside an area. The class also holds scene helpers: a bounded
 * sprite pool lookup, a weighted sum over a slot table's location definitions, and drawing a
 * marker sprite rotated and scaled to the minimap camera around an object.
 */
final class SceneUtil {

	public SceneUtil() {
	}

	/**
	 * The alignments by the id the loading-screen data gives them: left (EventRouter.cache),
	 * centred (MapRegion.cache) and right (RenderSlot.cache).
	 */
	static final SceneUtil[] values(byte unused) {
		return new SceneUtil[] {EventRouter.cache, MapRegion.cache, RenderSlot.cache};
	}

	// Offset of content of the given size inside an area of the given width, by this alignment.
	final int calcBonus(int flag, int width, int size) {
		try {
			calcCount++;
			int effectiveWidth = width >= ScreenLayout.minimumWidth ? width : ScreenLayout.minimumWidth;
			if (flag != 0) {
				buffer = null;
			}
			// Width is first raised to ScreenLayout.minimumWidth; e.g. width 300 with minimum 400
			// and size 100 gives 0 for left, 300 for right and 150 for centred, and an instance
			// that is none of the three also gives 0.
			return this == EventRouter.cache ? 0 : (this == RenderSlot.cache ? -size + effectiveWidth : (this != MapRegion.cache ? 0 : (-size + effectiveWidth) / 2));
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "og.E(" + flag + ',' + width + ',' + size + ')');
		}
	}

	public static void reset(byte flag) {
		try {
			if (flag != 51) {
				sceneSlots = null;
			}
			sceneSlots = null;
			buffer = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "og.A(" + flag + ')');
		}
	}

	final static NamedEntry lookupSprite(byte flag, int id) {
		try {
			spriteCount++;
			if (flag < 75) {
				sceneSlots = null;
			}
			// Ids map onto the pool from SceneRenderer.lightLevel through NodeIterator.flagValue
			// inclusive; e.g. lightLevel 10 and id 12 read pool[2]. Outside that range, or before
			// sprites are loaded, the result is null.
			return MathUtil.spritesLoaded && id >= SceneRenderer.lightLevel && id <= NodeIterator.flagValue ? ModelBuilder.pool[-SceneRenderer.lightLevel + id] : null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "og.D(" + flag + ',' + id + ')');
		}
	}

	final static int sumWeighted(int id, int column, int initial, boolean byWeight, boolean filter) {
		boolean transition = client.reentryFlag != 0;
		try {
			sumCount++;
			// A missing table yields 0; otherwise slots are summed from index initial onward,
			// skipping ids outside the definition range.
			SlotTable table = Component2.findNode(id, filter, Integer.MIN_VALUE);
			if (table == null) {
				return 0;
			} else {
				int total = 0;
				int i = initial;
				for (boolean skipCheck = transition; skipCheck || i < table.slots.length; i++) {
					skipCheck = false;
					if (table.slots[i] >= 0 && table.slots[i] < ModelCache.definitions.baseSize) {
						int weight = ModelCache.definitions.loadLocDefinition(table.slots[i], 25928).getIntParam(DefinitionIndex.params.get(column, initial).count, column, (byte) 109);
						// byWeight multiplies each weight by the matching singleSlot count;
						// otherwise plain weights are summed, and a set reentry flag adds the
						// multiplied term too.
						if (byWeight) {
							total += weight * table.singleSlot[i];
						} else {
							total += weight;
							if (transition) {
								total += table.singleSlot[i] * weight;
							}
						}
					}
				}
				return total;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "og.B(" + id + ',' + column + ',' + initial + ',' + byWeight + ',' + filter + ')');
		}
	}

	final static void drawWidget(int relX, int relY, int drawX, int drawY, boolean immediateFlush, ObjectDef object, RenderState state, Drawable drawable) {
		try {
			drawCount++;
			if (drawable != null) {
				// The mask keeps the angle in 0 to 16383, the trig table index range. Minimap mode
				// 4 leaves out the EntryList.minimapAngleOffset offset, and so does a set reentry flag.
				int angle = CameraState.cameraMode == 4 ? 0x3fff & (int) DigestUtil.cameraYaw : 0x3fff & (int) DigestUtil.cameraYaw - -EntryList.minimapAngleOffset;
				if (client.reentryFlag != 0) {
					angle = 0x3fff & (int) DigestUtil.cameraYaw;
				}

				// Markers beyond 10 plus half the larger object side are skipped; e.g. width 100
				// and height 60 give radius 60, so relX 50, relY 40 (squared distance 4100 over
				// 3600) is not drawn.
				int radius = 10 + Math.max(object.width / 2, object.height / 2);
				if (radius * radius < relY * relY + relX * relX) {
					return;
				}

				if (immediateFlush) {
					return;
				}

				int sinValue = TrigTables.sinTable[angle];
				int cosValue = TrigTables.cosTable[angle];
				if (CameraState.cameraMode != 4) {
					sinValue = sinValue * 256 / (MinimapZoom.amount - -256);
					cosValue = 256 * cosValue / (MinimapZoom.amount + 256);
				}

				// Java uses only the low five bits of an int shift count, so both shifts are >>
				// 14; the rotated offset is added to the object's centre and the sprite centred on
				// that point.
				int worldX = drawX + object.width / 2 + (relX * sinValue + cosValue * relY >> 1796038510) - drawable.getWidth() / 2;
				int worldY = drawY - -(object.height / 2) - (-(sinValue * relY) + relX * cosValue >> 2077702286) - drawable.getHeight() / 2;
				drawable.drawMaskedSprite(worldX, worldY, state, drawX, drawY);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
				"og.C(" + relX + ',' + relY + ',' + drawX + ',' + drawY + ',' + immediateFlush + ',' + (object != null ? "{...}" : "null") + ',' + (state != null ? "{...}" : "null") + ',' + (drawable != null ? "{...}" : "null") + ')');
		}
	}

	public final String toString() {
		try {
			toStringCount++;
			throw new IllegalStateException();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "og.toString(" + ')');
		}
	}

	static int[] buffer = new int[4096];
	static int[] sceneSlots = new int[6];
	static int toStringCount;
	static int calcCount;
	static int drawCount;
	static int sumCount;
	static int spriteCount;
}
