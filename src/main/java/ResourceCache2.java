/**
 * Caches the player kits (KitDefinition) by id. entryCache is guarded by locking on itself, and archive
 * reads by locking on the archive.
 */
final class ResourceCache2 {
	static int releaseCount;
	static int lookupCount;
	private ArchiveCache2 archive;
	static int storeCount;
	static WidgetDefaults pairTable = new WidgetDefaults(47, 12);
	static int[] wallOffsetX = {
			1, 0, -1, 0
	};
	static int cleanCount;
	static Platform sharedBuffer;

	final void removeEntry(int arg0) {
		try {
			releaseCount++;
			// Takes the same lock as getEntry and setLimits, so clearing never overlaps their
			// cache calls.
			synchronized (this.entryCache) {
				this.entryCache.clearAll(arg0 - 11295);
			}
			if (arg0 == 1) {
				return;
			}
			this.removeEntry(27);
		} catch (RuntimeException arg1) {
			throw ErrorWrapper.wrap(arg1, "ffa.A(" + arg0 + ')');
		}
	}

	final KitDefinition getEntry(int arg0, int arg1) {
		try {
			lookupCount++;
			KitDefinition entry;
			// A hit returns without touching the archive; each lock is held only around its own
			// call, never across the load.
			synchronized (this.entryCache) {
				entry = ((KitDefinition) this.entryCache
					.get((byte) 119, arg1));
			}
			if (entry != null) {
				return entry;
			}
			byte[] data;
			// On a miss the kit's bytes come from group 3 of archive, read under the archive's
			// lock.
			synchronized (this.archive) {
				data = this.archive.getFileDataByIndex(3,
					-18047, arg1);
			}
			// An empty definition is built and cached even when the archive has no data, so later
			// lookups for that id skip the archive read.
			entry = new KitDefinition();
			entry.owner = this;
			if (data != null) {
				entry.load((byte) 54, new ByteReader(data));
			}
			synchronized (this.entryCache) {
				this.entryCache.put(arg1, 16337,
					entry);
			}
			if (arg0 != 23707) {
				this.getEntry(-24, -82);
			}
			return entry;
		} catch (RuntimeException arg4) {
			throw ErrorWrapper.wrap(arg4, "ffa.D(" + arg0 + ',' + arg1 + ')');
		}
	}

	/**
	 * Kits keyed by id, created with size 64; every access locks on this object.
	 */
	private ProfileCache entryCache = new ProfileCache(64);
	ArchiveCache2 fallbackArchive;

	final void setLimits(boolean arg0, int arg1) {
		try {
			synchronized (this.entryCache) {
				this.entryCache.flushEntries(arg0, arg1);
			}
			storeCount++;
		} catch (RuntimeException arg4) {
			throw ErrorWrapper.wrap(arg4, "ffa.B(" + arg0 + ',' + arg1 + ')');
		}
	}

	/**
	 * Only the two archives are kept; the file count of group 3 is requested and discarded.
	 */
	ResourceCache2(Flags3 arg0, int arg1, ArchiveCache2 arg2, ArchiveCache2 arg3) {
		try {
			this.fallbackArchive = arg3;
			this.archive = arg2;
			this.archive.getFileCount(3, (byte) 127);
		} catch (RuntimeException arg5) {
			throw ErrorWrapper.wrap(arg5, "ffa.<init>("
				+ (arg0 != null ? "{...}" : "null") + ',' + arg1 + ','
				+ (arg2 != null ? "{...}" : "null") + ','
				+ (arg3 != null ? "{...}" : "null") + ')');
		}
	}

	public static void clearStatics(int arg0) {
		try {
			ResourceCache2.sharedBuffer = null;
			if (arg0 <= 108) {
				ResourceCache2.pairTable = null;
			}
			// pairTable ends null whatever arg0 is.
			ResourceCache2.wallOffsetX = null;
			ResourceCache2.pairTable = null;
		} catch (RuntimeException arg1) {
			throw ErrorWrapper.wrap(arg1, "ffa.E(" + arg0 + ')');
		}
	}

	static int cacheVersion = 2;

	final void flushCache(int arg0) {
		try {
			cleanCount++;
			// Java monitors are reentrant, so the nested setLimits call can take the entryCache
			// lock this thread already holds.
			synchronized (this.entryCache) {
				this.entryCache.updateAll(arg0 ^ 0x5846);
				if (arg0 != -22585) {
					this.setLimits(true, 4);
				}
			}
		} catch (RuntimeException arg2) {
			throw ErrorWrapper.wrap(arg2, "ffa.C(" + arg0 + ')');
		}
	}
}
