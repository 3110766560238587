/**
 * Decodes a definition from an opcode stream and turns its component id into a cached drawable,
 * which can be mirrored and rotated. decodeAll reads opcodes until a 0 byte and passes each to
 * decodeOpcode, which fills componentId, extraValue and hidden. getWidgetModel and isLoaded then
 * look up that id in the secondary archive of the shared CacheManager. formatDate is a static
 * helper that formats a timestamp through a shared calendar.
 */
final class WidgetDecoder {
	static int byteMaskCalls;
	static int spareCount;
	static float scale;

	CacheManager cache;

	final void decodeAll(ByteReader buffer, int length) {
		try {
			decodeAllCalls++;
			if (length != 649239184)
				decodeOpcode(54, null, (byte) 29);
			int opcode;
			// ~opcode != -1 means opcode != 0, so a 0 byte ends the stream; the bytes 3 then 0 set
			// hidden and stop.
			while ((~(opcode = buffer.readUnsignedByte((byte) 64))) != -1)
				decodeOpcode(opcode, buffer, (byte) -66);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					     ("nea.C(" + (buffer != null ? "{...}"
							       : "null")
					      + ',' + length + ')'));
		}
	}

	static final int unsignedByte(int i, int value) {
		try {
			byteMaskCalls++;
			if (i != -17388)
				return -43;
			// Keeps the low 8 bits, so -1 gives 255 and 300 gives 44.
			return value & 255;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					     "nea.E(" + i + ',' + value + ')');
		}
	}

	int extraValue;
	static int decodeAllCalls;

	final Drawable getWidgetModel(RenderBase render, int rotations, boolean mirrored,
				      boolean invalidate) {
		try {
			modelCalls++;
			// cache key from mirror flag, rotation count, component id and renderer slot
			long l = (mirrored ? 262144 : 0)
				| (rotations << 649239184 | componentId)
				| render.slotIndex << -18599309;
			// Java masks int shift counts to 5 bits, so the key holds componentId in bits 0 to 15,
			// rotations from bit 16, the mirror flag as bit 18 (262144) and the slot from bit 19;
			// a rotations value of 4 or more reaches the mirror bit.
			Drawable sprite
				= ((Drawable)
				   cache.cacheByName.get((byte) 110, l));
			// A cached drawable skips both the readiness check and the load.
			if (null != sprite)
				return sprite;
			// Until the archive reports the id ready, null is returned and nothing is cached, so
			// callers can retry.
			if (!(cache.secondaryArchive.isReady
			      (componentId, 9330)))
				return null;
			if (invalidate)
				componentId = -122;
			CacheEntry entry
				= CacheEntry.loadSprite(cache.secondaryArchive,
					       componentId, 0);
			if (null != entry) {
				// Offsets are zeroed before the flip, and rotate then runs once per requested
				// rotation.
				entry.offsetX = 0;
				entry.offsetY = 0;
				entry.offsetRight = 0;
				entry.offsetBottom = 0;
				if (mirrored)
					entry.flipHorizontal();
				for (int n = 0; n < rotations; n++)
					entry.rotate();
			}
			sprite = render.createDrawable(entry, true);
			// Only a non-null drawable is cached, so a failed build is tried again on the next
			// call.
			if (null != sprite)
				cache.cacheByName.put(l, 16337, sprite);
			return sprite;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					     ("nea.F(" + (render != null
							  ? "{...}" : "null")
					      + ',' + rotations + ',' + mirrored + ','
					      + invalidate + ')'));
		}
	}

	int componentId;

	private final void decodeOpcode(int i, ByteReader buffer, byte check) {
		try {
			if (check != -66)
				flagged = false;
			// Opcode 1 reads componentId, 2 (~i == -3) reads extraValue, 3 sets hidden and 4 sets
			// componentId to -1; any other opcode reads no bytes and is only counted.
			if (i == 1) {
				componentId = buffer.readUnsignedShort((byte) 105);
				opcodeCalls++;
			} else {
				if (~i == -3) {
					extraValue = buffer.readSmart(false);
					opcodeCalls++;
				} else if (~i == -4) {
					hidden = true;
					opcodeCalls++;
				} else if (i == 4) {
					componentId = -1;
					opcodeCalls++;
				} else
					opcodeCalls++;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					     ("nea.B(" + i + ','
					      + (buffer != null ? "{...}"
								: "null")
					      + ',' + check + ')'));
		}
	}

	static int modelCalls;

	boolean hidden = false;

	static boolean flagged = false;

	static final String formatDate(byte b, int i, long l) {
		try {
			// A b below 121 returns null.
			if (b < 121)
				return null;
			SceneLocation.setDateTime(false, l);
			formatCalls++;
			// Calendar fields 5, 2 and 1 are day of month, zero-based month and year, read after
			// SceneLocation.setDateTime is given l.
			int day = BlockCache.calendarLocal.get(5);
			int month = BlockCache.calendarLocal.get(2);
			int year = BlockCache.calendarLocal.get(1);
			// For any i but 3 the day is padded to two digits (7 gives "07") and i picks the row
			// of month names; i of 3 delegates instead.
			if (~i != -4)
				return (Integer.toString(day / 10)
					+ day % 10 + "-" + MonthNames.table[i][month]
					+ "-" + year);
			return EnvironmentMapEffect.formatDate(l, i, false);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					     ("nea.D(" + b + ',' + i + ',' + l
					      + ')'));
		}
	}

	final boolean isLoaded(int i) {
		try {
			// Any argument but -22613 runs decodeOpcode with opcode 123, which is only counted and
			// clears flagged.
			if (i != -22613)
				decodeOpcode(123, null, (byte) 102);
			isLoadedCalls++;
			return cache.secondaryArchive.isReady(componentId, 9330);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					     "nea.A(" + i + ')');
		}
	}

	static int isLoadedCalls;
	static int formatCalls;
	static int opcodeCalls;

	public WidgetDecoder() {}
}
