/**
 * Caches FontConfigReader objects decoded from an ArchiveCache2 in a ProfileCache guarded by
 * cacheLock. It also holds static helpers: findDistance marches a line against terrain heights,
 * queueMessage looks up an AccessList entry by a 64-bit key, and runWorkers drives the worker pool
 * through three phases. Instance methods replace, age, flush or clear the cache under cacheLock,
 * while loader reads run outside it under the loader's own lock. Several methods overwrite the
 * static tickNanos when their int argument differs from an expected value.
 */
final class TileLoader {

    /**
     * Reads a line layer (kind 0) of the shape texture op (SceneLoader2.decodeField), which the first
     * commit calls under this class's name: see LineLayer for the layout. flag is not used.
     */
    static final TerrainLoader decode(boolean flag, ByteReader reader) {
        return LineLayer.read(reader);
    }

    /**
     * Clearing the old cache and installing an empty one of capacity i share one cacheLock block,
     * so getCached sees either the old cache or the new one. Any guard but 69 also runs
     * findDistance on fixed values and discards the result.
     */
    final void replaceCache(int i, byte guard) {
        try {
            synchronized (cacheLock) {
                cache.clearAll(guard ^ 0xffffd3a7);
                cache = new ProfileCache(i);
                if (guard != 69) findDistance(-0.24224295F, -88, 1.090339F, -1.6466848F, -124, 0.2862625F, -2.5027804F, 2.243574F);
            }
            callsReplace++;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuilder().append("bl.C(").append(i).append(',').append(guard).append(')').toString());
        }
    }

    final void flushCache(int i) {
        try {
            callsWorkers++;
            // Any i other than 1 sets tickNanos to -6 before the cache is aged.
            if (i != 1) tickNanos = -6L;
            synchronized (cacheLock) {
                cache.updateAll(-128);
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuilder().append("bl.F(").append(i).append(')').toString());
        }
    }

    public static void clearSlot(int i) {
        try {
            pool = null;
            // pool is nulled before the division, so an i from -103 to 9 still clears it even
            // though the zero divisor throws.
            int ignored = -31 % ((i - -47) / 57);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuilder().append("bl.G(").append(i).append(')').toString());
        }
    }

    /**
     * Walks a line in steps of 0.1 while cursor is below 1.1, from (end_x, start_y, tile_z) at
     * cursor 0 to (start_x, tile_y, tile_x) at cursor 1. It returns the first cursor where the
     * terrain height under the point is below the point's y, or -1 if there is none.
     */
    static final float findDistance(float start_x, int iterations, float tile_x, float tile_z, int initialZ, float start_y, float tile_y, float end_x) {
        int reentry = client.reentryFlag;
        try {
            callsTrace++;
            float cursor = 0.0F;
            float delta_x = start_x - end_x;
            float delta_y = -start_y + tile_y;
            float delta_z = -tile_z + tile_x;
            float last_x = 0.0F;
            float last_y = 0.0F;
            // initialZ only seeds last_z, which matters when the first sample hits and a
            // refinement starts from the previous sample.
            float last_z = initialZ;
            boolean checkBound = reentry == 0;
            while (true) {
                if (checkBound) {
                    if (!(cursor < 1.1F)) return -1.0F;
                    checkBound = false;
                    continue;
                }
                float cur_x = cursor * delta_x + end_x;
                float cur_y = start_y + delta_y * cursor;
                float cur_z = tile_z + cursor * delta_z;
                // Both shift counts reduce to 9 by the low-five-bit rule, so each coordinate is
                // divided into 512-unit tiles; the bounds test skips tile 0 and tiles past the
                // upper limits.
                int db_x = (int) cur_x >> -1351852279;
                int db_y = (int) cur_z >> 339802697;
                if (db_x > 0 && db_y > 0 && ViewState.pendingIndex > db_x && SceneBounds.columns > db_y) {
                    int obj = PlayerState.localPlayer.plane;
                    // Uses the plane above when bit 2 of modelBytes[1] is set at this tile, but
                    // never goes past plane 3.
                    if (obj < 3 && ((2 & LocLoader.modelBytes[1][db_x][db_y]) != 0)) obj++;
                    if (TileRenderer4.cachedSprites[obj].heightAt((int) cur_x, (int) cur_z, 120) < cur_y) {
                        if (iterations < 2) return cursor;
                        // Refines between the previous and current samples with one fewer
                        // iteration, scaling the sub-result by 0.1 and adding it to the previous
                        // cursor. Example: a hit at 0.3 whose refinement returns 0.5 gives 0.05 +
                        // 0.2 = 0.25.
                        return 0.1F * findDistance(cur_x, -1 + iterations, cur_z, last_z, 0, last_y, cur_y, last_x) + (cursor - 0.1F);
                    }
                }
                cursor += 0.1F;
                last_x = cur_x;
                last_z = cur_z;
                last_y = cur_y;
                checkBound = true;
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuilder().append("bl.D(").append(start_x).append(',').append(iterations).append(',').append(tile_x).append(',').append(tile_z).append(',').append(initialZ).append(',').append(start_y).append(',').append(tile_y).append(',').append(end_x).append(')').toString());
        }
    }

    /**
     * A missing file still produces a default reader, which is cached. Any i but 0 sets tickNanos
     * to -83.
     */
    final FontConfigReader getCached(int i, int id) {
        try {
            callsLookup++;
            synchronized (cacheLock) {
                if (i != 0) tickNanos = -83L;
                FontConfigReader config = (FontConfigReader) cache.get((byte) 106, id);
                if (config != null) return config;
            }
            byte[] data;
            synchronized (loader) {
                data = loader.getFileDataByIndex(
                        RenderTable.shiftRight(id, 123),
                        -18047, (FileKeys.fileOf((byte) 21, id)));
            }
            FontConfigReader created = new FontConfigReader();
            if (data != null) created.decode((byte) -113, new ByteReader(data));
            synchronized (cacheLock) {
                // With i at 0, the second argument is 0x3fd1, which is 16337, the same value
                // SpriteSlot.loadEntry passes to put.
                cache.put(id, i ^ 0x3fd1, created);
            }
            return created;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuilder().append("bl.E(").append(i).append(',').append(id).append(')').toString());
        }
    }

    static final void queueMessage(int i, int low, int high) {
        try {
            // Any i but 1 calls clearSlot(-126), whose divisor (-126 + 47) / 57 is -1, so pool is
            // cleared without a throw.
            if (i != 1) clearSlot(-126);
            callsSend++;
            // A long shift uses the low six bits of its count, so high moves up 32 bits and is
            // ORed with low widened to long; an i of 1 calls handle(0).
            AccessList.lookup(-91, (long) low | (long) high << -1918756768, 18).handle(i - 1);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuilder().append("bl.I(").append(i).append(',').append(low).append(',').append(high).append(')').toString());
        }
    }

    final void removeEntry(int i, int id) {
        try {
            // Only 26735 proceeds; any other i returns without counting or flushing.
            if (i != 26735) return;
            callsRemove++;
            synchronized (cacheLock) {
                cache.flushEntries(false, id);
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuilder().append("bl.H(").append(i).append(',').append(id).append(')').toString());
        }
    }

    final void refreshCache(int i) {
        try {
            callsFlush++;
            synchronized (cacheLock) {
                cache.clearAll(-11294);
            }
            // Any i but -10196 sets tickNanos to 125 after the clear.
            if (i != -10196) tickNanos = 125L;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuilder().append("bl.A(").append(i).append(')').toString());
        }
    }

    /**
     * Blocks until the pool settles, in three phases. First it waits for every worker to idle,
     * pauses the last one and sets phase 1. Next it waits for all but the last, pauses workers 1
     * through length - 3 and sets phase 2. Finally it waits for worker 0, pauses it and returns.
     * The enclosing loops end only through that return.
     */
    static final void runWorkers() {
        do {
            int index;
            boolean allDone = true;
            // notify requires the worker's monitor, hence the synchronized block. Idle workers
            // have their timestamps copied into SceneLoader2.timeBuffer, and only in this first
            // phase.
            for (index = 0; index < WorkerPool.workers.length; index++)
                if (!WorkerPool.workers[index].isIdle()) {
                    synchronized (WorkerPool.workers[index]) {
                        WorkerPool.workers[index].notify();
                    }
                    allDone = false;
                } else
                    SceneLoader2.timeBuffer[index]
                            = WorkerPool.workers[index].getTimestamp();
            if (!allDone) {
                try {
                    // Each round with a busy worker advances time by 1 and rescans; exceptions
                    // from the call are ignored so the wait goes on.
                    ViewRenderState.advanceTime(1L, false);
                } catch (Exception e) {

                }

                continue;
            }
            WorkerPool.workers[WorkerPool.workers.length - 1].pause();
            Cache.setPhase(1);
            do {
                do {
                    allDone = true;
                    for (index = 0; index < WorkerPool.workers.length - 1; index++)
                        if (!WorkerPool.workers[index].isIdle()) {
                            allDone = false;
                            synchronized (WorkerPool.workers[index]) {
                                WorkerPool.workers[index].notify();
                            }
                        }
                    if (!allDone) {
                        try {
                            ViewRenderState.advanceTime(1L, false);
                        } catch (Exception e) {

                        }
                    }
                } while (!allDone);
                for (index = 1; index < WorkerPool.workers.length - 2; index++)
                    WorkerPool.workers[index].pause();
                Cache.setPhase(2);
                while (!WorkerPool.workers[0].isIdle()) {
                    synchronized (WorkerPool.workers[0]) {
                        WorkerPool.workers[0].notify();
                    }

                    try {
                        ViewRenderState.advanceTime(1L, false);
                    } catch (Exception e) {

                    }
                }
                WorkerPool.workers[0].pause();
                return;
            } while (true);
        } while (true);
    }

    /**
     * replaceCache swaps the cache object, so locking this separate object keeps every cache
     * access on one monitor.
     */
    private final Object cacheLock = new Object();
    private ProfileCache cache;
    private ArchiveCache2 loader;
    /** The length of one game tick in nanoseconds (20 ms: 50 a second), that GameApplet.run paces its loop by; Widget.setFrameDelay sets it from a rate. */
    static long tickNanos = 20000000L;
    static int callsFlush = 0;
    static int callsSend = 0;
    static ResourcePool pool = ResourcePools.create(4);
    static int callsTrace = 0;
    static int callsWorkers = 0;
    static int callsRemove = 0;
    static int callsLookup = 0;
    static int callsReplace = 0;

    /**
     * The cache is created before the try, so it exists even if the loader calls throw. A null
     * loader is accepted and skips those calls, and the file count of the last index is requested
     * and discarded.
     */
    TileLoader(Flags3 flags3, int i, ArchiveCache2 loader) {
        cache = new ProfileCache(64);
        try {
            this.loader = loader;
            if (this.loader != null) {
                int lastIndex = this.loader.getIndexSize(true) - 1;
                this.loader.getFileCount(lastIndex, (byte) 122);
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuilder().append("bl.<init>(").append(flags3 != null ? "{...}" : "null").append(',').append(i).append(',').append(loader != null ? "{...}" : "null").append(')').toString());
        }
    }
}
