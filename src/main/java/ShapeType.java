/**
 * Defines the 21 shape types as fixed constants, each holding its number, two Downloader sources,
 * a stride, an index and the blocking and flipped flags. allTypes lists them so that the entry at
 * position n has value n, and clearReferences drops them again. applyTileOverlay, which does not
 * use the constants, restarts a Mobile's animation when its path slot table names a new one.
 */
final class ShapeType {
	int index;
	int stride;
	static int arrayCount = 0;
	boolean flipped;
	private int value;
	boolean blocking;
	Downloader primary;
	Downloader secondary;
	static int applyCount;
	static int stringCount;
	static int typeCount = 0;
	static int callCount;
	static Drawable[] models;
	/**
	 * The three-argument form uses one Downloader for both sources and one number for both stride
	 * and index, so CORNER gets stride 2 and index 2. It is also blocking and not flipped.
	 */
	static ShapeType CORNER = new ShapeType(1, Downloader.DEFAULT_SOURCE, 2);
	static ShapeType FLAT = new ShapeType(0, Downloader.DEFAULT_SOURCE, Downloader.DEFAULT_SOURCE, 0, 1);
	static ShapeType SLOPE = new ShapeType(3, Downloader.DEFAULT_SOURCE, 3);
	static ShapeType TYPE_17 = new ShapeType(17, Downloader.ALT_SOURCE, 97);
	static ShapeType TYPE_6 = new ShapeType(6, Downloader.DEFAULT_SOURCE, 4);
	static ShapeType TYPE_20 = new ShapeType(20, Downloader.ALT_SOURCE, 100);
	static ShapeType TYPE_16 = new ShapeType(16, Downloader.ALT_SOURCE, 97);
	/**
	 * TYPE_8 and TYPE_11 are the only constants built with flipped set to true.
	 */
	static ShapeType TYPE_8 = new ShapeType(8, Downloader.DEFAULT_SOURCE, Downloader.DEFAULT_SOURCE, 5, 98, true,
			true);
	static ShapeType TYPE_4 = new ShapeType(4, Downloader.DEFAULT_SOURCE, Downloader.DEFAULT_SOURCE, 3, 4);
	static ShapeType TYPE_7 = new ShapeType(7, Downloader.DEFAULT_SOURCE, Downloader.DEFAULT_SOURCE, 4, 5);
	static ShapeType STRAIGHT = new ShapeType(2, Downloader.DEFAULT_SOURCE, Downloader.DEFAULT_SOURCE, 2, 3);
	static ShapeType TYPE_10 = new ShapeType(10, Downloader.DEFAULT_SOURCE, 100);
	static ShapeType TYPE_9 = new ShapeType(9, Downloader.DEFAULT_SOURCE, 99);
	static ShapeType TYPE_5 = new ShapeType(5, Downloader.DEFAULT_SOURCE, 4);
	static ShapeType TYPE_14 = new ShapeType(14, Downloader.ALT_SOURCE, Downloader.ALT_SOURCE, 94, 95);
	static ShapeType TYPE_12 = new ShapeType(12, Downloader.ALT_SOURCE, Downloader.ALT_SOURCE, 92, 92);
	private static ShapeType SPECIAL = new ShapeType(13, Downloader.ALT_SOURCE, Downloader.ALT_SOURCE, 92, 93);
	static ShapeType TYPE_15 = new ShapeType(15, Downloader.ALT_SOURCE, Downloader.ALT_SOURCE, 96, 97);
	static ShapeType TYPE_18 = new ShapeType(18, Downloader.ALT_SOURCE, 100);
	static ShapeType TYPE_11 = new ShapeType(11, Downloader.ALT_SOURCE, Downloader.ALT_SOURCE, 0, 92, true, true);
	static ShapeType TYPE_19 = new ShapeType(19, Downloader.ALT_SOURCE, 100);

	static final ShapeType[] allTypes(byte b) {
		try {
			arrayCount++;
			// (b - 45) / 51 is zero for any b from -5 to 95, so b must be -6 or lower, or 96 or
			// higher. Otherwise the modulo throws ArithmeticException, which the catch wraps.
			int unused = -128 % ((b - 45) / 51);
			return new ShapeType[] { FLAT, CORNER, STRAIGHT, SLOPE, TYPE_4, TYPE_5, TYPE_6, TYPE_7, TYPE_8, TYPE_9,
					TYPE_10, TYPE_11, TYPE_12, SPECIAL, TYPE_14, TYPE_15, TYPE_16, TYPE_17, TYPE_18, TYPE_19,
					TYPE_20 };
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ida.D(" + b + ')');
		}
	}

	public final String toString() {
		try {
			stringCount++;
			// Every call ends here, so the catch always wraps and rethrows this exception.
			throw new IllegalStateException();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ida.toString(" + ')');
		}
	}

	final int getValue(byte b) {
		try {
			callCount++;
			if (b <= 101)
				getValue((byte) 43);
			// This is the first constructor argument, which matches the constant's position in
			// allTypes.
			return this.value;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ida.B(" + b + ')');
		}
	}

	static final void applyTileOverlay(int tileX, boolean tile, Mobile mobile) {
		try {
			if (tile) {
				applyCount++;
				// With no path slot table the mobile is left untouched. Example: tileX 0 reads
				// pathSlotIds[1].
				if (mobile.pathSlotIds != null) {
					int tableId = mobile.pathSlotIds[1 + tileX];
					if (mobile.animationId != tableId) {
						// The frame, ticks, loop count and model mode reset only when the id
						// changes, so calling again with the same slot keeps the running
						// animation.
						mobile.animationFrameTicks = 0;
						mobile.animationId = tableId;
						mobile.animationNextFrame = 1;
						mobile.animationLoops = 0;
						mobile.animationFrame = 0;
						mobile.modelMode = mobile.modeCount;
						// An id of -1 clears the animation without queuing any sequence.
						if (mobile.animationId != -1)
							SortHelper.enqueueSprite(mobile, CacheRegistry.sequences.get(mobile.animationId, 0), -29701,
									mobile.animationFrame);
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ida.C(" + tileX + ',' + tile + ',' + (mobile != null ? "{...}" : "null") + ')');
		}
	}

	public static void clearReferences(byte b) {
		try {
			STRAIGHT = null;
			TYPE_6 = null;
			SLOPE = null;
			CORNER = null;
			models = null;
			SPECIAL = null;
			TYPE_15 = null;
			TYPE_8 = null;
			TYPE_4 = null;
			// Eight constants and models are always cleared. A b of -11 or lower also clears the
			// other thirteen, and after that allTypes returns nulls in those slots.
			if (b <= -11) {
				TYPE_19 = null;
				FLAT = null;
				TYPE_10 = null;
				TYPE_9 = null;
				TYPE_18 = null;
				TYPE_12 = null;
				TYPE_14 = null;
				TYPE_16 = null;
				TYPE_17 = null;
				TYPE_5 = null;
				TYPE_11 = null;
				TYPE_7 = null;
				TYPE_20 = null;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ida.A(" + b + ')');
		}
	}

	private ShapeType(int value, Downloader primary, Downloader secondary, int stride, int index) {
		this(value, primary, secondary, stride, index, true, false);
	}

	private ShapeType(int value, Downloader primary, int dat) {
		// Both sources share primary, and dat serves as both stride and index.
		this(value, primary, primary, dat, dat, true, false);
	}

	private ShapeType(int value, Downloader primary, Downloader secondary, int stride, int index, boolean blocking,
			boolean flipped) {
		try {
			this.flipped = flipped;
			this.blocking = blocking;
			this.stride = stride;
			this.value = value;
			this.primary = primary;
			this.secondary = secondary;
			this.index = index;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ida.<init>(" + value + ',' + (primary != null ? "{...}" : "null") + ','
					+ (secondary != null ? "{...}" : "null") + ',' + stride + ',' + index + ',' + blocking + ','
					+ flipped + ')');
		}
	}
}
