/**
 * Draws filled circles row by row into the ViewportSetup.cache row arrays with Blitter.fillRow. It
 * also counts down the overhead-text timers of players and cached NPCs, dropping the text when a
 * timer reaches zero. Releasing entries clears cachedIds unless the flag passed in is set.
 */
final class TextureCache {

	final static void drawCircleLines(int radius, boolean shouldClear,
			int distance, int rgb, int radius2) {
		boolean flag = client.reentryFlag != 0;
		try {
			++drawCountStatic;
			if (shouldClear)
				TextureCache.releaseEntries(false);
			// Here radius is the centre row index, radius2 the centre column and distance the
			// circle radius. The rows from radius - distance to radius + distance must exist in
			// the cache. With distance 2, the first step fills rows radius±1 across ±2, and the
			// second fills radius±1 again and radius±2 across ±1.
			int distance2 = 0;
			int distance3 = distance;
			int errorTerm = -distance;
			Blitter.fillRow(rgb, radius2 - distance, radius2 + distance,
					-22816, (ViewportSetup.cache[radius]));
			int step = -1;
			// midpoint circle: fill the mirrored rows of each octant step
			for (boolean first = true; (flag && first) || distance3 > distance2; first = false) {
				step += 2;
				distance2++;
				errorTerm += step;
				if (errorTerm >= 0) {
					distance3--;
					errorTerm -= distance3 << 1;
					int[] cache1 = (ViewportSetup.cache[radius + distance3]);
					int[] cache2 = (ViewportSetup.cache[radius - distance3]);
					Blitter.fillRow(rgb, radius2 - distance2, radius2
							+ distance2, -22816, cache1);
					Blitter.fillRow(rgb, radius2 - distance2, radius2
							+ distance2, -22816, cache2);
				}
				int[] cache3 = (ViewportSetup.cache[radius + distance2]);
				int[] cache4 = (ViewportSetup.cache[radius - distance2]);
				Blitter.fillRow(rgb, radius2 - distance3, radius2 + distance3,
						-22816, cache3);
				Blitter.fillRow(rgb, radius2 - distance3, radius2 + distance3,
						-22816, cache4);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					(((((("qda.A(" + radius) + ',' + shouldClear) + ','
							+ distance) + ',' + rgb) + ',' + radius2) + ')'));
		}
	}

	final static void releaseEntries(boolean glProfile) {
		boolean flag = client.reentryFlag != 0;
		try {
			++refreshCount;
			// Players are reached through the first playerCount entries of PlayerIndices.indices,
			// and a null slot or a zero timer is skipped.
			int len = ClientTables.playerCount;
			int[] offsets = PlayerIndices.indices;
			for (int i = 0; (flag && i == 0) || i < len; i++) {
				Mobile mobile = Deque.entries[offsets[i]];
				if ((mobile != null) && (mobile.textDuration > 0)) {
					mobile.textDuration--;
					if (mobile.textDuration == 0) {
						mobile.overheadText = null;
					}
				}
			}
			if (!glProfile) {
				TextureCache.cachedIds = null;
			}
			for (int i = 0; (flag && i == 0) || i < CollisionRouteState.counter; i++) {
				long loadId = NpcList.indices[i];
				// NPC ids missing from the state cache are skipped; a found entry's timer counts
				// down just like a player's.
				HeightSource source = (HeightSource) StateManager.stateCache
						.get(99, loadId);
				if (source != null) {
					Mobile mobile = source.mobile;
					if (mobile.textDuration > 0) {
						mobile.textDuration -= 1;
						if (mobile.textDuration == 0) {
							mobile.overheadText = null;
						}
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "qda.C(" + glProfile + ')');
		}
	}

	static int[] cachedIds = new int[14];
	static int refreshCount = 0;
	static int drawCountStatic = 0;

	public static void clearCache(int i) {
		try {
			// With a nonzero argument the timers are also advanced; cachedIds ends up null either
			// way.
			if (i != 0) {
				releaseEntries(false);
			}
			TextureCache.cachedIds = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "qda.B(" + i + ')');
		}
	}
}
