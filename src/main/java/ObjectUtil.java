/**
 * Writes per-tile data into shared tile arrays and runs bulk maintenance: clearing two shared
 * caches and collecting which location definitions carry a model. collectVisible scans every
 * definition id, gathers matches in a scratch array, then publishes a trimmed copy in
 * TextCodec.buffer.
 */
final class ObjectUtil {

	/**
	 * Each array is written only when it exists; argb gets its top byte forced to 0xFF so the
	 * colour is fully opaque, and height and byteVal are truncated to short and byte.
	 */
	static final void setTileData(int a, int b, int argb, int height, int byteVal) {
		if (EffectMessageType.tileColors != null) {
			EffectMessageType.tileColors[a][b] = -16777216 | argb;
		}

		if (ViewFactory.palette != null) {
			ViewFactory.palette[a][b] = (short) height;
		}

		if (GlTexture3.byteCache != null) {
			GlTexture3.byteCache[a][b] = (byte) byteVal;
		}
	}

	public static void clearPending(int flag) {
		try {
			names = null;
			if (flag < 123) {
				setTileData(-74, -95, 109, -36, 116);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ol.A(" + flag + ')');
		}
	}

	final static void flushAll(int flush, byte flags) {
		try {
			int check = 10 % ((flags - 74) / 34);
			flushCount++;
			MinimapRenderer.modelFunctionMask = flush;
			// Each cache is cleared while holding its own lock, one after the other.
			synchronized (SettingsLoader.holder) {
				SettingsLoader.holder.clearAll(-11294);
			}

			synchronized (ModelCache.models) {
				ModelCache.models.clearAll(-11294);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ol.C(" + flush + ',' + flags + ')');
		}
	}

	final static void collectVisible(byte level) {
		boolean cancel = client.reentryFlag != 0;
		try {
			collectCount++;
			int[] temp = new int[ModelCache.definitions.baseSize];
			int count = 0;
			// Only levels of -118 or less do any work.
			if (level > -118) {
				return;
			}

			int counter = 0;
			boolean checkBounds = !cancel;

			label118: {
				while (true) {
					if (checkBounds) {
						if (~ModelCache.definitions.baseSize >= ~counter) {
							break label118;
						}

						checkBounds = false;
					}

					NpcDefinition definition = ModelCache.definitions.loadLocDefinition(counter, 25928);
					// Keeps ids whose modelIdAlt or modelIndex is 0 or more; e.g. baseSize 5 with
					// ids 1 and 3 matching leaves TextCodec.buffer as {1, 3}.
					if (definition.modelIdAlt >= 0 || ~definition.modelIndex <= -1) {
						temp[count++] = counter;
					}

					++counter;
					checkBounds = true;
				}
			}

			TextCodec.buffer = new int[count];
			counter = 0;

			boolean skipCheck = cancel;

			while (skipCheck || ~count < ~counter) {
				skipCheck = false;
				TextCodec.buffer[counter] = temp[counter];
				counter++;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ol.D(" + level + ')');
		}
	}

	static int flushCount;
	static int collectCount;
	static String[] names = new String[8];
	static boolean initialized = false;

	// Call counters StateFlag zeroes.
	static int cedarCount;
	static int yewCount;
	static int birchCount;

	/** Object slots StateFlag clears (at least 8). */
	static Object[] duneItems = new Object[8];
}
