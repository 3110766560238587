/**
 * Finds or creates entries in ClickZone.cache, keyed by four coordinates, and stamps each with new
 * values. It also chooses between a display refresh and a region rebuild, and holds two static int
 * tables that clearTables drops.
 */
final class ObjectDrawer {

	int   slot;

	/**
	 * If reset is false, process(41) runs first. Both tables are set to null in either case.
	 */
	public static void clearTables(boolean reset) {
		try {
			if (!reset)
				process(41);
			lengths = null;
			table = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"in.B(" + reset + ')');
		}
	}

	int   extra;

	static int   flag = 0;

	static int[] lengths;

	static int[][]             table = {
		{0, 2, 4, 6},
		{6, 0, 2, 3, 5, 3},
		{6, 0, 2, 4},
		{2, 5, 6, 1},
		{0, 2, 6},
		{6, 0, 2},
		{5, 6, 0, 1, 2, 4},
		{7, 7, 1, 2, 4, 6},
		{2, 4, 4, 7},
		{6, 6, 4, 0, 1, 1, 3, 3},
		{0, 2, 2, 6, 6, 4},
		{0, 2, 2, 3, 7, 0, 4, 3},
		{0, 2, 4, 6}
	};

	static int countC;

	static int countD;

	static int countG;

	static int                 version  = 0;

	/** The widget list holding the widget being dragged, kept so it can be drawn on top (SceneRenderer3.drawWidgetTree). */
	static ObjectDef[] dragSiblings;

	/**
	 * Scans ClickZone.cache from popLast onward, using advanceCursor, for an entry with the same
	 * plane, tileX, tileY and layer. If none matches, it creates and inserts one. The entry, found
	 * or new, is then marked active and unexpired and given priority, y and group.
	 */
	static final void registerEntry(int z, int y, int key, int hitbarId,
			int priority, int group, int iconSpriteId, int row) {
		boolean hasEntry = client.reentryFlag != 0;
		try {
			countG++;
			WidgetState entry = null;
			entry = (WidgetState) ClickZone.cache.popLast((byte) -86);
			// with the flag set the first entry is inspected before the null check
			for (boolean check = !hasEntry; !check
					|| entry != null; check = true) {
				// ~a == ~b holds exactly when a == b, so all four keys must match. The first match
				// ends the scan.
				if (entry.plane == key && ~z == ~entry.tileX
						&& ~row == ~entry.tileY
						&& ~entry.layer == ~hitbarId) {
					break;
				}
				entry = (WidgetState) ClickZone.cache.advanceCursor(-21);
			}
			if (entry == null) {
				entry = new WidgetState();
				entry.tileX = z;
				entry.layer = hitbarId;
				entry.tileY = row;
				entry.plane = key;
				// ~v <= -1 means v >= 0, and ~a < ~b means b < a. So only z in
				// 0..ByteCodec.poolSize-1 with row in 0..Bounds.height-1 is passed to Downloader.
				// For example, z 5 with poolSize 10 passes, since -11 < -6.
				if (~z <= -1 && ~row <= -1
						&& ~ByteCodec.poolSize < ~z
						&& ~row > ~Bounds.height)
					Downloader.register(0, entry);
				ClickZone.cache.insertAfter(entry, 114);
			}
			entry.expired = false;
			// The nested call passes iconSpriteId -1, so it recurses only once. Its z 7 and row
			// -47 fail the non-negative check, so that entry is never sent to Downloader.
			if (iconSpriteId != -1) {
				registerEntry(7, -66, -10, 91, 122, 113, -1, -47);
			}
			entry.active = true;
			entry.newId = priority;
			entry.newType = y;
			entry.newVariant = group;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"in.A(" + z + ',' + y + ',' + key + ','
							+ hitbarId + ',' + priority + ','
							+ group + ',' + iconSpriteId + ','
							+ row + ')');
		}
	}

	int                        index;

	public ObjectDrawer() {
	}

	/**
	 * Only i == 1 yields an array, made by Logger.createArray(1); any other i returns null.
	 */
	static final GrowableStringArray getEntry(int i) {
		try {
			countD++;
			if (i != 1)
				return null;
			return Logger.createArray(1);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"in.D(" + i + ')');
		}
	}
	
	/**
	 * If the display mode differs from i, or wantedRoofState equals DefaultState.state, it calls
	 * checkInput. It then stops if the roof state is RenderState.active, and otherwise resets the
	 * display. In the remaining case it builds the region around RegionCenterX/Y. With i 41,
	 * checkInput gets 1218 and resetDisplay gets -73.
	 */
	static final void process(int i) {
		try {
			countC++;
			if (ColorTable.settings.displayMode.getValue(43) != i
					|| RenderDefaults.wantedRoofState == DefaultState.state) {
				Model.checkInput(RenderSlot.renderer, 1177 + i);
				if (~RenderDefaults.wantedRoofState == ~RenderState.active)
					return;
				ToneCurve.resetDisplay(i - 114);

			} else
				TerrainLoader.buildRegion((byte) -87, RegionCenterY.value,
						false, RegionCenterX.value, 11);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"in.C(" + i + ')');
		}
	}
}
