/**
 * Holds a sprite's origin, frame, offsets, flags and layer mode; copy makes a new sprite that
 * keeps the origin and layer mode and takes a new frame, offset and flags. Most of the class is
 * static helpers that count their calls and rethrow any RuntimeException wrapped with their
 * arguments. renderScene is the main path: it sets the tile window around the camera and builds
 * visibility grids, or installs an all-visible grid when culling is off. It then draws the visible
 * tiles in one or two passes and balances the split between two workers.
 */
final class ParticleSprite {

    int   sizeA;
    ParticleSprite next;
    int   cursorX;
    int   cursorY;
    int   flags;
    static int allocCount;
    int   width;
    int   height;
    static int drawCount;
    static int copyCount;
    int   depth;
    static int lastMode;
    static int spareCount;
    int   frameIndex;
    private int originX;

    /**
     * The new sprite keeps this sprite's originX and layerMode; a non-zero reload first calls
     * loadSprites, whose returned array is dropped.
     */
    final ParticleSprite copy(int flags, int frameIndex, int offsetX, int reload) {
        try {
            copyCount++;
            if (reload != 0) {
                loadSprites((byte) -105);
            }
            return new ParticleSprite(originX, frameIndex, offsetX, flags, layerMode);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, ("vja.B(" + flags + ',' + frameIndex + ',' + offsetX + ',' + reload + ')'));
        }
    }

    /**
     * Builds a new three-element array of the shared caches on every call; a code below 27 also
     * sets lastMode to -81.
     */
    static final Flags[] loadSprites(byte code) {
        try {
            if (code < 27) {
                lastMode = -81;
            }
            allocCount++;
            return (new Flags[]{CacheLoader.objectCache, MiscUtil.cacheBuffer, RenderTable.cache});
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, ("vja.E(" + code + ')'));
        }
    }

    public static void resetPalette(byte code) {
        try {
            if (code < 93) {
                palette = null;
            }
            palette = null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, ("vja.F(" + code + ')'));
        }
    }

    /**
     * Counts the call in drawCount and loads the layout keyed by this sprite's originX.
     */
    final ComponentLayout findModel(int index) {
        try {
            int probe = 107 % ((2 - index) / 42);
            drawCount++;
            return SampleMixer2.loadResource((byte) -67, originX);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, ("vja.C(" + index + ')'));
        }
    }

    static int[] palette = {2047, 16383, 65535};
    int   offsetX;
    int   offsetY;
    int   offsetZ;
    static int tickCount;
    int   sceneCount;

    /**
     * Sets up the per-frame view window, visibility grids and worker split, then draws the visible
     * tiles. World x and z become tile coordinates by shifting right by SceneObject4.sceneCount.
     * The window spans ViewRange.tickCount tiles on each side of the centre tile and is clamped
     * to the map.
     */
    static final void renderScene(int pass, int x, int state, int z, byte[][][] tileData, int[] values, int[] indexList, int[] colorBuffer, int[] auxBuffer, int[] entityBuffer, int layer, byte mode, int spareA, int spareB, boolean flag, boolean cullFlag, int limit, int detail, boolean extraFlag) {
        // pending stays true only when culling is on and limit is negative, which is the one path
        // that builds occluders below.
        OcclusionState.pending = true;
        // Decides whether the attachment pool is updated later in the frame.
        LightingMap2.dirty = TerrainRenderer.toolkit.getRenderMode() > 0;
        PackedFlagsTable.flagG = cullFlag;
        // The ground and placement tests read the occluders only while culling is on and they are built.
        CullingConfig.active = cullFlag;
        CullingState.ready = false;
        // Tile coordinates of the view centre; for example, x = 5000 with sceneCount 9 is tile 9.
        TextureSlot.countE = x >> SceneObject4.sceneCount;
        SelectionState.targetX = z >> SceneObject4.sceneCount;
        SceneTile.viewX = x;
        EntryNode.viewZ = z;
        WidgetGroup.viewY = state;
        SceneGroup.minTileX = TextureSlot.countE - ViewRange.tickCount;
        if (SceneGroup.minTileX < 0) {
            // Records how many window tiles fall off the low edge of the map. For example, centre
            // 3 with tickCount 25 gives -22, so updateCount is 22 and minTileX is 0.
            FrameQueue.updateCount = -SceneGroup.minTileX;
            SceneGroup.minTileX = 0;
        } else {
            FrameQueue.updateCount = 0;
        }
        TileBounds.minY = SelectionState.targetX - ViewRange.tickCount;
        if (TileBounds.minY < 0) {
            CrcTables.originX = -TileBounds.minY;
            TileBounds.minY = 0;
        } else {
            CrcTables.originX = 0;
        }
        // The upper bounds are clamped to the map size, ViewState.pendingIndex by SceneBounds.columns,
        // and carry no offset.
        TimedNode.dirty = TextureSlot.countE + ViewRange.tickCount;
        if (TimedNode.dirty > ViewState.pendingIndex) {
            TimedNode.dirty = ViewState.pendingIndex;
        }
        TextBox.pendingMode = SelectionState.targetX + ViewRange.tickCount;
        if (TextBox.pendingMode > SceneBounds.columns) {
            TextBox.pendingMode = SceneBounds.columns;
        }
        // The originals are saved so they can be put back at the end after the culling-off branch
        // swaps in the all-true grid.
        boolean[][] savedDirty = GlBuffer.dirtyRanges;
        boolean[][] savedMask = TextureUtil.mask;
        if (PackedFlagsTable.flagG) {
            // Build the visibility grid for the tiles around the view centre.
            for (int dx = 0; dx < ViewRange.tickCount + ViewRange.tickCount + 2; dx++) {
                // left holds this column's clip flags two rows back and cur the current row.
                // lookupCache holds the previous column, and each entry is overwritten only after
                // its last read. Each cell's flag uses its four corner tiles.
                int left = 0;
                int cur = 0;
                for (int dy = 0; dy < ViewRange.tickCount + ViewRange.tickCount + 2; dy++) {
                    if (dy > 1) {
                        Camera.lookupCache[dy - 2] = left;
                    }
                    left = cur;
                    int tileX = TextureSlot.countE - ViewRange.tickCount + dx;
                    int tileY = SelectionState.targetX - ViewRange.tickCount + dy;
                    if (tileX >= 0 && tileY >= 0 && tileX < ViewState.pendingIndex && tileY < SceneBounds.columns) {
                        int px = tileX << SceneObject4.sceneCount;
                        int pz = tileY << SceneObject4.sceneCount;
                        // The column tested for each tile runs from the lowest table's height,
                        // minus 1000 << (sceneCount - 7) (4000 when sceneCount is 9), to the level
                        // 0 height plus xCallCount.
                        int floor = SpriteCache2.spriteTable[SpriteCache2.spriteTable.length - 1].getHeight(tileY, tileX, (byte) -25) - (1000 << SceneObject4.sceneCount - 7);
                        int top = RenderCache2.sprites != null ? RenderCache2.sprites[0].getHeight(tileY, tileX, (byte) -36) + CanvasRendererBase.xCallCount : SpriteCache2.spriteTable[0].getHeight(tileY, tileX, (byte) -94) + CanvasRendererBase.xCallCount;
                        cur = limit >= 0 ? TerrainRenderer.toolkit.computeClipFlags(px, floor, pz, px, top, pz, limit) : TerrainRenderer.toolkit.computeClipFlagsScaled(px, floor, pz, px, top, pz);
                        // A tile is marked visible only when its column has no clip flags set.
                        TextureUtil.mask[dx][dy] = (cur == 0);
                    } else {
                        // Off-map corners get -1, every flag bit set, so they never cause culling
                        // on their own.
                        cur = -1;
                        TextureUtil.mask[dx][dy] = false;
                    }
                    if (dx > 0 && dy > 0) {
                        // A cell is culled only when all four corners share a set clip bit,
                        // meaning all four are outside the same bound.
                        int mask = Camera.lookupCache[dy - 1] & Camera.lookupCache[dy] & left & cur;
                        GlBuffer.dirtyRanges[dx - 1][dy - 1] = (mask == 0);
                    }
                }
                Camera.lookupCache[ViewRange.tickCount + ViewRange.tickCount] = left;
                Camera.lookupCache[ViewRange.tickCount + ViewRange.tickCount + 1] = cur;
            }
            // A non-negative limit uses the plain clip test and skips occluders; otherwise the
            // passed buffers are stored in their shared holders and the occluders are built for
            // layer.
            if (limit >= 0) {
                OcclusionState.pending = false;
            } else {
                ToggleWidget.cachedValues = values;
                ModelParser.indexList = indexList;
                ColorBufferHolder.buffer = colorBuffer;
                AuxBufferHolder.buffer = auxBuffer;
                EntityList.buffer = entityBuffer;
                OcclusionBuilder.build(layer, (byte)96, TerrainRenderer.toolkit);
            }
        } else {
            // Without culling, one all-true grid of (2P+1) by (C+P+1) is allocated once and
            // refilled each frame. It serves as both grids, and the window covers the whole map.
            if (SoundFilter.volumeMap == null) {
                SoundFilter.volumeMap = new boolean[ViewState.pendingIndex + ViewState.pendingIndex + 1][SceneBounds.columns + ViewState.pendingIndex + 1];
            }
            for (int col = 0; col < SoundFilter.volumeMap.length; col++) {
                for (int row = 0; row < SoundFilter.volumeMap[0].length; row++) {
                    SoundFilter.volumeMap[col][row] = true;
                }
            }
            TextureUtil.mask = SoundFilter.volumeMap;
            GlBuffer.dirtyRanges = SoundFilter.volumeMap;
            SceneGroup.minTileX = 0;
            TileBounds.minY = 0;
            TimedNode.dirty = ViewState.pendingIndex;
            TextBox.pendingMode = SceneBounds.columns;
            OcclusionState.pending = false;
        }
        EntityList.updateEntities(TerrainRenderer.toolkit, (byte)-80);
        // When the shared store is not owned, its renderers are drained from the last one onward,
        // and each is unlinked and disposed.
        if (!SortHelper.sharedStore.owner) {
            NodeList nodes = SortHelper.sharedStore.list;
            for (PlayerRenderer renderer = (PlayerRenderer) nodes.takeLast((byte)95); renderer != null; renderer = (PlayerRenderer) nodes.nextCursor(0)) {
                renderer.unlink(30305);
                Base.dispose(renderer, (byte)-33);
            }
        }
        if (LightingMap2.dirty) {
            for (int k = 0; k < Occluders.count; k++) {
                Framebuffer.attachmentPool[k].update(false, pass, flag);
            }
        }
        if (GlBuffer.pending) {
            GlTexture3.scratchBuffer = TerrainRenderer.toolkit.getProjection();
            TerrainRenderer.toolkit.getClip(ShaderCache.bounds);
            // The clip width is split into PacketSender.counter strips, each boundary shifted by
            // its own adjustment. For example, clip 0..800 with two workers gives a boundary of
            // 400 + scratchInts[0].
            int step = (ShaderCache.bounds[2] - ShaderCache.bounds[0]) / PacketSender.counter;
            for (int slot = 0; slot < PacketSender.counter - 1; slot++) {
                DefCache.sharedIndices[slot] = step * (slot + 1) + RadixParser.scratchInts[slot];
            }
            for (int k = 0; k < PassList.entries.length; k++) {
                PassList.entries[k].reset();
            }
        }
        // With tiles present, a first pass draws with fog pushed and the font set enabled, and the
        // workers run before the fog is popped; the second pass at the next draw always runs.
        if (NodeIterator.tiles != null) {
            if (GlBuffer.pending) {
                Cache.flush(0);
            }
            SocketLoader.useFontSet(true);
            TerrainRenderer.toolkit.pushFog(-1, 1583160, 40, 127);
            PacketDecoder.drawVisibleTiles(true, tileData, layer, mode, limit, detail, extraFlag);
            if (GlBuffer.pending) {
                TileLoader.runWorkers();
            }
            TerrainRenderer.toolkit.popFog();
            SocketLoader.useFontSet(false);
        }
        PacketDecoder.drawVisibleTiles(false, tileData, layer, mode, limit, detail, extraFlag);
        if (GlBuffer.pending) {
            for (int k = 0; k < MenuState.tileCount; k++) {
                // LayerValues.current is saved before the flush and restored after the workers
                // run, so the values the workers leave there are replaced.
                ColourLayerImpl.savedValues[k] = LayerValues.current[k];
            }
            Cache.flush(0);
            for (int k = 0; k < PassList.entries.length; k++) {
                PassList.entries[k].reset();
            }
        }
        if (GlBuffer.pending) {
            TileLoader.runWorkers();
            for (int k = 0; k < MenuState.tileCount; k++) {
                LayerValues.current[k] = ColourLayerImpl.savedValues[k];
            }
            // With two workers, the boundary moves one pixel toward the entry with the larger
            // timeBuffer value, giving more width to the other. It never goes past the right clip
            // edge on increase or the left edge on decrease.
            if (NodeCache.workerCount == 2) {
                if (SceneLoader2.timeBuffer[0] < SceneLoader2.timeBuffer[1]) {
                    if (DefCache.sharedIndices[0] + RadixParser.scratchInts[0] < ShaderCache.bounds[2]) {
                        RadixParser.scratchInts[0]++;
                    }
                } else if (SceneLoader2.timeBuffer[0] > SceneLoader2.timeBuffer[1]) {
                    if (DefCache.sharedIndices[0] + RadixParser.scratchInts[0] > ShaderCache.bounds[0]) {
                        RadixParser.scratchInts[0]--;
                    }
                }
            }
        }
        // Only the culling-off branch replaced the grids, so only then are the saved ones
        // restored.
        if (!PackedFlagsTable.flagG) {
            GlBuffer.dirtyRanges = savedDirty;
            TextureUtil.mask = savedMask;
        }
        BatchSorter.finish();
    }

    static int spareValue;
    /** Group of the "p12_full" font in the font archive (GeometryCache.loadTextureArchive finds it). */
    static int p12FullGroup;
    byte layerMode;

    ParticleSprite(int originX, int frameIndex, int offsetX, int flags, byte layerMode) {
        try {
            this.layerMode = layerMode;
            this.originX = originX;
            this.offsetX = offsetX;
            this.flags = flags;
            this.frameIndex = frameIndex;
        } catch (RuntimeException e1) {
            throw ErrorWrapper.wrap(e1, ("vja.<init>(" + originX + ',' + frameIndex + ',' + offsetX + ',' + flags + ',' + layerMode + ')'));
        }
    }

    /**
     * Returns a new array of length shorts copied from source, starting at offset; a null source
     * appears as "null" in the wrapped error.
     */
    static final short[] copyShorts(int length, short[] source, int offset) {
        try {
            tickCount++;
            short[] result = new short[length];
            ArrayUtil.copyShorts(source, offset, result, 0, length);
            return result;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, ("vja.D(" + length + ',' + (source != null ? "{...}" : "null") + ',' + offset + ')'));
        }
    }

    /** x of the scene camera, as ViewState.applyParams last set it for the frame (the hover pick reads it). */
    static int cameraX;
}
