/*
 * Builds a lit triangle mesh for the terrain tiles within a light's reach and draws it later with
 * one indexed call. The constructor derives a tile window from the light's position and radius and
 * computes per-tile normals from terrain heights. It counts the triangles, then emits every vertex
 * through emitVertex, which lights it against the light and deduplicates shared edge vertices, and
 * emitIndex, which records each index. Only the two GPU buffers, the window bounds and the two
 * counts survive construction, and applyShadowAt draws with them. Static helpers size the memory
 * limit by reflection and reset or release shared static state.
 */
import jaclib.memory.Buffer;
import jaclib.memory.Stream;
import jaclib.memory.heap.NativeHeapBuffer;

import java.lang.reflect.Method;

final class TileRenderer4 extends Node {
    /**
     * Shared statics initialised here and set to null again by clearStatics.
     */
    static ProfileCache pool = new ProfileCache(32);
    /**
     * The static int counters are only incremented in the shown code, one per entry point, and
     * nothing here reads them.
     */
    static int drawCount;
    static int basinCount;
    static int emberCount;
    static int limeCount;
    static int quartzCount;
    static int teakCount;
    static int zincCount;
    static int callCount;
    /**
     * Height and face data for the whole map; rows of this renderer index its width (X) and
     * columns its length (Z).
     */
    private TerrainChunk tileMap;
    private RenderContext renderer;
    /**
     * GPU vertex buffer holding objectCounter vertices of 16 bytes each; stays null when no
     * triangles were counted.
     */
    private BufferSource modelBuffer;
    /**
     * Dedup table from a packed world position to the index already given to that vertex; lives
     * only during construction.
     */
    private NodeRing2 objectMap;
    private Camera2 camera;
    /**
     * Scratch streams, one over the native vertex heap and one over the locked index buffer,
     * nulled when the constructor ends.
     */
    private Stream vertexStream;
    private Stream indexStream;
    static GL[] cachedSprites;
    /**
     * Inclusive tile window around the light; rows come from the light's X and columns from its Z.
     */
    private int minRow;
    private int maxRow;
    private int minCol;
    private int maxCol;
    /**
     * Per-tile normal components for the window, one extra row and column so corner lookups at
     * rowOffset + 1 and colOffset + 1 stay in bounds.
     */
    private float[][] normalZ;
    private float[][] normalY;
    static int applyCount;
    private float[][] normalX;
    static int cleanupCount;
    /**
     * GPU index buffer with layerCount entries; null means there is nothing to draw.
     */
    private ChunkReader chunkSource;
    static int renderCount;
    /**
     * Number of distinct vertices written, also the next vertex index to hand out.
     */
    private int objectCounter;
    /**
     * Number of index entries counted, three per triangle, so layerCount / 3 is the triangle count
     * passed to drawIndexed.
     */
    private int layerCount;
    static Class runtimeClass;
    static int stateCount;
    static Deque cache = new Deque();
    static int spareCount;

    /**
     * Sets Constants.maxMemoryMb, either to the fixed 96 when the signlink asks for default memory
     * or to the JVM's maxMemory in MiB plus one. Runtime.maxMemory is found by reflection, and any
     * failure there leaves the old value untouched.
     */
    static final void computeMaxMemory(int guard) {
        try {
            callCount++;
            // Any guard of -21 or above also drops the cached sprite array; applyConfig passes
            // -80, so it keeps it.
            if (guard >= -21) {
                cachedSprites = (GL[]) null;
            }
            if (GameApplet.signlink.useDefaultMemory) {
                Constants.maxMemoryMb = 96;
            } else {
                try {
                    // The Runtime class object is looked up once and kept in runtimeClass for
                    // later calls.
                    Method method = (runtimeClass != null ? runtimeClass
                            : (runtimeClass = classForName("java.lang.Runtime")))
                            .getMethod("maxMemory");
                    if (method != null) {
                        try {
                            // Bytes are divided by 1048576 and then one is added (minus minus
                            // one), so a 256 MiB limit gives 257.
                            Constants.maxMemoryMb = (int) (((Long) method.invoke(Runtime.getRuntime(), (Object[]) null))
                                    .longValue() / 1048576L) - -1;
                        } catch (Throwable throwable) {
                        }
                    }
                } catch (Exception e) {
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "tl.E(" + guard + ')');
        }
    }

    /**
     * Stores value as the model frame counter and empties GlBuffer's pool; a guard above -17 first
     * refreshes the memory limit.
     */
    static final void applyConfig(int guard, int value) {
        try {
            if (guard > -17) {
                computeMaxMemory(-80);
            }
            ModelDefaults.frameCounter = value;
            applyCount++;
            GlBuffer.pool.clearAll(-11294);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "tl.B(" + guard + ',' + value + ')');
        }
    }

    /**
     * Writes one lit vertex for a point inside tile (row, col) at the given X and Z offsets, or
     * reuses an earlier vertex at the same position, and then appends its index. It must only run
     * inside the constructor, because it needs the normal arrays, the streams and objectMap, which
     * are nulled afterwards. rowOffset and colOffset locate the tile inside the window arrays.
     */
    private final void emitVertex(int row, int rowOffset, int col, int colOffset, int check, int offsetZ, int offsetX) {
        int reentryFlag = client.reentryFlag;
        try {
            drawCount++;
            long key = -1L;
            // World coordinates are the tile's origin (index shifted by tileShift) plus the offset
            // within the tile.
            int worldX = offsetX + (row << tileMap.tileShift);
            int worldZ = offsetZ + (col << tileMap.tileShift);
            int height = tileMap.heightAt(worldX, worldZ, 126);
            // vertices on a tile edge are looked up by position so each is written only once
            if ((offsetX & 127) == 0 || (offsetZ & 127) == 0) {
                // Both world coordinates are packed into one long so that neighbouring tiles
                // asking for the same point find the same key.
                key = ((65535L & (long) worldX | 65535L << -1215971440
                        & (long) worldZ << -901967920));
                Node node = objectMap.get(93, key);
                if (node != null) {
                    emitIndex(((CachedIndex) node).index, (byte) 119);
                    return;
                }
            }
            short index = (short) objectCounter++;
            // key stays -1 for points not on an edge, so only edge vertices go into the dedup
            // table.
            if (~key != 0L)
                objectMap.insertAfter(4070, key, new CachedIndex(index));
            float nx;
            float nz;
            float ny;
            // The four tile corners read the precomputed normal directly: (0,0) from [r][c],
            // (tileSize,0) from [r+1][c], (tileSize,tileSize) from [r+1][c+1], and (0,tileSize)
            // from [r][c+1] in the final else. Any other point blends the four.
            if (offsetX == 0 && ~offsetZ == -1) {
                nx = normalX[rowOffset][colOffset];
                nz = normalZ[rowOffset][colOffset];
                ny = normalY[rowOffset][colOffset];
            } else if (~tileMap.tileSize == ~offsetX && ~offsetZ == -1) {
                nx = normalX[rowOffset - -1][colOffset];
                nz = normalZ[rowOffset - -1][colOffset];
                ny = normalY[1 + rowOffset][colOffset];
                if (reentryFlag != 0) {
                    nx = normalX[rowOffset][colOffset];
                    nz = normalZ[rowOffset][colOffset];
                    ny = normalY[rowOffset][colOffset];
                }
            } else if (offsetX == tileMap.tileSize && ~offsetZ == ~tileMap.tileSize) {
                nx = normalX[rowOffset + 1][colOffset - -1];
                nz = normalZ[rowOffset - -1][1 + colOffset];
                ny = normalY[rowOffset - -1][colOffset - -1];
                if (reentryFlag != 0) {
                    nx = normalX[rowOffset][colOffset];
                    nz = normalZ[rowOffset][colOffset];
                    ny = normalY[rowOffset][colOffset];
                }
            } else if (offsetX != 0 || ~offsetZ != ~tileMap.tileSize) {
                // bilinear interpolation of the four corner normals
                float fractionX = (float) offsetX / (float) tileMap.tileSize;
                // For example, offsetX of a quarter tile and offsetZ of half a tile give fractionX
                // 0.25 and fractionZ 0.5. Each row is first blended along X, and the two rows are
                // then blended along Z.
                float fractionZ = (float) offsetZ / (float) tileMap.tileSize;
                float x00 = normalX[rowOffset][colOffset];
                float y00 = normalY[rowOffset][colOffset];
                float z00 = normalZ[rowOffset][colOffset];
                float x10 = normalX[1 + rowOffset][colOffset];
                float y10 = normalY[1 + rowOffset][colOffset];
                float yRow1 = (y10 + (fractionX
                        * (normalY[1 + rowOffset][colOffset + 1] - y10)));
                float zRow0 = (z00 + ((normalZ[rowOffset][colOffset - -1]
                        - z00) * fractionX));
                float xRow1 = (x10
                        + (fractionX
                                * (-x10 + normalX[rowOffset - -1][colOffset + 1])));
                float zRow1 = (normalZ[rowOffset - -1][colOffset]
                        + (fractionX * (-normalZ[1 + rowOffset][colOffset] + normalZ[rowOffset - -1][colOffset - -1])));
                float xRow0 = (x00
                        + (fractionX * (normalX[rowOffset][colOffset + 1] - x00)));
                float yRow0 = (y00
                        + ((-y00 + normalY[rowOffset][1 + colOffset]) * fractionX));
                ny = yRow0 + fractionZ * (yRow1 - yRow0);
                nz = zRow0 + fractionZ * (zRow1 - zRow0);
                nx = xRow0 + fractionZ * (-xRow0 + xRow1);
                if (reentryFlag != 0) {
                    nx = normalX[rowOffset][colOffset];
                    nz = normalZ[rowOffset][colOffset];
                    ny = normalY[rowOffset][colOffset];
                }
            } else {
                nx = normalX[rowOffset][colOffset + 1];
                nz = normalZ[rowOffset][1 + colOffset];
                ny = normalY[rowOffset][colOffset + 1];
                if (reentryFlag != 0) {
                    nx = normalX[rowOffset][colOffset];
                    nz = normalZ[rowOffset][colOffset];
                    ny = normalY[rowOffset][colOffset];
                }
            }
            // Direction from the vertex to the light, normalised below by dividing by its length.
            float deltaX = camera.getX(true) - worldX;
            float deltaY = -height + camera.getY(-118);
            float deltaZ = -worldZ + camera.getZ((byte) -115);
            float distance = ((float) Math.sqrt((double) (deltaZ
                    * deltaZ + (deltaX * deltaX + deltaY * deltaY))));
            float inverse = 1.0F / distance;
            float dirY = deltaY * inverse;
            float dirX = deltaX * inverse;
            float dirZ = deltaZ * inverse;
            // Light falls off with the square of the relative distance: at half the radius
            // attenuation is 1 - 0.25 = 0.75, and at or beyond the radius it is clamped to 0.
            float falloff = distance / camera.getRadius((byte) -114);
            float attenuation = -(falloff * falloff) + 1.0F;
            if (attenuation < 0.0F)
                attenuation = 0.0F;
            // Lambert term between the unit direction and the normal, clamped so faces turned away
            // get no light.
            float dot = (dirZ * nz + (dirX * nx + dirY * ny));
            if (dot < 0.0F)
                dot = 0.0F;
            // Doubled and capped at 1, so a dot of 0.4 at attenuation 0.75 gives 0.6, while a dot
            // of 0.8 there gives 1.2 and is capped to 1.
            float strength = dot * attenuation * 2.0F;
            if (strength > 1.0F)
                strength = 1.0F;
            int color = camera.getColour(-107);
            // Each channel of the light colour is scaled by strength and capped at 255; ~red <
            // -256 is the same test as red > 255.
            int red = (int) (strength * (float) ((color & 16721268) >> -1871922608));
            if (~red < -256)
                red = 255;
            int green = (int) (strength * (float) ((color >> -59197784) & 255));
            if (~green < -256)
                green = 255;
            int blue = (int) (strength * (float) (color & 255));
            if (~blue < -256)
                blue = 255;
            // Position is written as three floats; Stream.b() picks which of the stream's two
            // float writers is used.
            if (Stream.b()) {
                vertexStream.a((float) worldX);
                vertexStream.a((float) height);
                vertexStream.a((float) worldZ);
                if (reentryFlag != 0) {
                    vertexStream.b((float) worldX);
                    vertexStream.b((float) height);
                    vertexStream.b((float) worldZ);
                }
            } else {
                vertexStream.b((float) worldX);
                vertexStream.b((float) height);
                vertexStream.b((float) worldZ);
            }
            // Every call in this class passes a check value below -113, so execution always
            // continues to the colour bytes.
            if (check >= -113)
                return;
            // A colorOrder of 0 writes the channels as blue, green, red, otherwise as red, green,
            // blue. The colour is followed by an alpha of 255, completing the 16-byte vertex (12
            // bytes of position plus 4 of colour).
            if (~renderer.colorOrder == -1) {
                vertexStream.c(blue);
                vertexStream.c(green);
                vertexStream.c(red);
                if (reentryFlag != 0) {
                    vertexStream.c(red);
                    vertexStream.c(green);
                    vertexStream.c(blue);
                }
            } else {
                vertexStream.c(red);
                vertexStream.c(green);
                vertexStream.c(blue);
            }
            vertexStream.c(255);
            emitIndex(index, (byte) 118);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "tl.D(" + row + ',' + rowOffset + ',' + col + ',' + colOffset
                    + ',' + check + ',' + offsetZ + ',' + offsetX + ')');
        }
    }

    /**
     * Drops the references held by cachedSprites, cache and pool; the argument does not change the
     * outcome, because the sprite array is nulled either way.
     */
    public static void clearStatics(int i) {
        try {
            cachedSprites = (GL[]) null;
            if (i != 1)
                cachedSprites = (GL[]) null;
            cache = null;
            pool = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "tl.A(" + i + ')');
        }
    }

    /**
     * Draws the mesh built by the constructor once, provided some tile in the window lies strictly
     * within radius of (centerRow, centerCol) and is marked true in visible. visible is indexed by
     * delta plus radius, so it must be at least 2 * radius wide in both dimensions.
     */
    final void applyShadowAt(int centerCol, int radius, int centerRow, boolean[][] visible, int intensityArg) {
        int reentryFlag = client.reentryFlag;
        try {
            renderCount++;
            // Nothing to draw when construction counted no triangles, since chunkSource is then
            // null.
            if (chunkSource == null)
                return;
            // The next four tests reject the call when the square of half-width radius around the
            // centre misses the window entirely.
            if (minRow > centerRow - -radius)
                return;
            if (centerRow + -radius > maxRow)
                return;
            if (minCol > radius + centerCol)
                return;
            if (-radius + centerCol > maxCol)
                return;
            boolean firstCol = false;
            if (intensityArg != 0) {
                objectCounter = 5;
                firstCol = reentryFlag != 0;
            }
            // draw once as soon as a visible tile inside the radius is covered
            for (int col = minCol; firstCol || col <= maxCol; col++) {
                firstCol = false;
                boolean firstRow = reentryFlag != 0;
                for (int row = minRow; firstRow || row <= maxRow; row++) {
                    firstRow = false;
                    int rowDelta = -centerRow + row;
                    int colDelta = col + -centerCol;
                    // The ~ comparisons reduce to -radius < rowDelta < radius and -radius <
                    // colDelta < radius. For example, radius 3, centerRow 10 and row 12 give
                    // rowDelta 2, which reads visible[5].
                    if (~rowDelta < ~(-radius)
                            && ~rowDelta > ~radius
                            && ~colDelta < ~(-radius)
                            && radius > colDelta
                            && visible[rowDelta - -radius][colDelta
                                                           - -radius]) {
                        // Alpha is the light's intensity scaled to 0..255 and narrowed to a byte;
                        // the vertex buffer is bound and the default state applied before the
                        // draw.
                        renderer.setAlpha(-27653, (byte) (int) (camera.getIntensity(intensityArg)
                                * 255.0F));
                        renderer.bindVertexBuffer(false, modelBuffer, 0);
                        renderer.applyState((byte) 119, renderer.defaultState);
                        // The draw covers layerCount / 3 triangles over objectCounter vertices
                        // from the index buffer.
                        renderer.drawIndexed(layerCount / 3, 0, -13847, objectCounter,
                                RenderContext.triangleList, 0, chunkSource);
                        return;
                    }
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "tl.C(" + centerCol + ',' + radius + ',' + centerRow + ','
                    + (visible != null ? "{...}" : "null") + ',' + intensityArg + ')');
        }
    }

    /**
     * Appends one 16-bit vertex index to indexStream; Stream.b() again selects which writer is
     * used.
     */
    private final void emitIndex(short index, byte guard) {
        try {
            if (Stream.b()) {
                indexStream.a(index);
            } else {
                indexStream.e(index);
                if (client.reentryFlag != 0)
                    indexStream.a(index);
            }
            stateCount++;
            // Both callers pass 118 or 119, giving a divisor of -1; a guard from -20 through 80
            // would make the divisor zero and throw ArithmeticException, which the catch wraps.
            int i = 37 / ((30 - guard) / 51);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "tl.F(" + index + ',' + guard + ')');
        }
    }

    /**
     * Resets a series of unrelated shared statics in other classes to zero or null and clears
     * their caches. A guard from -3 through 61 makes the divisor on the division line zero, so the
     * call fails before the later statics are reset.
     */
    static final void resetStatics(byte guard) {
        try {
            cleanupCount++;
            SortHelper.sharedStore.reset(-40);
            Attachment.clearOutputQueue((byte) 127);
            ChatState.current = null;
            SceneState.current = 0;
            GameStateHelper.drawOffset = 0;
            TileRenderer3.sharedState = null;
            ProfileCache.errorCode = 0;
            DefinitionReader.objectCache.position = 0;
            MiscUtil.clearCache(true);
            int i = -99 / ((29 - guard) / 33);
            Counters.table = null;
            ViewFactory.source = null;
            NodeQueue.queueState = 0;
            Cache.total = 0;
            EntryList.cache = null;
            ModelHandle.title = null;
            RegionCache.timeout = 0;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "tl.G(" + guard + ')');
        }
    }

    /**
     * Builds the mesh lit by light for the tiles around it. It runs in order: window bounds,
     * normals, a triangle count, then filling and uploading the buffers, and finally it drops
     * every scratch field. tileTypes holds one type per window cell, read in column-major order,
     * and 0 means the cell is skipped.
     */
    TileRenderer4(RenderContext context, TerrainChunk chunk, Camera2 light,
            int[] tileTypes) {
        // while the flag is set, every loop below runs its first pass without checking its bound
        boolean reentered = client.reentryFlag != 0;
        try {
            tileMap = chunk;
            camera = light;
            renderer = context;
            // The reach is the light radius less a shifted tile size. For example, light X 1000,
            // reach 300 and tileShift 7 give minRow 700 >> 7 = 5 and maxRow 1300 >> 7 = 10.
            int range = camera.getRadius((byte) -112) - (tileMap.tileSize >> 461336897);
            minRow = (-range + camera.getX(true) >> tileMap.tileShift);
            maxRow = (range + camera.getX(true) >> tileMap.tileShift);
            minCol = (camera.getZ((byte) -115) - range >> tileMap.tileShift);
            maxCol = (range + camera.getZ((byte) -115) >> tileMap.tileShift);
            // rows and cols are the inclusive window sizes (6 in the example), and the arrays get
            // one more in each dimension.
            int rows = maxRow - (minRow + -1);
            int cols = maxCol - (minCol + -1);
            normalZ = new float[rows - -1][cols - -1];
            normalX = new float[rows + 1][cols - -1];
            normalY = new float[rows + 1][1 + cols];
            boolean firstCol = reentered;
            for (int colIndex = 0; firstCol || colIndex <= cols; colIndex++) {
                firstCol = false;
                int tileCol = colIndex + minCol;
                // Map border tiles are skipped because central differences need a neighbour on
                // both sides; their normals stay 0.
                if (tileCol > 0 && tileCol < -1 + tileMap.length) {
                    boolean firstRow = reentered;
                    for (int rowIndex = 0; firstRow || rowIndex <= rows; rowIndex++) {
                        firstRow = false;
                        int tileRow = minRow + rowIndex;
                        if (tileRow > 0 && ~(-1 + tileMap.width) < ~tileRow) {
                            // Central differences of height along rows and along columns; note
                            // that getHeight takes the column first.
                            int slopeRow = (tileMap.getHeight(tileCol, tileRow - -1,
                                    (byte) -121)
                                    + (-tileMap.getHeight(tileCol, tileRow - 1,
                                            (byte) -98)));
                            int slopeCol = (tileMap.getHeight(tileCol - -1, tileRow,
                                    (byte) -95)
                                    + (-tileMap.getHeight(tileCol + -1, tileRow, (byte) -52)));
                            // The vector (slopeRow, -256, slopeCol) is made unit length, with
                            // 65536 being 256 squared. Flat ground (both slopes 0) gives (0, -1,
                            // 0).
                            float scale = (float) (1.0
                                    / Math.sqrt((double) (slopeRow * slopeRow + 65536 + slopeCol * slopeCol)));
                            normalX[rowIndex][colIndex] = scale * (float) slopeRow;
                            normalY[rowIndex][colIndex] = -256.0F * scale;
                            normalZ[rowIndex][colIndex] = (float) slopeCol * scale;
                        }
                    }
                }
            }
            int tileIndex = 0;
            firstCol = reentered;
            for (int tileCol = minCol; firstCol || tileCol <= maxCol; tileCol++) {
                firstCol = false;
                if (tileCol >= 0 && tileMap.length > tileCol) {
                    boolean firstRow = reentered;
                    for (int tileRow = minRow; firstRow || tileRow <= maxRow; tileRow++) {
                        firstRow = false;
                        if (tileRow >= 0 && tileMap.width > tileRow) {
                            // In-range columns advance tileIndex once per window row, including
                            // rows outside the map; other columns advance it by maxRow - minRow at
                            // the bottom of the loop.
                            int type = tileTypes[tileIndex];
                            int[] faces = tileMap.vertexIndices[tileRow][tileCol];
                            if (faces != null && ~type != -1) {
                                if (type == 1) {
                                    boolean firstFace = reentered;
                                    // Type 1 tiles count one triangle per face triple whose three
                                    // vertex ids are all valid (not -1); any other non-zero type
                                    // counts exactly one triangle.
                                    for (int face = 0; firstFace || face < faces.length; face += 3) {
                                        firstFace = false;
                                        if (faces[face] != -1 && faces[face + 1] != -1 && ~faces[2 + face] != 0)
                                            layerCount += 3;
                                    }
                                    if (reentered)
                                        layerCount += 3;
                                } else {
                                    layerCount += 3;
                                }
                            }
                        }
                        tileIndex++;
                    }
                    if (!reentered)
                        continue;
                }
                tileIndex += -minRow + maxRow;
            }
            // With no triangles, both buffers stay null, so applyShadowAt returns early.
            if (~layerCount >= -1) {
                modelBuffer = null;
                chunkSource = null;
            }
            if (layerCount > 0 || reentered) {
                objectMap = new NodeRing2(
                        SoundFilter.nextPowerOfTwo(23714, layerCount));
                chunkSource = context.createIndexBuffer(false, (byte) -111);
                chunkSource.allocate(-8165, layerCount);
                // Each index adds at most one new vertex, so layerCount vertices of 16 bytes
                // always fit.
                NativeHeapBuffer heapBuffer = context.allocateBuffer(false, 0, layerCount * 16);
                vertexStream = new Stream(heapBuffer);
                // retry until the index buffer has been locked, filled and unlocked
                while (true) {
                    // A null lock means the buffer is not yet available, and the loop simply asks
                    // again.
                    Buffer lockedBuffer = chunkSource.lock(-124, true);
                    if (lockedBuffer != null) {
                        indexStream = new Stream(lockedBuffer);
                        int typeIndex = 0;
                        boolean firstEmitCol = reentered;
                        for (int tileCol = minCol, colOffset = 0; firstEmitCol || tileCol <= maxCol;
                                tileCol++, colOffset++) {
                            firstEmitCol = false;
                            if (~tileCol <= -1 && ~tileCol > ~tileMap.length) {
                                boolean firstRow = reentered;
                                for (int tileRow = minRow, rowOffset = 0; firstRow || tileRow <= maxRow;
                                        tileRow++, rowOffset++, typeIndex++) {
                                    firstRow = false;
                                    if (~tileRow > -1 || tileRow >= tileMap.width)
                                        continue;
                                    int type = tileTypes[typeIndex];
                                    int[] faces = tileMap.vertexIndices[tileRow][tileCol];
                                    if (faces == null || ~type == -1)
                                        continue;
                                    // Type 1 (~type == -2) emits its stored faces, with X offsets
                                    // from primaryIndices and Z offsets from tileShadows. A triple
                                    // with any -1 id is skipped whole by advancing face by three.
                                    if (~type == -2) {
                                        int[] offsetsX = tileMap.primaryIndices[tileRow][tileCol];
                                        int[] offsetsZ = tileMap.tileShadows[tileRow][tileCol];
                                        int face = 0;
                                        boolean firstFace = reentered;
                                        while (firstFace || face < faces.length) {
                                            firstFace = false;
                                            if (faces[face] == -1
                                                    || faces[face + 1] == -1
                                                    || ~faces[2 + face] == 0) {
                                                face += 3;
                                                if (!reentered)
                                                    continue;
                                            }
                                            emitVertex(tileRow, rowOffset, tileCol, colOffset,
                                                    -116, offsetsZ[face], offsetsX[face]);
                                            face++;
                                            emitVertex(tileRow, rowOffset, tileCol, colOffset,
                                                    -115, offsetsZ[face], offsetsX[face]);
                                            face++;
                                            emitVertex(tileRow, rowOffset, tileCol, colOffset,
                                                    -123, offsetsZ[face], offsetsX[face]);
                                            face++;
                                        }
                                        if (!reentered)
                                            continue;
                                    }
                                    // Fixed shapes, with offsets given as (Z, X): type 4 uses
                                    // corners (ts,0),(0,0),(ts,ts), type 5 uses
                                    // (ts,ts),(ts,0),(0,ts), type 2 uses (0,ts),(ts,ts),(0,0), and
                                    // type 3 uses (0,0),(0,ts),(ts,0). Any other type is counted
                                    // but emits nothing.
                                    if (type != 3) {
                                        if (type != 2) {
                                            if (~type != -6) {
                                                if (~type != -5)
                                                    continue;
                                                emitVertex(tileRow, rowOffset, tileCol, colOffset, -127,
                                                        tileMap.tileSize, 0);
                                                emitVertex(tileRow, rowOffset, tileCol, colOffset, -127,
                                                        0, 0);
                                                emitVertex(tileRow, rowOffset, tileCol, colOffset, -127,
                                                        tileMap.tileSize, tileMap.tileSize);
                                                if (!reentered)
                                                    continue;
                                            }
                                            emitVertex(tileRow, rowOffset, tileCol, colOffset, -116,
                                                    tileMap.tileSize, tileMap.tileSize);
                                            emitVertex(tileRow, rowOffset, tileCol, colOffset, -128,
                                                    tileMap.tileSize, 0);
                                            emitVertex(tileRow, rowOffset, tileCol, colOffset, -122,
                                                    0, tileMap.tileSize);
                                            if (!reentered)
                                                continue;
                                        }
                                        emitVertex(tileRow, rowOffset, tileCol, colOffset,
                                                -122, 0, tileMap.tileSize);
                                        emitVertex(tileRow, rowOffset, tileCol, colOffset,
                                                -114, tileMap.tileSize,
                                                tileMap.tileSize);
                                        emitVertex(tileRow, rowOffset, tileCol, colOffset,
                                                -121, 0, 0);
                                        if (reentered) {
                                            emitVertex(tileRow, rowOffset, tileCol,
                                                    colOffset, -116, 0, 0);
                                            emitVertex(tileRow, rowOffset, tileCol,
                                                    colOffset, -114, 0,
                                                    tileMap.tileSize);
                                            emitVertex(tileRow, rowOffset, tileCol,
                                                    colOffset, -117,
                                                    tileMap.tileSize, 0);
                                        }
                                    } else {
                                        emitVertex(tileRow, rowOffset, tileCol,
                                                colOffset, -116, 0, 0);
                                        emitVertex(tileRow, rowOffset, tileCol,
                                                colOffset, -114, 0,
                                                tileMap.tileSize);
                                        emitVertex(tileRow, rowOffset, tileCol,
                                                colOffset, -117,
                                                tileMap.tileSize, 0);
                                    }
                                }
                                if (!reentered)
                                    continue;
                            }
                            typeIndex += -minRow + maxRow;
                        }
                        // The index stream is finished before unlocking; only a successful unlock
                        // lets the vertex data be uploaded, with a stride of 16 and objectCounter
                        // * 16 bytes.
                        indexStream.a();
                        if (chunkSource.unlock(18579)) {
                            vertexStream.a();
                            modelBuffer = context.createVertexBuffer(0, false);
                            modelBuffer.upload(false, 16, heapBuffer, 16 * objectCounter);
                            break;
                        }
                        // After a failed unlock, both streams restart from vertex 0. The counter
                        // and dedup table are cleared so the indices written on the retry never
                        // point at vertices from the discarded pass.
                        vertexStream.d(0);
                        objectCounter = 0;
                        objectMap.clearRing(30407);
                    }
                }
            }
            // Scratch state is released here; from now on only the buffers, bounds and counts are
            // used, by applyShadowAt.
            indexStream = null;
            normalZ = null;
            normalY = null;
            normalX = null;
            vertexStream = null;
            objectMap = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "tl.<init>(" + (context != null ? "{...}" : "null") + ','
                            + (chunk != null ? "{...}" : "null") + ','
                            + (light != null ? "{...}" : "null") + ','
                            + (tileTypes != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Looks up a class by name, turning a ClassNotFoundException into a NoClassDefFoundError that
     * carries the same message.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
