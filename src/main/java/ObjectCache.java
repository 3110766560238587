/**
 * Loads TextureSlot records from archive group 1 by id, keeping decoded records in a ProfileCache
 * that release, flush and evict also manage. Cache access is synchronized on the cache and archive
 * reads on the archive, and neither lock is held while the other is taken. A static lookup reads a
 * value from a SlotTable found by id and returns -1 when the table or index is missing. Static
 * tables, flags and counts are set up in the static block and dropped by clearTables, and a
 * separate static pool of built models is emptied by clear.
 */
final class ObjectCache {

	/**
	 * Only the archive is kept; the file count of group 1 is requested and its result is not
	 * stored.
	 */
	ObjectCache(Flags3 settings, int id, ArchiveCache2 archive) {
		try {
			this.archive = archive;
			this.archive.getFileCount(1, (byte) 92);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ck.<init>(" + (settings != null ? "{...}" : "null") + ',' + id + ','
					+ (archive != null ? "{...}" : "null") + ')');
		}
	}

	final void release(int mode) {
		try {
			++clearCount;
			synchronized (this.cache) {
				this.cache.updateAll(-127);
			}

			// A nonzero mode also drops the cache, so later calls that lock it fail; this must be
			// the last call on the instance.
			if (mode != 0) {
				this.cache = null;
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ck.C(" + mode + ')');
		}
	}

	final void flush(int dummy, int amount) {
		try {
			++hitCount;
			synchronized (this.cache) {
				this.cache.flushEntries(false, amount);
				if (dummy <= 21) {
					flags = null;
				}
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ck.B(" + dummy + ',' + amount + ')');
		}
	}

	public static void clearTables(byte dummy) {
		try {
			flags = null;
			// Any other value repeats the call with -33, which clears the same fields, so the
			// outcome does not depend on dummy.
			if (dummy != -33) {
				clearTables((byte) -33);
			}

			counts = null;
			tables = null;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ck.E(" + dummy + ')');
		}
	}

	final void evict(int dummy) {
		try {
			if (dummy != 2) {
				flags = null;
			}

			++flushCount;

			synchronized (this.cache) {
				this.cache.clearAll(-11294);
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ck.F(" + dummy + ')');
		}
	}

	/**
	 * A cache hit is returned before dummy is checked, but on a miss a dummy of -57 or more
	 * returns null and caches nothing.
	 */
	final TextureSlot getEntry(int id, int dummy) {
		try {
			++getCount;
			synchronized (this.cache) {
				TextureSlot cached = (TextureSlot) this.cache.get((byte) 124, id);
				if (cached != null) {
					return cached;
				}
			}

			byte[] data;
			synchronized (this.archive) {
				if (dummy >= -57) {
					return null;
				}

				data = this.archive.getFileDataByIndex(1, -18047, id);
			}

			// A missing file still yields a default slot (opaque, visible, index -1, scale 512),
			// which is cached like a decoded one.
			TextureSlot slot = new TextureSlot();
			if (data != null) {
				slot.readStream(110, new ByteReader(data));
			}

			synchronized (this.cache) {
				this.cache.put(id, 16337, slot);
			}

			return slot;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ck.D(" + id + ',' + dummy + ')');
		}
	}

	static final int lookupValue(int index, int tableId, boolean resetTables, boolean cached) {
		try {
			++lookupCount;
			SlotTable table = Component2.findNode(tableId, cached, Integer.MIN_VALUE);
			if (table == null) {
				return -1;
			} else {
				// The bitwise-not test equals index >= slots.length; for 4 slots, index 3 returns
				// slots[3] and index 4 returns -1.
				if (index < 0 || ~index <= ~table.slots.length) {
					return -1;
				}

				// The tables are cleared only after a valid lookup, and the value is still
				// returned.
				if (resetTables) {
					clearTables((byte) -99);
				}

				return table.slots[index];
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ck.A(" + index + ',' + tableId + ',' + resetTables + ',' + cached + ')');
		}
	}

	static int hitCount;
	static int flushCount;
	static int lookupCount;
	static int getCount;
	static int clearCount;
	private ArchiveCache2 archive;
	static int[][] tables;
	static int[] counts;
	static boolean[] flags;
	static boolean ready;
	private ProfileCache cache = new ProfileCache(128);

	static {
		tables = (new int[][] { new int[] { 0, 1, 2, 3 }, new int[] { 1, 2, 3, 0 }, new int[] { 1, 2, -1, 0 },
				new int[] { 2, 0, -1, 1 }, new int[] { 0, 1, -1, 2 }, new int[] { 1, 2, -1, 0 },
				new int[] { -1, 4, -1, 1 }, new int[] { -1, 1, 3, -1 }, new int[] { -1, 0, 2, -1 },
				new int[] { 3, 5, 2, 0 }, new int[] { 0, 2, 5, 3 }, new int[] { 0, 2, 3, 5 },
				new int[] { 0, 1, 2, 3 } });
		ready = false;
		flags = new boolean[200];
		counts = new int[3];
	}

	/** Built models by id (SpriteLoader2.loadSprite). */
	static ProfileCache pool = new ProfileCache(64);

	/**
	 * Drops the built models of pool, as a new map region is loaded (ReadablePacketLoader) beside the
	 * model and scene caches. Both arguments are the caller's guards.
	 */
	static final void clear(int guard, boolean keep) {
		pool.clearAll(-11294);
	}
}
