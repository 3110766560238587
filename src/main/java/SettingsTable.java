/**
 * Holds each setting twice. values is what the getters read, and savedValues is what findFreeSlot
 * copies back into values once an entry's cache time has passed. Both arrays have
 * ConfigTables.settingDefinitions.size entries.
 */
final class SettingsTable implements VarProvider
{

	public final int getValue(int index, int threshold) {
		try {
			getCount++;
			// A threshold of 23 or less returns -65 without touching values, and a higher one
			// reads values[index], where an out-of-range index throws and is wrapped.
			if (threshold <= 23) {
				return -65;
			}
			return values[index];
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("ob.B(").append(index).append(',').append(threshold).append(')').toString());
		}
	}

	/**
	 * Holds the current entries, which setEntry writes directly and findFreeSlot refreshes from
	 * savedValues.
	 */
	int[] values;

	/**
	 * Writes a bit field into savedValues, not values. The layout for slot gives the entry index
	 * (setting) and the field's low and high bit (lowBit, highBit). A dummy below 42 returns
	 * before anything is written.
	 */
	final void setBits(int value, int slot, int dummy)
	{
		try {
			if (dummy < 42) {
				return;
			}
			bitWriteCount++;
			FontConfigReader lhl = KitCatalog.definitionCache.getCached(0, slot);
			int index = lhl.setting;
			int shift = lhl.lowBit;
			int len = -shift + lhl.highBit;
			int mask = Component2.powersOfTwo[len];

			// ~value > -1 is the same test as value < 0, so any value below 0 or above mask is
			// stored as 0.
			if (~value > -1 || value > mask) {
				value = 0;
			}

			// For example, mask 7, lowBit 4, savedValues[index] 0x1FF and value 5 give e = 0x18F
			// and val = 0x50, so 0x1DF is written.
			mask <<= shift;
			int e = ~mask & savedValues[index];
			int val = mask & value << shift;
			touchEntry(val | e, -110, index);
			return;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("ob.D(").append(value).append(',').append(slot).append(',').append(dummy).append(')').toString());
		}
	}

	final void touchEntry(int master, int dummy2, int index)
	{
		try {
			if (dummy2 > -99) {
				cache = null;
			}
			entryWriteCount++;
			// Only the saved copy changes here, and values picks it up when findFreeSlot takes
			// this index's node.
			savedValues[index] = master;

			InterfaceHandler node = (InterfaceHandler) cache.get(124, index);
			if (node == null) {
				// 4611686018427387905L is bit 62 plus 1, so its low 62 bits are already in the
				// past and findFreeSlot will copy the saved value on its first visit.
				node = new InterfaceHandler(4611686018427387905L);
				cache.insertAfter(4070, index, node);
				return;
			}
			// A node still holding that initial mark is left alone, so it stays immediately due.
			if (node.timestamp == 4611686018427387905L) {
				return;
			}
			long now = Clock.getAdjustedTime(false);
			// + binds tighter than |, so the node becomes due 500 time units from now with bit 62
			// set, which tells findFreeSlot to copy savedValues into values.
			node.timestamp = 500L + now | 0x4000000000000000L;
			return;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("ob.E(").append(master).append(',').append(dummy2).append(',').append(index).append(')').toString());
		}
	}

	final void setEntry(int value, int dummy, int index) {
		try {
			entryCount++;
			// values is written at once, unlike setBits and touchEntry, which write only
			// savedValues.
			values[index] = value;

			InterfaceHandler listenNode = (InterfaceHandler) cache.get(dummy ^ 0x6b, index);
			if (dummy != 0) {
				getBits(-60, 105);
			}
			if (listenNode == null) {
				InterfaceHandler worker = new InterfaceHandler(Clock.getAdjustedTime(false) - -500L);
				cache.insertAfter(4070, index, worker);
				return;
			}

			long curTime = Clock.getAdjustedTime(false);
			// The timestamp is replaced without bit 62, so any pending copy that touchEntry marked
			// for this index is dropped.
			listenNode.timestamp = 500L + curTime;
			return;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("ob.C(").append(value).append(',').append(dummy).append(',').append(index).append(')').toString());
		}
	}

	final void setBitField(int index, int val, int dummy) {
		try {
			bitUpdates++;
			FontConfigReader lhl = KitCatalog.definitionCache.getCached(0, index);
			int index_ = lhl.setting;
			int shift = lhl.lowBit;
			int lenbit = (-shift + lhl.highBit);
			int mask = Component2.powersOfTwo[lenbit];

			// Mirrors setBits, but the other bits come from values rather than savedValues, and
			// the result goes through setEntry.
			if (val < 0 || mask < val) {
				val = 0;
			}
			mask <<= shift;

			int non_masked = mask & val << shift;
			int other_masked = values[index_] & ~mask;

			// The divisor (66 - dummy) / 36 is zero for dummy from 31 to 101, which throws
			// ArithmeticException.
			int check = 50 / ((66 - dummy) / 36);
			int ret = non_masked | other_masked;

			setEntry(ret, 0, index_);
			return;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("ob.G(").append(index).append(',').append(val).append(',').append(dummy).append(')').toString());
		}
	}

	private int[] savedValues;
	static int bitReadCount;
	static int findCount;
	static int getCount;
	static int entryCount;

	public SettingsTable()
	{
		try {
			// Both arrays are sized once, from the definition count at construction time.
			savedValues = new int[ConfigTables.settingDefinitions.size];
			values = new int[ConfigTables.settingDefinitions.size];
			return;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("ob.<init>(").append(')').toString());
		}
	}

	public final int getBits(int index, int slot) {
		try {
			bitReadCount++;
			// index ^ index is always 0, so the lookup uses the same first argument as setBits and
			// setBitField.
			FontConfigReader lhl = KitCatalog.definitionCache.getCached(index ^ index, slot);
			int index_ = lhl.setting;
			int shift = lhl.lowBit;
			int lenmask = (-shift + lhl.highBit);
			int mask = Component2.powersOfTwo[lenmask];
			int entry = values[index_];
			// >> binds tighter than &, so the entry is shifted down first and then masked. For
			// example, 0x1DF >> 4 is 29, and 29 & 7 is 5.
			int ret = mask & entry >> shift;
			return ret;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("ob.A(").append(index).append(',').append(slot).append(')').toString());
		}
	}

	static final RegionCache getStream(boolean dummy)
	{
		try {
			if (dummy) {
				activeTarget = null;
			}
			resetCount++;
			return GLContext.regionCache;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("ob.F(").append(dummy).append(')').toString());
		}
	}

	final void clearAll(byte dummy) {
		try {
			// The divisor (35 - dummy) / 47 is zero for dummy from -11 to 81, which throws
			// ArithmeticException.
			int check = 44 / ((35 - dummy) / 47);
			for (int index = 0; ConfigTables.settingDefinitions.size > index; index++) {
				ConfigEntry loadedDef = ConfigTables.settingDefinitions.fetchEntry((byte) -120, index);
				if (loadedDef == null) {
					continue;
				}
				// Only definitions whose type is 0 are zeroed, and missing definitions are
				// skipped.
				if (~loadedDef.type != -1) {
					continue;
				}
				savedValues[index] = 0;
				values[index] = 0;
			}
			clearCount++;
			// A new ring drops every pending node, so no earlier write is copied into values
			// afterwards.
			cache = new NodeRing2(128);
			return;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("ob.H(").append(dummy).append(')').toString());
		}
	}

	static int resetCount;
	private NodeRing2 cache = new NodeRing2(128);
	static int bitWriteCount;
	static ArchiveCache2 activeTarget;
	static int entryWriteCount;
	static int clearCount;

	static int bitUpdates;

	final int findFreeSlot(boolean forceScan, int dummy)
	{
		try {
			// The divisor (62 - dummy) / 63 is zero for dummy from 0 to 124, which throws
			// ArithmeticException.
			int check = 76 / ((62 - dummy) / 63);
			findCount++;
			long now = Clock.getAdjustedTime(false);
			InterfaceHandler candidate = null;

			// forceScan restarts from the ring's first node, and otherwise the scan continues with
			// pollNext.
			if (forceScan) {
				candidate = (InterfaceHandler) cache.firstNode((byte) -109);
			} else {
				candidate = (InterfaceHandler) cache.pollNext(true);
			}

			while (true) {
				if (candidate == null) {
					return -1;
				}
				// The low 62 bits hold the due time, and a node that is not yet due is passed
				// over. When no due node is found, the method returns -1.
				if ((0x3fffffffffffffffL & candidate.timestamp) < now) {
					if ((0x4000000000000000L & candidate.timestamp) != 0L) {
						int result = (int) candidate.key;
						values[result] = savedValues[result];
						candidate.unlink((byte) 77);
						return result;
					}
					// Without bit 62 the node is released, and its index is returned only when
					// client.reentryFlag is nonzero.
					candidate.unlink((byte) 98);
					if (client.reentryFlag != 0) {
						int result = (int) candidate.key;
						values[result] = savedValues[result];
						candidate.unlink((byte) 77);
						return result;
					}
				}
				candidate = (InterfaceHandler) cache.pollNext(true);
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("ob.J(").append(forceScan).append(',').append(dummy).append(')').toString());
		}
	}

	public static void clearTarget(int dummy)
	{
		try {
			activeTarget = null;
			// activeTarget is always cleared, and a dummy above -61 also runs getStream(true),
			// which clears it again and bumps resetCount.
			if (dummy <= -61) {
				return;
			}
			getStream(true);
			return;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("ob.I(").append(dummy).append(')').toString());
		}
	}

}
