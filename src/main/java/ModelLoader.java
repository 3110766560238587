/**
 * Builds a ModelInstance for an id by loading a record from archive group 29, keeping decoded
 * records in a shared ProfileCache so each id is read and parsed once. For each entry of the
 * record's index table, buildModel resolves a config through the given ResourceCache6 and turns it
 * into a SunGlow. Reads and writes of the cache lock modelCache, and archive reads lock the
 * archive, so loading can overlap with the evict, touch and purge calls on the same cache. Static
 * counters count calls to each method. A static helper marks roofed map tiles on every plane of a
 * shared tile array.
 */
final class ModelLoader {

	final ModelInstance buildModel(int flags, ResourceCache6 configs, int id, byte dummy, int instanceId,
			int variant) {
		int reentry = client.reentryFlag;

		try {
			++countC;
			SunGlow[] glows = null;
			// Passing -49 makes loadModel skip its purge, so the record just fetched stays cached.
			ShaderLinker model = this.loadModel((byte) -49, id);
			if (model.indexTable != null) {
				glows = new SunGlow[model.indexTable.length];
				int index = 0;
				// with the reentry flag set, the first entry is built before the bounds check
				boolean checkBounds = reentry == 0;

				while (true) {
					// The bitwise-not comparison equals index >= glows.length, so a table of 3 ids
					// builds entries 0, 1 and 2 and stops at 3.
					if (checkBounds && ~index <= ~glows.length) {
						break;
					}

					checkBounds = true;
					// Each id is resolved in table order, so glows[i] always matches
					// indexTable[i].
					ModelConfig config = configs.loadEntry(model.indexTable[index], -127);
					glows[index] = new SunGlow(config.textureId, config.scale, config.originX, config.originY,
							config.originZ, config.sizeLevel, config.colorOverride, config.isDisabled);
					++index;
				}
			}

			// With -66, purge also sets store to null and clears the whole record cache before the
			// instance is returned.
			if (dummy != 108) {
				this.purge(-66);
			}

			// glows stays null when the record has no index table.
			return new ModelInstance(model.secondaryIndex, glows, model.sourceIndex, instanceId, flags, variant);
		} catch (RuntimeException ex) {
			// The message records each argument, but shows configs only as null or "{...}".
			throw ErrorWrapper.wrap(ex,
					"cp.A(" + flags + ',' + (configs != null ? "{...}" : "null") + ',' + id + ',' + dummy + ','
							+ instanceId + ',' + variant + ')');
		}
	}

	static {
		models = new WidgetDefaults(63, 8);
		label = "";
		store = null;
		flagsTable = new boolean[100];
	}

	/**
	 * Only the archive is kept; the file count of group 29 is requested and its result is not
	 * stored.
	 */
	ModelLoader(Flags3 settings, int fileId, ArchiveCache2 archive) {
		try {
			this.archive = archive;
			this.archive.getFileCount(29, (byte) 103);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "cp.<init>(" + (settings != null ? "{...}" : "null") + ',' + fileId + ','
					+ (archive != null ? "{...}" : "null") + ')');
		}
	}

	final void evictModel(int dummy) {
		try {
			++countD;
			synchronized (this.modelCache) {
				this.modelCache.updateAll(-127);
				// A result of 0 from (-4 - dummy) / 57 throws ArithmeticException, which is
				// wrapped below; for example, dummy = 0 gives -4 / 57 = 0.
				int check = -68 / ((-4 - dummy) / 57);
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "cp.F(" + dummy + ')');
		}
	}

	public static void clearStatics(int dummy) {
		try {
			store = null;
			flagsTable = null;
			models = null;
			label = null;
			if (dummy != -4353) {
				store = null;
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "cp.B(" + dummy + ')');
		}
	}

	final void touch(int flags, int dummy) {
		try {
			++countF;
			synchronized (this.modelCache) {
				this.modelCache.flushEntries(false, flags);
			}

			if (dummy != 24814) {
				this.purge(-4);
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "cp.D(" + flags + ',' + dummy + ')');
		}
	}

	/**
	 * A dummy of 27439 keeps store and passes 27439 ^ 0xffffb8cd = -11294 to clearAll, the same
	 * value ObjectCache.evict passes; any other dummy first sets store to null.
	 */
	final void purge(int dummy) {
		try {
			++countB;
			synchronized (this.modelCache) {
				if (dummy != 27439) {
					store = null;
				}

				this.modelCache.clearAll(dummy ^ 0xffffb8cd);
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "cp.E(" + dummy + ')');
		}
	}

	/**
	 * The cache is checked under its lock, and on a miss the archive is read under its own lock,
	 * so neither lock is held while the other is taken.
	 */
	private ShaderLinker loadModel(byte dummy, int id) {
		try {
			++countH;
			ShaderLinker model;
			synchronized (this.modelCache) {
				model = (ShaderLinker) this.modelCache.get((byte) 111, id);
				if (dummy != -49) {
					this.purge(-123);
				}
			}

			if (model != null) {
				return model;
			}

			byte[] data;
			synchronized (this.archive) {
				data = this.archive.getFileDataByIndex(29, -18047, id);
			}

			model = new ShaderLinker();
			// An id with no file data still gets an empty ShaderLinker, which is cached, so later
			// calls do not read the archive again.
			if (data != null) {
				model.readEntries(-94, new ByteReader(data));
			}

			synchronized (this.modelCache) {
				// With dummy -49 the put argument is 16337, the same value ObjectCache passes.
				this.modelCache.put(id, 16386 + dummy, model);
				return model;
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "cp.C(" + dummy + ',' + id + ')');
		}
	}

	/**
	 * Every access is synchronized on this object, which is shared by the loading and eviction
	 * paths.
	 */
	private ProfileCache modelCache = new ProfileCache(16);
	static StreamTable store;
	static WidgetDefaults models;
	private ArchiveCache2 archive;
	static String label;
	static int countB;
	static int countC;
	static int countD;
	static int countF;
	static int countH;
	static boolean[] flagsTable;

	// Call counters StateFlag zeroes.
	static int kelpCount;
	static int hazelCount;
	static int elmCount;
	static int limeCount;
	static int amberCount;
	static int duneCount;
	static int birchValue;

	/** How many widget bounds SceneRenderer3 has filled this frame. */
	static int boundsCount;

	/**
	 * Marks every roofed tile of the loaded map (LocLoader.modelBytes flag 4 on any plane) with 1 on
	 * every plane of DefCache.sharedTiles, the level the scene draw hides outside the hide-roofs trace
	 * mode: the roofs-off display setting (ToneCurve.resetDisplay, setting 43 = 1). The guard is the
	 * caller's.
	 */
	static final void reset(int guard) {
		byte[][][] marks = DefCache.sharedTiles;
		byte[][][] flags = LocLoader.modelBytes;
		// Nothing is marked unless both the marks and the flags arrays are present.
		if (marks == null || flags == null) {
			return;
		}
		for (int plane = 0; plane < flags.length; plane++) {
			// The x and z ranges are clamped to the smaller of the flag plane and plane 0 of
			// marks, so arrays of different sizes never index past either one.
			for (int x = 0; x < flags[plane].length && x < marks[0].length; x++) {
				for (int z = 0; z < flags[plane][x].length && z < marks[0][x].length; z++) {
					if ((flags[plane][x][z] & 4) != 0) {
						for (int level = 0; level < marks.length; level++) {
							marks[level][x][z] = 1;
						}
					}
				}
			}
		}
	}
}
