/**
 * Loads ModelDefinition objects by id from an archive and memoises them in mainCache, alongside
 * three more ProfileCache objects (large, small, aux), each touched only while synchronized on
 * that cache object. Maintenance methods walk the caches in turn: clearCaches ticks them with
 * updateAll, softInvalidate calls flushEntries, and resetCaches and setPendingIndex empty them
 * with clearAll. setLowMemory and setActive change a flag and reset the caches only when the value
 * changes, and lowMemory also decides what loadModel strips from a fresh definition. Static
 * counters record calls, and the working methods rethrow RuntimeException through
 * ErrorWrapper.wrap with a string built from their arguments.
 */
final class ModelCache3 {
	final void clearCaches(byte flag) {
		try {
			tickCount++;
			synchronized (mainCache) {
				mainCache.updateAll(-127);
			}
			synchronized (largeCache) {
				largeCache.updateAll(-128);
			}
			synchronized (smallCache) {
				smallCache.updateAll(-128);
				// A flag of -100 or higher also leaves low memory mode; the resets this can
				// trigger take smallCache's lock again, which Java allows because this thread
				// already holds it.
				if (flag >= -100)
					setLowMemory(false, -86);
			}
			synchronized (auxCache) {
				auxCache.updateAll(-128);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "tj.H(" + flag + ')');
		}
	}

	final ModelDefinition loadModel(int i, int dt) {
		try {
			loadCount++;
			ModelDefinition definition;
			synchronized (mainCache) {
				// A cached definition is returned as stored, already adjusted for solid and
				// hasFlip when first loaded.
				definition = (ModelDefinition) mainCache.get((byte) 114, dt);
			}
			if (definition != null)
				return definition;
			byte[] is;
			// Archive reads are serialised on the archive object; the group and file keys are both
			// derived from dt.
			synchronized (archive) {
				is = archive.getFileDataByIndex(GroupKeys.groupOf(dt, i + 108), i - 18047, FileKeys.fileOf(12, dt));
			}
			definition = new ModelDefinition();
			definition.loader = this;
			definition.id = dt;
			// Missing data still gives an undecoded definition, which is cached like any other, so
			// the archive is not read again for that id.
			if (is != null)
				definition.readEntries(new ByteReader(is), 0);
			definition.clearCaches((byte) 81);
			// Runs after clearCaches, so solid always overrides the decoded clipType and
			// passable flag.
			if (definition.solid) {
				definition.clipType = 0;
				definition.passable = true;
			}
			if (i != 0)
				loadModel(61, -114);
			// Labels and face texture indices are dropped only outside low memory mode, and only
			// for definitions with hasFlip.
			if (!lowMemory && definition.hasFlip) {
				definition.labels = null;
				definition.faceTexIndex = null;
			}
			synchronized (mainCache) {
				// Stored under dt, the key the lookup above uses.
				mainCache.put(dt, 16337, definition);
			}
			return definition;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "tj.D(" + i + ',' + dt + ')');
		}
	}

	final void resizeMainCache(int i, byte b) {
		try {
			int i_0_ = 121 % ((60 - b) / 63);
			// The main cache is replaced by a new ProfileCache built from i, so definitions cached
			// before are loaded again on their next request.
			mainCache = new ProfileCache(i);
			allocations++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "tj.E(" + i + ',' + b + ')');
		}
	}

	final void setPendingIndex(int pendingIndex, int i) {
		try {
			// Empties the large, small and aux caches but leaves mainCache's definitions in place.
			this.pendingIndex = pendingIndex;
			refreshCount++;
			synchronized (largeCache) {
				largeCache.clearAll(-11294);
			}
			if (i >= -68)
				setPendingIndex(118, 119);
			synchronized (smallCache) {
				smallCache.clearAll(-11294);
			}
			synchronized (auxCache) {
				auxCache.clearAll(-11294);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "tj.C(" + pendingIndex + ',' + i + ')');
		}
	}

	final void setActive(int i, boolean active) {
		try {
			int i_2_ = -85 % ((-58 - i) / 50);
			toggleCount++;
			// toggleCount counts every call, but caches reset only when the flag actually changes.
			if (this.active == active)
				return;
			this.active = active;
			resetCaches(-1);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "tj.B(" + i + ',' + active + ')');
		}
	}

	final void softInvalidate(int i, int i_3_) {
		try {
			updateCount++;
			synchronized (mainCache) {
				mainCache.flushEntries(false, i);
			}
			synchronized (largeCache) {
				largeCache.flushEntries(false, i);
			}
			synchronized (smallCache) {
				smallCache.flushEntries(false, i);
			}
			// Main, large and small are always flushed; aux is flushed only when the second
			// argument is 64.
			if (i_3_ != 64)
				return;
			synchronized (auxCache) {
				auxCache.flushEntries(false, i);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "tj.F(" + i + ',' + i_3_ + ')');
		}
	}

	final void resetCaches(int i) {
		try {
			synchronized (mainCache) {
				mainCache.clearAll(-11294);
			}
			resetCount++;
			synchronized (largeCache) {
				// Any argument other than -1 first calls setLowMemory(false, 71) while holding
				// largeCache's lock.
				if (i != -1)
					setLowMemory(false, 71);
				// With i of -1, i ^ 0x2c1d is -11294, the value the other clearAll calls pass.
				largeCache.clearAll(i ^ 0x2c1d);
			}
			synchronized (smallCache) {
				smallCache.clearAll(-11294);
			}
			synchronized (auxCache) {
				auxCache.clearAll(i ^ 0x2c1d);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "tj.G(" + i + ')');
		}
	}

	final void setLowMemory(boolean lowMemory, int i) {
		try {
			modeCount++;
			// The two booleans are compared as 0/1; an unchanged mode returns after only counting
			// the call.
			if ((this.lowMemory ? 0 : 1) == (lowMemory ? 0 : 1))
				return;
			this.lowMemory = lowMemory;
			resetCaches(-1);
			// With i of 30 only the single reset runs; otherwise resetCaches(-89) follows, which
			// itself calls setLowMemory(false, 71).
			if (i == 30)
				return;
			resetCaches(-89);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "tj.A(" + lowMemory + ',' + i + ')');
		}
	}

	ModelCache3(Flags3 flags, int i, boolean lowMemory, ArchiveCache2 archive, ArchiveCache2 modelsArchive1) {
		try {
			this.lowMemory = lowMemory;
			this.archive = archive;
			secondaryArchive = modelsArchive1;
			// A null archive ends construction once the arguments are stored.
			if (this.archive == null)
				return;
			// The last index is the size minus one, so 40 entries give 39.
			int i_4_ = -1 + this.archive.getIndexSize(true);
			this.archive.getFileCount(i_4_, (byte) 104);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "tj.<init>(" + (flags != null ? "{...}" : "null") + ',' + i + ','
					+ lowMemory + ',' + (archive != null ? "{...}" : "null") + ',' + (modelsArchive1 != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Holds definitions keyed by id; starts from 64 and is swapped out by resizeMainCache.
	 */
	private ProfileCache mainCache = new ProfileCache(64);
	static int loadCount;
	static int allocations;
	static int modeCount;
	static int updateCount;
	static int refreshCount;
	static int tickCount;
	static int resetCount;
	/**
	 * Read by loadModel to decide whether hasFlip definitions keep their labels and face texture
	 * indices.
	 */
	boolean lowMemory;
	private ArchiveCache2 archive;
	ArchiveCache2 secondaryArchive;
	ProfileCache largeCache = new ProfileCache(500);
	static int toggleCount;
	ProfileCache smallCache = new ProfileCache(30);
	ProfileCache auxCache = new ProfileCache(50);
	boolean active = false;
	int pendingIndex;

	/** loadModel under its callers' names: the loc definition id (i is the guard, 0). */
	final ModelDefinition get(int i, int id) {
		return loadModel(i, id);
	}

	/**
	 * Same as get, for callers using this name.
	 */
	final ModelDefinition getDefinition(int i, int id) {
		return loadModel(i, id);
	}

	/** setPendingIndex under its callers' name. */
	final void record(int pendingIndex, int i) {
		setPendingIndex(pendingIndex, i);
	}
}
