/**
 * Keeps stacks of spare byte arrays by exact length: 100 (up to 1000), 5000 (up to 250), 30000 (up
 * to 50), then one stack per entry of BufferSizes.sizes. Each counter is both the number of arrays
 * held and the index of the next free slot. Acquire and release are static synchronized, so they
 * share the class lock.
 */
final class BufferPool {
    static int acquireCalls;
    /** Bottom edge of the scene view that NodeCursor.loadScene switches to (split view). */
    static int viewBottom;

    /** Description: Takes a byte[] buffer of the given size from the pool if one is free, otherwise allocates a new one.
     * Params:
     *   reuse - when false, only the 100 and 5000 byte pools are checked and null is returned otherwise
     *   size - the requested buffer size in bytes */
    static final synchronized byte[] acquireBuffer(boolean reuse, int size) {
        try {
            acquireCalls++;
            // ~size == -101 means size == 100, and ~idleCount < -1 means idleCount > 0.
            if (~size == -101 && ~FrameQueue.idleCount < -1) {
                // To pop, the counter is decremented first, then the slot is nulled so the stack
                // keeps no reference to an array it has handed out.
                byte[] buffer = CachedSurface.buffers[--FrameQueue.idleCount];
                CachedSurface.buffers[FrameQueue.idleCount] = null;
                return buffer;
            }
            if (size == 5000 && ~RenderUtil.clearCount < -1) {
                byte[] buffer = BitFlags.buffers[--RenderUtil.clearCount];
                BitFlags.buffers[RenderUtil.clearCount] = null;
                return buffer;
            }
            if (!reuse) {
                return null;
            }
            if (size == 30000 && ~SceneState3.index < -1) {
                byte[] buffer = SceneController.tileData[--SceneState3.index];
                SceneController.tileData[SceneState3.index] = null;
                return buffer;
            }
            if (Interpolator.pools != null) {
                // The loop condition means i < sizes.length. The first entry whose size matches
                // and whose stack is not empty wins; a match with an empty stack keeps the search
                // going through later entries.
                for (int i = 0; ~BufferSizes.sizes.length < ~i; i++) {
                    if (~size == ~BufferSizes.sizes[i] && IndexTable.poolCounts[i] > 0) {
                        byte[] buffer = Interpolator.pools[i][--IndexTable.poolCounts[i]];
                        Interpolator.pools[i][IndexTable.poolCounts[i]] = null;
                        return buffer;
                    }
                }
            }
            // When no stack holds an array, a fresh one is made. A negative size throws
            // NegativeArraySizeException, which is rewrapped below.
            return new byte[size];
        } catch (RuntimeException RE) {
            throw ErrorWrapper.wrap(RE, new StringBuffer("nr.B(").append(reuse).append(',').append(size).append(')').toString());
        }
    }

    static int loadCalls;

    /** Description: Loads the sprite sets from the archive into their static arrays.
     * Which set its readers take is the project's own (the first commit gives neither the groups,
     * ColorTable.loadSpriteSets, nor the readers' names here): the first is the health bars
     * (ImageHolder.defaults), the second the timer bars (SpriteBank.sprites), the third the
     * overhead icons (OverheadSprites.icons), the seventh the minimap flags (FlagSprites.sprites),
     * the ninth the minimap dots (MinimapSprites.dots), the eleventh the hint markers the minimap
     * draws in place (MarkerSet.icons) and the twelfth the arrows on its edge (MarkerSet.markers).
     * With the control flag set, each loop body runs once before its bound is checked.
     * Params:
     *   archive - the archive to read from
     *   group - values of -61 and above trigger an extra acquireBuffer(false, 65) call
     *   base - the toolkit that turns the loaded entries into sprites */
    static final void loadModelSets(ArchiveCache2 archive, int group, RenderBase base) {
        int flag = client.reentryFlag;
        try {
            loadCalls++;

            int i;

            // Each set gets an array sized to its entry count, assigned before it is filled. If
            // loadHandle throws, that array is left partly null and the sets after it keep their
            // earlier values.
            CacheEntry[] files = CacheEntry.loadEntries(archive, ModelBuilder3.lastCode, 0);
            ImageHolder.defaults = new Drawable[files.length];

            // ~files.length < ~i means i < files.length. With the control flag clear, an empty set
            // leaves a zero-length array.
            for (i = 0; ~files.length < ~i || i == 0 && flag != 0; i++) {
                ImageHolder.defaults[i] = base.createDrawable(files[i], true);
            }

            files = CacheEntry.loadEntries(archive, StreamBuffers.timerBarGroupId, 0);
            SpriteBank.sprites = new Drawable[files.length];

            for (i = 0; ~files.length < ~i || i == 0 && flag != 0; i++) {
                SpriteBank.sprites[i] = base.createDrawable(files[i], true);
            }

            files = CacheEntry.loadEntries(archive, SessionSender.overheadIconGroupId, 0);
            OverheadSprites.icons = new Drawable[files.length];

            for (i = 0; ~i > ~files.length || i == 0 && flag != 0; i++) {
                OverheadSprites.icons[i] = base.createDrawable(files[i], true);
            }

            files = CacheEntry.loadEntries(archive, Attachment.archiveEntry, 0);
            WidgetDefinitionLoader.widgets = new Drawable[files.length];

            for (i = 0; ~i > ~files.length || i == 0 && flag != 0; i++) {
                WidgetDefinitionLoader.widgets[i] = base.createDrawable(files[i], true);
            }

            files = CacheEntry.loadEntries(archive, BitUtil.archiveEntry, 0);
            SpriteCache.cachedSprites = new Drawable[files.length];

            for (i = 0; ~files.length < ~i || i == 0 && flag != 0; i++) {
                SpriteCache.cachedSprites[i] = base.createDrawable(files[i], true);
            }

            files = CacheEntry.loadEntries(archive, ArchiveEntryHolder.entry, 0);
            Texture3D.levels = new Drawable[files.length];

            for (i = 0; ~files.length < ~i || i == 0 && flag != 0; i++) {
                Texture3D.levels[i] = base.createDrawable(files[i], true);
            }

            files = CacheEntry.loadEntries(archive, Rasterizer.flagSpriteGroupId, 0);
            FlagSprites.sprites = new Drawable[files.length];

            for (i = 0; ~files.length < ~i || i == 0 && flag != 0; i++) {
                FlagSprites.sprites[i] = base.createDrawable(files[i], true);
            }

            files = CacheEntry.loadEntries(archive, ArchiveEntryRef.entry, 0);

            // With reuse false and size 65, acquireBuffer matches neither the 100 nor the 5000
            // stack and returns null without touching any pool. Its only effect is counting the
            // call.
            if (group >= -61) {
                acquireBuffer(false, 65);
            }

            ShapeType.models = new Drawable[files.length];

            for (i = 0; ~i > ~files.length || i == 0 && flag != 0; i++) {
                ShapeType.models[i] = base.createDrawable(files[i], true);
            }

            files = CacheEntry.loadEntries(archive, SceneController.minimapDotGroupId, 0);
            MinimapSprites.dots = new Drawable[files.length];

            for (i = 0; ~i > ~files.length || i == 0 && flag != 0; i++) {
                MinimapSprites.dots[i] = base.createDrawable(files[i], true);
            }

            files = CacheEntry.loadEntries(archive, ViewRenderState.spareFlag, 0);
            NodeList.sprites = new Drawable[files.length];

            for (i = 0; ~files.length < ~i || i == 0 && flag != 0; i++) {
                NodeList.sprites[i] = base.createDrawable(files[i], true);
            }

            files = CacheEntry.loadEntries(archive, TriangleRasterizer.slotIndex, 0);
            SeededRandom.buffers = new Drawable[files.length];

            for (i = 0; i < files.length || i == 0 && flag != 0; i++) {
                SeededRandom.buffers[i] = base.createDrawable(files[i], true);
            }
            MarkerSet.icons = SeededRandom.buffers;

            files = CacheEntry.loadEntries(archive, ArchiveEntrySlot.entry, 0);
            NodeTable.nodes = new Drawable[files.length];

            for (i = 0; i < files.length || i == 0 && flag != 0; i++) {
                NodeTable.nodes[i] = base.createDrawable(files[i], true);
            }
            MarkerSet.markers = NodeTable.nodes;

            // These two are single images found with findEntry rather than whole sets.
            FrameTimers.frameTimer = base.createDrawable(CacheEntry.findEntry(archive, TileRenderer4.spareCount, 0), true);
            GrowableStringArray.lastSource = base.createDrawable(CacheEntry.findEntry(archive, SourceGroup.id, 0), true);

            files = CacheEntry.loadEntries(archive, SceneHelper.itemSetGroupId, 0);
            ItemSet.items = new Drawable[files.length];

            for (i = 0; i < files.length || i == 0 && flag != 0; i++) {
                ItemSet.items[i] = base.createDrawable(files[i], true);
            }
        } catch (RuntimeException RE) {
            throw ErrorWrapper.wrap(RE, new StringBuffer("nr.D(").append(archive != null ? "{...}" : "null").append(',').append(group).append(',').append(base != null ? "{...}" : "null").append(')').toString());
        }
    }

    static int releaseCalls;

    /** Description: Returns a byte[] buffer to the pool of its size if that pool has room; otherwise the buffer is not kept.
     * With the control flag set, the first sized pool is checked before the bound.
     * Params:
     *   buffer - the buffer to release
     *   guard - any value other than 119 clears the cache array */
    static final synchronized void releaseBuffer(byte[] buffer, byte guard) {
        int flag = client.reentryFlag;
        try {
            releaseCalls++;
            // ~buffer.length == -101 means length 100. Each stack takes the array only while its
            // counter is below its cap.
            if (~buffer.length == -101 && FrameQueue.idleCount < 1000) {
                CachedSurface.buffers[FrameQueue.idleCount++] = buffer;
                return;
            }
            if (buffer.length == 5000 && RenderUtil.clearCount < 250) {
                BitFlags.buffers[RenderUtil.clearCount++] = buffer;
                return;
            }
            // cache is cleared only for arrays that the 100 and 5000 stacks did not take.
            if (guard != 119) {
                cache = null;
            }
            // ~buffer.length == -30001 means length 30000.
            if (~buffer.length == -30001 && SceneState3.index < 50) {
                SceneController.tileData[SceneState3.index++] = buffer;
                return;
            }
            if (Interpolator.pools != null) {
                for (int i = 0; ~i > ~BufferSizes.sizes.length || i == 0 && flag != 0; i++) {
                    // The second test means indexTable[i] < pools[i].length, that is, the stack
                    // still has a free slot. An array that fits no stack is not kept.
                    if (buffer.length == BufferSizes.sizes[i] && ~Interpolator.pools[i].length < ~IndexTable.poolCounts[i]) {
                        Interpolator.pools[i][IndexTable.poolCounts[i]++] = buffer;
                        return;
                    }
                }
            }
        } catch (RuntimeException RE) {
            throw ErrorWrapper.wrap(RE, new StringBuffer("nr.C(").append(buffer != null ? "{...}" : "null").append(',').append(guard).append(')').toString());
        }
    }

    /** Description: Clears the cache array; when requested, first calls acquireBuffer with a size of -2.
     * Params:
     *   collectGarbage - whether to call acquireBuffer(true, -2) first */
    public static void clearBuffers(boolean collectGarbage) {
        try {
            if (collectGarbage) {
                acquireBuffer(true, -2);
            }

            cache = null;
        } catch (RuntimeException RE) {
            throw ErrorWrapper.wrap(RE, new StringBuffer("nr.A(").append(collectGarbage).append(')').toString());
        }
    }

    /**
     * It starts as four ints, and releaseBuffer and clearBuffers only ever set it to null.
     */
    static int[] cache = new int[4];
}
