/**
 * Caches TileDef records decoded from group 46 of an archive, and holds static helpers that
 * present the rendered frame and build stream-backed views. getTileDef first checks entryCache
 * under its monitor. On a miss it reads the file from the archive, decodes it with readFields and
 * stores the result. evict, resetCaches and clearCaches act on entryCache and softCache, locking
 * each on its own object. applyTableMode and evict can reach clearStatics, which sets shortTable
 * to null, so code that reads that table after either call must handle null. Each RuntimeException
 * is rethrown through ErrorWrapper.wrap with a tag naming the method and its arguments.
 */
final class ResourceCache {

    static int flushCount;
    static int flushCallCount;
    static int buildCount;
    static int clearCount;
    static int unusedCount;
    ArchiveCache2 indexStore;
    ProfileCache softCache = new ProfileCache(20);
    static short[] shortTable;
    static int lookupCount;
    static double loadRatio;
    static int lastKey;
    static int evictCount;
    static boolean dirty;
    private ArchiveCache2 archive;
    private ProfileCache entryCache = new ProfileCache(64);

    static {
        // Starts with 256 zero entries. clearStatics later drops the array entirely rather than
        // clearing it.
        shortTable = new short[256];
        dirty = false;
    }

    /**
     * PacketDecoder.modeCount equal to 1 is the only case that uses PacketOpcode30.spareWidth and
     * ScreenInfo.spareHeight. Even then a nonzero client.reentryFlag overwrites them with 0, 0
     * right away. Every other count sets 0, 0 directly.
     */
    static final void applyTableMode(int mode) throws RenderException {
        try {
            flushCallCount++;
            if (~PacketDecoder.modeCount == -2) {
                RenderSlot.renderer.scroll(PacketOpcode30.spareWidth, ScreenInfo.spareHeight);
                if (client.reentryFlag != 0) {
                    RenderSlot.renderer.scroll(0, 0);
                }
            } else {
                RenderSlot.renderer.scroll(0, 0);
            }
            // Mode 0 stops after scrolling. Any other mode goes on to clearStatics, which nulls
            // shortTable.
            if (mode == 0) {
                return;
            }
            clearStatics((byte) 45);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cq.D(" + mode + ')');
        }
    }

    /**
     * Presents only the given dirty rectangles, offset as applyTableMode scrolls the whole frame:
     * client's overlay path uses it where the full redraw calls applyTableMode.
     */
    static final void presentRegions(int guard, java.awt.Rectangle[] rectangles, int count) throws RenderException {
        int x = 0;
        int y = 0;
        // Picks the same final offset that applyTableMode leaves, but decides it before the single
        // repaint, so a nonzero reentryFlag gives 0, 0.
        if (PacketDecoder.modeCount == 1 && client.reentryFlag == 0) {
            x = PacketOpcode30.spareWidth;
            y = ScreenInfo.spareHeight;
        }
        RenderSlot.renderer.repaintRegions(rectangles, count, x, y);
    }

    final void evict(byte flag, int limit) {
        try {
            evictCount++;
            // Every flag above -96 clears the statics. resetCaches passes -66, so its eviction
            // path always nulls shortTable.
            if (flag > -96)
                clearStatics((byte) -9);
            synchronized (entryCache) {
                entryCache.flushEntries(false, limit);
            }
            synchronized (softCache) {
                softCache.flushEntries(false, limit);
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cq.C(" + flag + ',' + limit + ')');
        }
    }

    final TileDef getTileDef(int key, int seed) {
        try {
            lookupCount++;
            TileDef cached;
            synchronized (entryCache) {
                // A hit returns the shared cached instance, not a fresh object.
                cached = (TileDef) entryCache.get((byte) 111, key);
            }
            if (cached != null)
                return cached;
            byte[] data;
            synchronized (archive) {
                // This is the group whose index the constructor loads.
                data = archive.getFile(46, -18047, key);
            }
            // A TileDef is built even when the archive has no data for the key. A missing entry
            // therefore yields a default-valued record, which is cached like any other.
            TileDef created = new TileDef();
            created.cacheStore = this;
            if (data != null)
                created.readFields((byte) 62, new ByteReader(data));
            int check = -49 % ((-53 - seed) / 37);
            synchronized (entryCache) {
                entryCache.put(key, 16337, created);
            }
            return created;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cq.F(" + key + ',' + seed + ')');
        }
    }

    final void resetCaches(int key) {
        try {
            flushCount++;
            synchronized (entryCache) {
                // With key -2, 11292 ^ -2 is -11294, the same argument softCache gets below. Other
                // keys pass other values.
                entryCache.clearAll(11292 ^ key);
            }
            synchronized (softCache) {
                softCache.clearAll(-11294);
                // evict runs while softCache is still held. Java monitors are reentrant, so
                // evict's own lock on softCache succeeds, and evict also takes entryCache inside
                // that lock.
                if (key != -2)
                    evict((byte) -66, -45);
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cq.G(" + key + ')');
        }
    }

    final void clearCaches(int key) {
        try {
            clearCount++;
            synchronized (entryCache) {
                // Only key 20 updates anything. For any other key the method returns here and
                // leaves both caches untouched.
                if (key != 20)
                    return;
                entryCache.updateAll(-128);
            }
            synchronized (softCache) {
                softCache.updateAll(-127);
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cq.A(" + key + ')');
        }
    }

    static final ViewFactory buildRequest(WidgetDefaults defaults, int index, SeededRandom source) {
        // When reentryFlag is nonzero, every early return below is skipped. Each branch's stream
        // is then replaced by the final block, so the stream always gets capacity 260.
        int debug = client.reentryFlag;
        try {
            buildCount++;
            ViewFactory view = ItemEntity.create(69);
            int kind = defaults.width;
            view.slot = defaults;
            // the stream capacity depends on the kind
            if (kind != -1) {
                // ~kind == 1 holds only for kind -2, which gets capacity 10000.
                if (~kind == 1) {
                    view.owner = new BitStreamReader(10000);
                    if (debug == 0) {
                        view.owner.attachSource(source, -3551);
                        // index ^ 0xffffffbc equals ~(index ^ 0x43). For example, index 0 gives
                        // -68. The same argument is used in every branch.
                        view.owner.applyValue((byte) -52, view.slot.getIndex(index ^ 0xffffffbc));
                        view.index = index;
                        return view;
                    }
                }
                // With reentryFlag 0, kind 19 to 98 gets 100 and kind above 98 gets 260. Any other
                // kind of 18 or less, except -1 and -2, gets 20. Kind -1 skips straight to 260.
                if (kind > 18) {
                    if (kind <= 98) {
                        view.owner = new BitStreamReader(100);
                        if (debug == 0) {
                            view.owner.attachSource(source, -3551);
                            view.owner.applyValue((byte) -52, view.slot.getIndex(index ^ 0xffffffbc));
                            view.index = index;
                            return view;
                        }
                    }
                    view.owner = new BitStreamReader(260);
                    if (debug == 0) {
                        view.owner.attachSource(source, -3551);
                        view.owner.applyValue((byte) -52, view.slot.getIndex(index ^ 0xffffffbc));
                        view.index = index;
                        return view;
                    }
                }
                view.owner = new BitStreamReader(20);
                if (debug == 0) {
                    view.owner.attachSource(source, -3551);
                    view.owner.applyValue((byte) -52, view.slot.getIndex(index ^ 0xffffffbc));
                    view.index = index;
                    return view;
                }
            }
            view.owner = new BitStreamReader(260);
            view.owner.attachSource(source, -3551);
            view.owner.applyValue((byte) -52, view.slot.getIndex(index ^ 0xffffffbc));
            view.index = index;
            return view;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cq.E(" + (defaults != null ? "{...}" : "null") + ',' + index + ',' + (source != null ? "{...}" : "null") + ')');
        }
    }

    public static void clearStatics(byte flag) {
        try {
            // Any flag other than -96 recurses once with -96. That inner call does not recurse, so
            // both levels just null shortTable.
            if (flag != -96)
                clearStatics((byte) -96);
            shortTable = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cq.B(" + flag + ')');
        }
    }

    ResourceCache(Flags3 flags, int size, ArchiveCache2 archive, ArchiveCache2 indexStore) {
        try {
            this.indexStore = indexStore;
            this.archive = archive;
            // The archive must be non-null: the index for group 46 is loaded here, which
            // getTileDef then reads from.
            this.archive.loadIndex(46, (byte) 96);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cq.<init>(" + (flags != null ? "{...}" : "null") + ',' + size + ',' + (archive != null ? "{...}" : "null") + ',' + (indexStore != null ? "{...}" : "null") + ')');
        }
    }
    static int canyonCount;
    static int groveCount;
    static int hazelCount;
    static int irisCount;
    static int jadeCount;
    static int limeCount;
    static int mapleCount;
    static int novaCount;
    static int pineCount;
    static int quartzCount;
    static int reedCount;
    static int sageCount;
    static int umberCount;
    static int vineCount;
    static int willowCount;
    static int xenonCount;
    static int yewCount;
    static int zincCount;
}
