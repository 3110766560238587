/**
 * Holds the incoming packet types (WidgetDefaults) by id, a CRC-64 table and a node table, built
 * in the static block.
 */
final class CrcTables extends ListNode {

	/**
	 * The ModelEntity2 passed to the constructor, and nothing shown here writes it afterwards.
	 */
	ModelEntity2 context;
	static WidgetDefaults cache14 = new WidgetDefaults(14, 0);
	static WidgetDefaults cache15 = new WidgetDefaults(15, 4);
	static WidgetDefaults cache16 = new WidgetDefaults(16, -2);
	static WidgetDefaults cache17 = new WidgetDefaults(17, 0);
	static WidgetDefaults cache18 = new WidgetDefaults(18, -2);
	static WidgetDefaults cache19 = new WidgetDefaults(19, -2);
	static WidgetDefaults cache22 = new WidgetDefaults(22, -2);
	static WidgetDefaults cache23 = new WidgetDefaults(23, 4);
	static WidgetDefaults cache24 = new WidgetDefaults(24, -1);
	static WidgetDefaults cache26 = new WidgetDefaults(26, 0);
	static WidgetDefaults cache27 = new WidgetDefaults(27, 0);
	static WidgetDefaults cache28 = new WidgetDefaults(28, -2);
	/**
	 * Maps a WidgetDefaults index to its instance and is filled by the static block; it has 32
	 * slots, so every index from getIndex must be below 32.
	 */
	private static WidgetDefaults[] byId = new WidgetDefaults[32];
	static boolean enabled;
	/**
	 * Has 256 entries, one per byte value, and is built once in the static block.
	 */
	static long[] crcTable;
	static int tableCount;
	static int updateCount;
	static int counter;
	static int byteConversionCount;
	static NodeRing2 queueCache;

	public static void clearStatics(byte b) {
		try {
			cache27 = null;
			cache17 = null;
			queueCache = null;
			cache23 = null;
			cache24 = null;
			cache15 = null;
			cache22 = null;
			int guard = 73 % ((b - 57) / 53);
			cache18 = null;
			cache28 = null;
			crcTable = null;
			cache14 = null;
			cache19 = null;
			byId = null;
			cache26 = null;
			cache16 = null;
		} catch (RuntimeException e) {
			// Rethrows through ErrorWrapper.wrap with a tag naming this method and its argument,
			// so the report shows which call failed.
			throw ErrorWrapper.wrap(e, "ws.C(" + b + ')');
		}
	}

	static final void updateMobile(int i, Mobile mobile, boolean bool) {
		// Holds client.reentryFlag; when it is zero, the labelled breaks below skip the other
		// paths.
		int reentry = client.reentryFlag;
		try {
			updateCount++;
			int direction = -1;
			int stepCount = 0;
			l1: {
				// A movement that starts in the future only updates smoothing, and with
				// reentryFlag zero the path-step code below is skipped for this tick.
				if (mobile.moveStartCycle > Dialog.clientCycle) {
					GradientPalette.updateSmoothing(8192, mobile);
					if (reentry == 0)
						break l1;
				}
				// ~a <= ~b is a >= b, so the entity update runs while moveEndCycle has not passed
				// clientCycle. Once it has passed, PathWalker.step runs, and its stepCount and
				// direction feed the sprite choice at the end.
				if (~mobile.moveEndCycle <= ~Dialog.clientCycle) {
					CacheLoader.updateEntity(-127, mobile);
					if (reentry != 0) {
						PathWalker.step(false, mobile, (byte) -94);
						stepCount = GradientPalette.stepCount;
						direction = StepResult.direction;
					}
				} else {
					PathWalker.step(false, mobile, (byte) -94);
					stepCount = GradientPalette.stepCount;
					direction = StepResult.direction;
				}
			}
			// Fine coordinates run 512 per tile. A mobile outside the one-tile border is reset to
			// the centre of its first path tile, and its movement and slot ids are cleared. With
			// modelTimes[0] (path x) = 10 and size 1, tileX becomes 5376.
			if (mobile.tileX < 512
					|| mobile.priority < 512
					|| (ViewState.pendingIndex - 1) * 512 <= mobile.tileX
					|| ~(-512 + 512 * OffsetMap.height) >= ~mobile.priority) {
				stepCount = 0;
				mobile.moveEndCycle = 0;
				mobile.pathSlotIds = null;
				mobile.targetIndex = -1;
				direction = -1;
				mobile.moveStartCycle = 0;
				mobile.tileX = 512 * mobile.modelTimes[0] - -(256 * mobile.getSize(-12840));
				mobile.priority = 512 * mobile.modelFlags[0]
						+ mobile.getSize(-12840) * 256;
				mobile.clearQueue(50);
				int slot = 0;
				int phase;
				if (reentry != 0)
					phase = 0;
				else
					phase = 1;
				// With reentryFlag zero the loop tests the bound first, so it sets effectId to -1
				// on every waypoint and stops at waypoints.length.
				for (;;) {
					if (phase != 0) {
						if (mobile.waypoints.length <= slot)
							break;
						phase = 0;
						continue;
					}
					mobile.waypoints[slot].effectId = -1;
					slot++;
					phase = 1;
				}
			}
			// The local player gets a wider check, read with each ~ comparison reversed: it is
			// reset when within 12 tiles (6144 fine units) of any edge. For example, with
			// ViewState.pendingIndex = 104, any tileX at or above 512*104 - 6144 = 47104 triggers
			// the reset.
			if (mobile == PlayerState.localPlayer
					&& (mobile.tileX < 6144
							|| mobile.priority < 6144
							|| ~(512 * ViewState.pendingIndex - 6144) >= ~mobile.tileX
							|| ~mobile.priority <= ~(512 * (-12 + OffsetMap.height)))) {
				mobile.moveEndCycle = 0;
				direction = -1;
				mobile.moveStartCycle = 0;
				stepCount = 0;
				mobile.targetIndex = -1;
				mobile.pathSlotIds = null;
				mobile.tileX = 512 * mobile.modelTimes[0] + 256
						* mobile.getSize(-12840);
				mobile.priority = mobile.modelFlags[0] * 512 + 256
						* mobile.getSize(-12840);
				mobile.clearQueue(119);
				int slot = 0;
				int phase;
				if (reentry != 0)
					phase = 0;
				else
					phase = 1;
				for (;;) {
					if (phase != 0) {
						if (~slot <= ~mobile.waypoints.length)
							break;
						phase = 0;
						continue;
					}
					mobile.waypoints[slot].effectId = -1;
					slot++;
					phase = 1;
				}
			}
			// Hands the facing state and the step count and direction from above to chooseSprite;
			// the overlay and sequence updates follow.
			int state = EntitySync.updateFacing((byte) -123, mobile);
			MobileAnimator.update(mobile, (byte) 50);
			SessionSender.chooseSprite(false, stepCount, state, mobile, direction);
			ShapeType.applyTileOverlay(direction, bool, mobile);
			DefinitionLoader.updateSequences(mobile, -24118);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ws.A(" + i + ','
					+ (mobile != null ? "{...}" : "null") + ',' + bool + ')');
		}
	}

	static final int toUnsignedByte(byte b, int i) {
		try {
			if (b != -54)
				updateMobile(80, null, true);
			byteConversionCount++;
			// Keeps the low 8 bits, so -1 gives 255 and 300 gives 44.
			return 255 & i;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ws.B(" + b + ',' + i + ')');
		}
	}

	CrcTables(ModelEntity2 u) {
		try {
			this.context = u;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ws.<init>(" + (u != null ? "{...}" : "null") + ')');
		}
	}

	static {
		WidgetDefaults[] all = ModelBuilder2.getAll(3);
		// ~all.length < ~i is i < all.length. Each WidgetDefaults from getAll is stored under its
		// own index, and a later duplicate index replaces the earlier one.
		for (int i = 0; ~all.length < ~i; i++) {
			byId[all[i].getIndex(56)] = all[i];
		}
		enabled = false;
		crcTable = new long[256];
		tableCount = 0;
		// Reflected CRC-64 lookup table for polynomial 0xc96c5795d7870f42.
		for (int i = 0; ~i > -257; i++) {
			long l = i;
			for (int bit = 0; bit < 8; bit++) {
				// ~(1L & l) != -2L holds when the low bit is 0, and then the value only shifts
				// right. A shift count of -151880063 is masked to its low 6 bits, which gives 1,
				// so a set low bit shifts by one and XORs in the polynomial.
				if (~(1L & l) != -2L)
					l >>>= 1;
				else
					l = 0xc96c5795d7870f42L ^ l >>> -151880063;
			}
			crcTable[i] = l;
		}
		queueCache = new NodeRing2(8);
	}
	/** First map column of the loaded region. */
	static int originX;
}
