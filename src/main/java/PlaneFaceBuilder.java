/**
 * Turns per-tile wall heights in SceneTiles into merged occluder faces, tears down scene-wide
 * static caches, and carries a small per-instance record whose mode decides isSolidState.
 * buildFaces first empties the used part of FaceStore.sprites. It then negates every positive
 * heightZ and heightX, so a negative value means pending. A second sweep grows each pending tile
 * into a run of matching neighbours along one axis, stores one Occluder for the run, and turns the
 * run's heights positive again so its other tiles are not emitted twice. Every method except
 * clearCaches rethrows any RuntimeException through ErrorWrapper.wrap with a label and its
 * arguments.
 */
final class PlaneFaceBuilder {

    /**
     * Copies the arguments into the fields, whose order differs from the parameter order; tileData
     * appears in the error text only as {...} or null.
     */
    PlaneFaceBuilder(byte mode, int tileX, int levelIndex, int tileZ, int levelCount, int tileY, int flagB, SceneActor tileData) {
        try {
            this.levelIndex = levelIndex;
            this.tileY = tileY;
            this.flagB = flagB;
            this.tileZ = tileZ;
            this.mode = mode;
            this.levelCount = levelCount;
            this.tileX = tileX;
            this.tileData = tileData;
            return;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cda.<init>(" + mode + ',' + tileX + ',' + levelIndex + ',' + tileZ + ',' + levelCount + ',' + tileY + ',' + flagB + ',' + (tileData != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * A guard other than 8390 also clears activeModel. passCounter counts each run, and
     * PixelRenderer.enabled is set only after both sweeps finish without an exception.
     */
    static final void buildFaces(int guard) {
        // when set, every loop runs its first pass before testing its bound
        boolean skipFirstCheck = client.reentryFlag != 0;
        try {
            if (guard != 8390) {
                activeModel = null;
            }
            // Clears only the slots the previous run filled and then resets the count; resetting
            // first would leave old occluders in place.
            boolean indexChecked = !skipFirstCheck;
            for (int index = 0; !indexChecked || index < FaceQueue.unusedCount; index++) {
                indexChecked = true;
                FaceStore.sprites[index] = null;
            }
            passCounter++;
            FaceQueue.unusedCount = 0;
            // mark every positive wall height as pending
            boolean levelChecked = !skipFirstCheck;
            for (int level = 0; !levelChecked || level < MenuState.planeCount; level++) {
                levelChecked = true;
                boolean zChecked = !skipFirstCheck;
                for (int z = 0; !zChecked || z < ViewState.pendingIndex; z++) {
                    zChecked = true;
                    boolean xChecked = !skipFirstCheck;
                    for (int x = 0; !xChecked || x < SceneBounds.columns; x++) {
                        xChecked = true;
                        SceneTile tile = SceneTiles.tiles[level][x][z];
                        if (tile != null) {
                            if (tile.heightZ > 0) {
                                tile.heightZ *= -1;
                            }
                            if (tile.heightX > 0) {
                                tile.heightX *= -1;
                            }
                        }
                    }
                }
            }
            // Uses the same order as the marking sweep: level, then z up to
            // ViewState.pendingIndex, then x up to SceneBounds.columns, indexing
            // tiles[level][x][z].
            levelChecked = !skipFirstCheck;
            for (int level = 0; !levelChecked || level < MenuState.planeCount; level++) {
                levelChecked = true;
                boolean zChecked = !skipFirstCheck;
                for (int z = 0; !zChecked || z < ViewState.pendingIndex; z++) {
                    zChecked = true;
                    boolean xChecked = !skipFirstCheck;
                    for (int x = 0; !xChecked || x < SceneBounds.columns; x++) {
                        xChecked = true;
                        SceneTile tile = SceneTiles.tiles[level][x][z];
                        if (tile != null) {
                            // When the level-0 tile in this column has a link, ground heights for
                            // the face come from the level above lowLevel; a level-0 wall over
                            // such a tile reads cachedSprites[1].
                            boolean useUpperHeights = SceneTiles.tiles[0][x][z] != null && SceneTiles.tiles[0][x][z].link != null;
                            if (tile.heightZ < 0) {
                                int start = z;
                                int end = z;
                                int lowLevel = level;
                                int highLevel = level;
                                SceneTile prev = SceneTiles.tiles[level][x][start - 1];
                                // Ground height at this tile, which every merged neighbour must
                                // share.
                                int height = TileRenderer4.cachedSprites[level].getHeight(z, x, (byte) -38);
                                // extend the run towards lower z
                                for (boolean check = !skipFirstCheck; ; check = true) {
                                    // A neighbour joins only if it exists, is still pending, has
                                    // the same heightZ and offsetX, and stands at the same ground
                                    // height. The next test also needs the ground one step further
                                    // out to match, until the run start reaches 1. Under
                                    // skipFirstCheck the first pass skips the first test but not
                                    // the second.
                                    if (check && !(start > 0 && prev != null && prev.heightZ < 0 && prev.heightZ == tile.heightZ
                                            && prev.offsetX == tile.offsetX
                                            && height == TileRenderer4.cachedSprites[level].getHeight(start - 1, x, (byte) -93))) {
                                        break;
                                    }
                                    if (!(start - 1 <= 0 || TileRenderer4.cachedSprites[level].getHeight(start - 2, x, (byte) -119) == height)) {
                                        break;
                                    }
                                    start--;
                                    prev = SceneTiles.tiles[level][x][start - 1];
                                }
                                // Grows the run towards higher z by the same rules, bounded by
                                // SceneBounds.columns.
                                SceneTile next = SceneTiles.tiles[level][x][1 + end];
                                // extend the run towards higher z
                                for (boolean check = !skipFirstCheck; ; check = true) {
                                    if (check && !(end < SceneBounds.columns && next != null && next.heightZ < 0 && next.heightZ == tile.heightZ
                                            && tile.offsetX == next.offsetX
                                            && TileRenderer4.cachedSprites[level].getHeight(end + 1, x, (byte) -5) == height)) {
                                        break;
                                    }
                                    if (!(SceneBounds.columns <= 1 + end || height == TileRenderer4.cachedSprites[level].getHeight(end + 2, x, (byte) -92))) {
                                        break;
                                    }
                                    end++;
                                    next = SceneTiles.tiles[level][x][end + 1];
                                }
                                // lowLevel and highLevel both stay equal to level, so span is
                                // always 1 and each face covers one level.
                                int span = 1 - lowLevel + highLevel;
                                int startHeight = TileRenderer4.cachedSprites[useUpperHeights ? 1 + lowLevel : lowLevel].getHeight(start, x, (byte) -76);
                                // The pending height is negative and is added to the ground, so
                                // heightZ -240 over ground 16 gives a top of -224.
                                int startTop = tile.heightZ * span + startHeight;
                                int endHeight = TileRenderer4.cachedSprites[useUpperHeights ? lowLevel + 1 : lowLevel].getHeight(end + 1, x, (byte) -79);
                                int endTop = endHeight + tile.heightZ * span;
                                // The face lies at constant x, offsetX past the tile edge, so all
                                // four x corners share one value while z runs from the run start
                                // to its end.
                                int worldX = x << SceneObject4.sceneCount;
                                // With a shift of 7, start 3 and end 5, startZ is 384 and endZ is
                                // 640 plus CanvasRendererBase.xCallCount.
                                int startZ = start << SceneObject4.sceneCount;
                                int endZ = CanvasRendererBase.xCallCount + (end << SceneObject4.sceneCount);
                                // Type 1 marks a face built from heightZ. The count is read and
                                // then increased, so the new face takes the next free slot.
                                FaceStore.sprites[FaceQueue.unusedCount++] = new Occluder(1, highLevel, worldX + tile.offsetX, worldX + tile.offsetX, worldX + tile.offsetX, tile.offsetX + worldX, startHeight, endHeight, endTop, startTop, startZ, endZ, endZ, startZ);
                                // restore the sign of the tiles merged into this face
                                boolean flipLevelChecked = !skipFirstCheck;
                                // Tiles from start to end, the current one included, become
                                // positive again, so the scan skips them later and each run yields
                                // one Occluder.
                                for (int flipLevel = lowLevel; !flipLevelChecked || flipLevel <= highLevel; flipLevel++) {
                                    flipLevelChecked = true;
                                    boolean flipChecked = !skipFirstCheck;
                                    for (int flipZ = start; !flipChecked || flipZ <= end; flipZ++) {
                                        flipChecked = true;
                                        SceneTiles.tiles[flipLevel][x][flipZ].heightZ *= -1;
                                    }
                                }
                            }
                            // Merges along x for heightX in the same way. Neighbours must match
                            // heightX and offsetZ, the run is bounded by ViewState.pendingIndex,
                            // and the face lies at constant z.
                            if (tile.heightX < 0) {
                                int start = x;
                                int end = x;
                                int lowLevel = level;
                                int highLevel = level;
                                SceneTile prev = SceneTiles.tiles[level][start - 1][z];
                                int height = TileRenderer4.cachedSprites[level].getHeight(z, x, (byte) -8);
                                // extend the run towards lower x
                                for (boolean check = !skipFirstCheck; ; check = true) {
                                    if (check && !(start > 0 && prev != null && prev.heightX < 0 && prev.heightX == tile.heightX
                                            && prev.offsetZ == tile.offsetZ
                                            && TileRenderer4.cachedSprites[level].getHeight(z, start - 1, (byte) -75) == height)) {
                                        break;
                                    }
                                    if (!(start - 1 <= 0 || height == TileRenderer4.cachedSprites[level].getHeight(z, start - 2, (byte) -102))) {
                                        break;
                                    }
                                    start--;
                                    prev = SceneTiles.tiles[level][start - 1][z];
                                }
                                SceneTile next = SceneTiles.tiles[level][end + 1][z];
                                // extend the run towards higher x
                                for (boolean check = !skipFirstCheck; ; check = true) {
                                    if (check && !(end < ViewState.pendingIndex && next != null && next.heightX < 0 && next.heightX == tile.heightX
                                            && next.offsetZ == tile.offsetZ
                                            && height == TileRenderer4.cachedSprites[level].getHeight(z, end + 1, (byte) -14))) {
                                        break;
                                    }
                                    if (!(end + 1 >= ViewState.pendingIndex || height == TileRenderer4.cachedSprites[level].getHeight(z, 2 + end, (byte) -29))) {
                                        break;
                                    }
                                    end++;
                                    next = SceneTiles.tiles[level][1 + end][z];
                                }
                                int span = highLevel + (-lowLevel + 1);
                                int startHeight = TileRenderer4.cachedSprites[useUpperHeights ? lowLevel + 1 : lowLevel].getHeight(z, start, (byte) -54);
                                int startTop = tile.heightX * span + startHeight;
                                int endHeight = TileRenderer4.cachedSprites[useUpperHeights ? lowLevel + 1 : lowLevel].getHeight(z, end + 1, (byte) -119);
                                int endTop = tile.heightX * span + endHeight;
                                int startX = start << SceneObject4.sceneCount;
                                int endX = (end << SceneObject4.sceneCount) + CanvasRendererBase.xCallCount;
                                int worldZ = z << SceneObject4.sceneCount;
                                // Type 2 marks a heightX face; x runs from startX to endX while
                                // all four z corners equal the tile's z plus offsetZ.
                                FaceStore.sprites[FaceQueue.unusedCount++] = new Occluder(2, highLevel, startX, endX, endX, startX, startHeight, endHeight, endTop, startTop, worldZ + tile.offsetZ, tile.offsetZ + worldZ, worldZ + tile.offsetZ, tile.offsetZ + worldZ);
                                // restore the sign of the tiles merged into this face
                                boolean flipLevelChecked = !skipFirstCheck;
                                for (int flipLevel = lowLevel; !flipLevelChecked || flipLevel <= highLevel; flipLevel++) {
                                    flipLevelChecked = true;
                                    boolean flipChecked = !skipFirstCheck;
                                    for (int flipX = start; !flipChecked || flipX <= end; flipX++) {
                                        flipChecked = true;
                                        SceneTiles.tiles[flipLevel][flipX][z].heightX *= -1;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            PixelRenderer.enabled = true;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cda.E(" + guard + ')');
        }
    }

    /**
     * Returns true only for mode 2 or 3, because ~2 is -3 and ~3 is -4 and every other mode fails
     * both tests. Each call is counted in stepCounter, and a nonzero guard also sets flagB to -64.
     */
    final boolean isSolidState(int guard) {
        try {
            if (guard != 0) {
                flagB = -64;
            }
            stepCounter++;
            if (~mode != -3 && ~mode != -4) {
                return false;
            }
            return true;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cda.B(" + guard + ')');
        }
    }

    /**
     * With flag set it first calls itself with false, so either way activeModel and emptyCache end
     * up null.
     */
    public static void clearStatics(boolean flag) {
        try {
            if (flag) {
                clearStatics(false);
            }
            activeModel = null;
            emptyCache = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cda.D(" + flag + ')');
        }
    }

    /**
     * Tears down the loaded scene. The grid loops use ViewState.pendingIndex and SceneBounds.columns,
     * so those must still match the sizes the arrays were built with.
     */
    static final void clearCaches() {
        // Each grid entry is released before its slot is nulled, and then the whole grid is
        // dropped.
        if (SceneObjects.grid != null) {
            for (int i = 0; i < SceneObjects.grid.length; i++) {
                for (int j = 0; j < ViewState.pendingIndex; j++) {
                    for (int k = 0; k < SceneBounds.columns; k++) {
                        if (SceneObjects.grid[i][j][k] != null)
                            SceneObjects.grid[i][j][k].release(-125);
                        SceneObjects.grid[i][j][k] = null;
                    }
                }
            }
        }
        SceneObjects.grid = null;
        TileRenderer4.cachedSprites = null;
        // Same release-then-drop pass for NodeIterator.tiles.
        if (NodeIterator.tiles != null) {
            for (int i = 0; i < NodeIterator.tiles.length; i++) {
                for (int j = 0; j < ViewState.pendingIndex; j++) {
                    for (int k = 0; k < SceneBounds.columns; k++) {
                        if (NodeIterator.tiles[i][j][k] != null)
                            NodeIterator.tiles[i][j][k].release(-74);
                        NodeIterator.tiles[i][j][k] = null;
                    }
                }
            }
        }
        NodeIterator.tiles = null;
        RenderCache2.sprites = null;
        SceneTiles.tiles = null;
        SpriteCache.cachedSprites = null;
        GlBuffer.dirtyRanges = null;
        TextureUtil.mask = null;
        Camera.lookupCache = null;
        OcclusionMap.visible = null;
        ColourLayerImpl.planeVisibility = null;
        SceneResetter.resetScene(0);
        if (Framebuffer.attachmentPool != null) {
            // Only the first Occluders.count slots are cleared, so the count is reset after
            // this loop, not before.
            for (int i = 0; i < Occluders.count; i++)
                Framebuffer.attachmentPool[i] = null;
            Occluders.count = 0;
        }
        RenderCache2.entities = null;
        StreamSortUtil.entries = null;
        StaticEntities.heads = null;
        // These two arrays are emptied in place instead of being dropped. Their counters are reset
        // only when the array exists.
        if (Projectile.cachedSprites != null) {
            for (int i = 0; i < Projectile.cachedSprites.length; i++)
                Projectile.cachedSprites[i] = null;
            TextRenderer.drawCount = 0;
        }
        if (ObjectDef.shapeCache != null) {
            for (int i = 0; i < ObjectDef.shapeCache.length; i++)
                ObjectDef.shapeCache[i] = null;
            FlushState.count = 0;
        }
        if (Framebuffer.attachmentPool != null) {
            // cacheTable is zeroed rather than dropped, and only when Framebuffer.attachmentPool
            // exists.
            for (int i = 0; i < Occluders.count; i++)
                Framebuffer.attachmentPool[i] = null;
            // Zeroes cacheTable over planeCount levels using the same grid sizes as the passes
            // above.
            for (int i = 0; i < MenuState.planeCount; i++) {
                for (int j = 0; j < ViewState.pendingIndex; j++) {
                    for (int k = 0; k < SceneBounds.columns; k++)
                        DelayTimer.cacheTable[i][j][k] = 0L;
                }
            }
            Occluders.count = 0;
        }
        ByteCodec.initPool((byte) -123);
        // Points the shared store back at sharedFlags and then resets it.
        SortHelper.sharedStore = SortHelper.sharedFlags;
        SortHelper.sharedStore.reset(-127);
        GlTexture3.byteCache = null;
        EffectMessageType.tileColors = null;
        ViewFactory.palette = null;
        // Threads and toolkit state are shut down before toolkit is set to null, because both
        // toolkit calls need it.
        if (WorkerPool.workers != null) {
            RenderThreads.shutdown();
            TerrainRenderer.toolkit.setThreadCount(1);
            TerrainRenderer.toolkit.bindContext(0);
        }
        if (ModelCache.models != null)
            ModelCache.models = null;
        TerrainRenderer.toolkit = null;
    }

    /**
     * Returns TickCounters.cycle. Any guard other than 95 also sets idCounter to 86.
     */
    static final int getCounter(byte guard) {
        try {
            if (guard != 95) {
                idCounter = 86;
            }
            // Also counts each call in typeCounter.
            typeCounter++;
            return TickCounters.cycle;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cda.A(" + guard + ')');
        }
    }

    /**
     * isSolidState returns true only for 2 and 3.
     */
    byte mode;
    int levelIndex;
    SoundBank mapRef;
    int tileX;
    int levelCount;
    SoundSource tileOwner;
    int tileZ;
    int flagB;
    int tileY;
    Sound nodeRef;
    SampleBank listRef;
    SceneActor tileData;
    /**
     * Number of isSolidState calls.
     */
    static int stepCounter;
    /**
     * Number of getCounter calls.
     */
    static int typeCounter;
    /**
     * Cleared by clearStatics, and by buildFaces when its guard is not 8390.
     */
    static Rasterizer activeModel;
    /**
     * Number of buildFaces runs that got past clearing FaceStore.sprites.
     */
    static int passCounter;
    /**
     * Created when the class loads; clearStatics sets it to null.
     */
    static BufferPool2 emptyCache = new BufferPool2();
    static int idCounter = 0;
    static int resetCounter;

    /** Event count of the last change that the twenty-first handlers of the components react to. */
    static int changeCycle;
}
