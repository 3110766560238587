/**
 * Builds and draws a lit patch of terrain around a camera, and also holds static helpers for
 * reading a region packet, resolving class names and queueing an access change. The constructor
 * derives a tile window from the camera position and radius, computes per-tile normals from
 * neighbouring heights, counts the indices it will need, then emits triangles through addVertex.
 * addVertex shares edge vertices through a position-keyed cache, lights each vertex against the
 * camera, and appends position and colour bytes plus an index via addIndex. Once the buffers are
 * handed to the renderer as an index set and geometry, the scratch arrays and cache are dropped.
 * render then tests the window against a visibility grid and issues a single draw call.
 */
final class TerrainModel extends Node {

	/** The game connection that was lost (GameStateHelper.resetInterface moves ObjectRenderer.owner here before state 13). */
	static NetConnection lostConnection;
    /**
     * Lowest tile row of the window, taken from camera Z; minX..maxX bound rows while minY..maxY
     * bound columns, taken from camera X.
     */
    private int minX;
    private GlRenderer renderer;
    /**
     * Incremented by addIndex after each index is written.
     */
    static int addIndexCalls;
    static int applyAccessCalls;
    private Camera2 camera;
    static int readRegionCalls;
    private TerrainRenderer terrain;
    private int maxX;
    /**
     * Position attribute: three components read at byte offset 0 of each 16-byte vertex.
     */
    private VertexAttribute populated;
    /**
     * Colour attribute: four components read at byte offset 12 of each 16-byte vertex, just after
     * the three position floats.
     */
    private VertexAttribute colorAttribute;
    /**
     * Vertex byte buffer holding 16 bytes per vertex; it only exists while the constructor runs.
     */
    private ByteWriter specialMapSprites;
    private int maxY;
    /**
     * One normal component per grid corner, indexed [column][row] relative to minY and minX;
     * tileWidth and tileDepth hold the other two components.
     */
    private float[][] normalZ;
    static int renderCalls;
    /**
     * Cleared to null by reset.
     */
    static WidgetDefaults widgetDefaults = new WidgetDefaults(26, 4);
    private Geometry geometry;
    private IndexSet indexSet;
    /**
     * Index byte buffer with two bytes per index; it only exists while the constructor runs.
     */
    private ByteReader trimString;
    static ClassLoaderHelper classLoaderHelper;
    private int minY;
    static int addVertexCalls;
    private float[][] tileWidth;
    static int classLookupCalls;
    /**
     * Maps a packed row/column key to the index of a vertex already written, so shared tile-edge
     * vertices are emitted once.
     */
    private NodeRing2 vertexCache;
    /**
     * Number of indices counted before the buffers are built; render also uses it as the draw
     * count.
     */
    private int indexCount;
    private float[][] tileDepth;
    /**
     * Next vertex index to hand out; addVertex casts it to short.
     */
    private int vertexCount;

    /**
     * Reads a region packet in this order: mode int, flag byte, base short, base X, base Y, then
     * bit-packed chunk templates, then four key ints per region. The read order must follow the
     * packet layout exactly.
     */
    static final void readRegionData(byte guard) {
        int debugFlag = client.reentryFlag;
        try {
            readRegionCalls++;
            // The mode int comes first and goes straight into AccessList.current.
            AccessList.current = DefinitionReader.objectCache.readIntAlt(92);
            boolean flag = DefinitionReader.objectCache.readUnsignedByteAdd(255) == 1;
            int baseValue = DefinitionReader.objectCache.readShortAlt((byte) 64);
            int baseX = DefinitionReader.objectCache.readUnsignedShortAlt((byte) 103);
            int baseY = DefinitionReader.objectCache.readUnsignedShortAlt((byte) 73);
            // The state update and map-data load use the base value before any template bits are
            // read.
            StateManager.updateState((byte) -20);
            MapRegionLoader2.loadMapData(baseValue, -2);
            DefinitionReader.objectCache.startBitAccess(-109);
            // One bit per chunk tells whether a 26 bit template follows
            boolean check = debugFlag == 0;
            // One entry per 8x8-tile chunk over 4 planes; -1 marks an empty chunk, and the second
            // pass skips those.
            for (int plane = 0; !check || plane < 4; plane++) {
                check = true;
                boolean checkX = debugFlag == 0;
                for (int x = 0; !checkX || x < ViewState.pendingIndex >> 3; x++) {
                    checkX = true;
                    boolean checkY = debugFlag == 0;
                    for (int y = 0; !checkY || y < SceneBounds.columns >> 3; y++) {
                        checkY = true;
                        if (DefinitionReader.objectCache.readBits(1, 1) == 1) {
                            SceneArea.zones[plane][x][y] = DefinitionReader.objectCache.readBits(26, 1);
                            if (debugFlag != 0) {
                                SceneArea.zones[plane][x][y] = -1;
                            }
                        } else {
                            SceneArea.zones[plane][x][y] = -1;
                        }
                    }
                }
            }
            // Bit access must end before the byte-aligned key ints are read.
            DefinitionReader.objectCache.endBitAccess((byte) -84);
            // Each region carries four 4-byte ints, so the remaining bytes divided by 16 give the
            // region count; for example, 48 bytes left give 3 regions, and any remainder is
            // dropped by integer division.
            int regionCount = (FrameSequence.size - DefinitionReader.objectCache.position) / 16;
            BitDecoder.tables = new int[regionCount][4];
            check = debugFlag == 0;
            for (int region = 0; !check || region < regionCount; region++) {
                check = true;
                boolean checkKey = debugFlag == 0;
                for (int part = 0; !checkKey || part < 4; part++) {
                    checkKey = true;
                    BitDecoder.tables[region][part] = DefinitionReader.objectCache.readInt(-16516);
                }
            }
            // Per-region arrays are sized from the key block; the distinct regions found below are
            // written from index 0, so their number must not exceed regionCount.
            DelayedInputStream.pendingIds = new int[regionCount];
            FaceKeys.regionIds = new int[regionCount];
            SceneState4.tileData = new byte[regionCount][];
            ModelNameSet.mapFileIds = new int[regionCount];
            LocLoader.byteCache = new byte[regionCount][];
            Rasterizer3.tables = new byte[regionCount][];
            SpriteCache.cachedBytes = new byte[regionCount][];
            ClanSettingsUpdater.palette = null;
            int ignored = 74 / ((guard - 15) / 44);
            TextureNames.secondaryLandFileIds = new int[regionCount];
            ModelTextureNames.secondaryMapFileIds = new int[regionCount];
            MinimapRenderer.lookupTable = null;
            // Counts distinct regions listed so far; it is the shared index into all the parallel
            // per-region arrays.
            int found = 0;
            check = debugFlag == 0;
            for (int plane = 0; !check || plane < 4; plane++) {
                check = true;
                boolean checkX = debugFlag == 0;
                for (int x = 0; !checkX || x < ViewState.pendingIndex >> 3; x++) {
                    checkX = true;
                    boolean checkY = debugFlag == 0;
                    for (int y = 0; !checkY || y < SceneBounds.columns >> 3; y++) {
                        checkY = true;
                        int template = SceneArea.zones[plane][x][y];
                        if (template != -1) {
                            // The region id packs one value derived from the template into its low
                            // byte and a second value into the bits above, so chunks in the same
                            // map square produce the same id.
                            int regionId = ((template >> 3) & 0x7ff) / 8
                                    + (((0xffcce9 & template) >> 14) / 8 << 8);
                            // Skip regions that were already listed
                            boolean checkSearch = debugFlag == 0;
                            // Linear search over the ids already listed; a repeat becomes -1, so
                            // each region gets exactly one slot and the parallel arrays stay
                            // aligned.
                            for (int i = 0; !checkSearch || i < found; i++) {
                                checkSearch = true;
                                if (FaceKeys.regionIds[i] == regionId) {
                                    regionId = -1;
                                    if (debugFlag == 0) {
                                        break;
                                    }
                                }
                            }
                            if (regionId != -1) {
                                FaceKeys.regionIds[found] = regionId;
                                // Splits the id back into the two coordinates used in the archive
                                // names.
                                int mapX = (0xff1d & regionId) >> 8;
                                int mapY = 0xff & regionId;
                                // Group ids are looked up by name with prefixes m, l, um and ul;
                                // for example, coordinates 50 and 53 give the name "m50_53".
                                ModelNameSet.mapFileIds[found] = ObjectDefinition2.archive.getGroupId(false, "m" + mapX + "_" + mapY);
                                DelayedInputStream.pendingIds[found] = ObjectDefinition2.archive.getGroupId(false, "l" + mapX + "_" + mapY);
                                ModelTextureNames.secondaryMapFileIds[found] = ObjectDefinition2.archive.getGroupId(false,
                                        "um" + mapX + "_" + mapY);
                                TextureNames.secondaryLandFileIds[found] = ObjectDefinition2.archive.getGroupId(false,
                                        "ul" + mapX + "_" + mapY);
                                found++;
                            }
                        }
                    }
                }
            }
            // Runs only after every region's file ids are filled in, with the base coordinates and
            // flag read at the start.
            TerrainLoader.buildRegion((byte) -87, baseX, flag, baseY, 11);
        } catch (RuntimeException runtimeexception) {
            // Runtime failures are rethrown wrapped with a method tag and the guard value.
            throw ErrorWrapper.wrap(runtimeexception, "wp.D(" + guard + ')');
        }
    }

    /**
     * Draws the whole patch at most once per call; the window is compared on columns against
     * centerColumn and on rows against centerRow, and the early returns cover a missing index set
     * and a window that misses the square of half-width radius.
     */
    final void render(int centerColumn, int radius, int centerRow, int dummy, boolean[][] visible) {
        int debugFlag = client.reentryFlag;
        try {
            renderCalls++;
            if (this.indexSet == null)
                return;
            if (this.minY > radius + centerColumn)
                return;
            if (this.maxY < centerColumn - radius)
                return;
            if (radius + centerRow < this.minX)
                return;
            if (this.maxX < centerRow - radius)
                return;
            int ignored = -106 / ((dummy - 61) / 47);
            boolean check = debugFlag == 0;
            for (int tileRow = this.minX; !check || tileRow <= this.maxX; tileRow++) {
                check = true;
                boolean checkColumn = debugFlag == 0;
                for (int tileColumn = this.minY; !checkColumn || tileColumn <= this.maxY; tileColumn++) {
                    checkColumn = true;
                    // The visible grid is indexed [dx + radius][dz + radius]; with the strict
                    // bounds below, indices run from 1 to 2*radius - 1, so the grid needs at least
                    // 2*radius entries per side (for example, radius 25 and dx -3 gives index 22).
                    int dx = tileColumn - centerColumn;
                    int dz = tileRow - centerRow;
                    // Drawn once if any covered tile is visible
                    if (-radius < dx && radius > dx && dz > -radius && dz < radius
                            && visible[dx + radius][radius + dz]) {
                        // Camera intensity scaled to 0..255 goes into the top byte of the
                        // environment colour; an intensity of 0.5 gives 127 shifted left 24 bits.
                        this.renderer.setTexEnvColor(5634, (int) (255.0F * this.camera.getIntensity(0)) << 24);
                        // Only the position and colour attributes are bound, which matches the
                        // 16-byte vertex layout.
                        this.renderer.bindVertexArrays(null, this.populated, this.colorAttribute, null, (byte) 11);
                        this.renderer.drawElements(false, 0, 4, this.indexCount, this.indexSet);
                        // Returning here keeps the draw to one call even when many covered tiles
                        // are visible.
                        return;
                    }
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "wp.A(" + centerColumn + ',' + radius + ',' + centerRow + ',' + dummy + ','
                            + (visible != null ? "{...}" : "null") + ')');
        }
    }

    static final Class classForName(String name, byte guard) throws ClassNotFoundException {
        try {
            classLookupCalls++;
            if (name.equals("B"))
                return byte.class;
            if (name.equals("I"))
                return int.class;
            if (guard > -15)
                reset(114);
            if (name.equals("S"))
                return short.class;
            if (name.equals("J"))
                return long.class;
            if (name.equals("Z"))
                return boolean.class;
            if (name.equals("F"))
                return float.class;
            if (name.equals("D"))
                return double.class;
            if (name.equals("C"))
                return char.class;
            return Class.forName(name);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "wp.E(" + (name != null ? "{...}" : "null") + ',' + guard + ')');
        }
    }

    /**
     * Appends one index as two bytes: writeShortLE when the renderer is not in packed format,
     * writeShort otherwise.
     */
    private final void addIndex(byte guard, short index) {
        try {
            if (!renderer.packedFormat) {
                trimString.writeShortLE(124, index);
                if (client.reentryFlag != 0) {
                    trimString.writeShort(index, -32466);
                }
            } else {
                trimString.writeShort(index, -32466);
            }
            addIndexCalls++;
            // Geometry is cleared only when guard is above -127; every call in this class passes
            // -128, so the geometry is left in place.
            if (guard <= -127)
                return;
            geometry = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "wp.G(" + guard + ',' + index + ')');
        }
    }

    /**
     * Looks up the state change keyed by id, sets its primary value to guard - 1 and queues it;
     * with guard 1 the lookup key argument is 1 ^ 0xffffff9b = -102, primary becomes 0, and reset
     * is not called.
     */
    static final void applyAccessLevel(int id, int guard) {
        try {
            applyAccessCalls++;
            if (guard != 1)
                reset(-83);
            StateChange change = AccessList.lookup(guard ^ 0xffffff9b, (long) id, 17);
            change.primary = guard - 1;
            change.queue(0);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "wp.C(" + id + ',' + guard + ')');
        }
    }

    /**
     * Emits or reuses one vertex at the given offsets inside a tile: the position comes from the
     * tile coordinates shifted by tileShift plus the offsets, the height from the terrain, and the
     * normal from the constructor's grids. The vertex is lit against the camera and its index is
     * written.
     */
    private final void addVertex(int row, int rowOffset, int columnOffset, int tileRow, int tileColumn, int column,
                                 int dummy) {
        int debugFlag = client.reentryFlag;
        try {
            addVertexCalls++;
            long key = -1L;
            int pointColumn = columnOffset + (tileColumn << terrain.tileShift);
            int pointRow = rowOffset + (tileRow << terrain.tileShift);
            int height = terrain.heightAt(pointColumn, pointRow, 60);
            // Vertices on tile edges are shared and looked up by position
            if ((columnOffset & 0x7f) == 0 || (rowOffset & 0x7f) == 0) {
                // Packs the row into the upper 16 bits and the column into the lower 16 bits; for
                // example, row 3 and column 640 give 0x30280.
                key = 65535L << 16 & (long) pointRow << 16 | pointColumn & 0xffffL;
                Node node = vertexCache.get(121, key);
                if (node != null) {
                    // A cached vertex only gets its index written again, with no new vertex bytes.
                    this.addIndex((byte) -128, ((CachedIndex) node).index);
                    return;
                }
            }
            // Indices beyond 32767 wrap to negative short values through the cast.
            short index = (short) vertexCount++;
            if (key != -1L) {
                vertexCache.insertAfter(4070, key, new CachedIndex(index));
            }
            float nx;
            float ny;
            float nz;
            // A corner offset takes the normal stored at that corner: (0,0) uses [column][row],
            // column offset tileSize with row 0 uses [column+1][row], tileSize on both uses
            // [column+1][row+1], and row offset tileSize with column 0 uses [column][row+1]. Any
            // other offset interpolates between the four.
            normal: {
                if (columnOffset != 0 || rowOffset != 0) {
                    if (terrain.tileSize != columnOffset || rowOffset != 0) {
                        if (terrain.tileSize == columnOffset && rowOffset == terrain.tileSize) {
                            ny = this.tileDepth[column + 1][row + 1];
                            nz = this.normalZ[column + 1][row + 1];
                            nx = this.tileWidth[column + 1][row + 1];
                            if (debugFlag == 0) {
                                break normal;
                            }
                        }
                        if (columnOffset == 0 && rowOffset == terrain.tileSize) {
                            nx = this.tileWidth[column][row + 1];
                            ny = this.tileDepth[column][row + 1];
                            nz = this.normalZ[column][row + 1];
                            if (debugFlag == 0) {
                                break normal;
                            }
                        }
                        // Bilinear blend: it first interpolates along rows by fz at the near and
                        // far column edges, then across columns by fx. With tileSize 128 and
                        // offsets of column 64 and row 32, fx is 0.5 and fz is 0.25.
                        float fx = (float) columnOffset / terrain.tileSize;
                        float fz = (float) rowOffset / terrain.tileSize;
                        float x00 = this.tileWidth[column][row];
                        float y00 = this.tileDepth[column][row];
                        float z00 = this.normalZ[column][row];
                        float x10 = this.tileWidth[column + 1][row];
                        float y10 = this.tileDepth[column + 1][row];
                        float xNear = x00 + (this.tileWidth[column][row + 1] - x00) * fz;
                        float xFar = x10 + fz * (this.tileWidth[column + 1][row + 1] - x10);
                        float z10 = this.normalZ[column + 1][row];
                        float yFar = y10 + (this.tileDepth[column + 1][row + 1] - y10) * fz;
                        float zNear = z00 + (this.normalZ[column][row + 1] - z00) * fz;
                        float yNear = y00 + (this.tileDepth[column][row + 1] - y00) * fz;
                        float zFar = z10 + (this.normalZ[column + 1][row + 1] - z10) * fz;
                        nx = (xFar - xNear) * fx + xNear;
                        ny = yNear + fx * (yFar - yNear);
                        nz = fx * (zFar - zNear) + zNear;
                        if (debugFlag == 0) {
                            break normal;
                        }
                    }
                    nx = this.tileWidth[column + 1][row];
                    ny = this.tileDepth[column + 1][row];
                    nz = this.normalZ[column + 1][row];
                    if (debugFlag != 0) {
                        nx = this.tileWidth[column][row];
                        ny = this.tileDepth[column][row];
                        nz = this.normalZ[column][row];
                    }
                } else {
                    nx = this.tileWidth[column][row];
                    ny = this.tileDepth[column][row];
                    nz = this.normalZ[column][row];
                }
            }
            // Vector from the point to the camera, normalised by its length for the diffuse term.
            float dx = camera.getX(true) - pointColumn;
            float dy = camera.getY(127) - height;
            float dz = camera.getZ((byte) -115) - pointRow;
            float distance = (float) Math.sqrt(dy * dy + dx * dx + dz * dz);
            float inverse = 1.0F / distance;
            float unitZ = dz * inverse;
            float unitX = dx * inverse;
            float unitY = dy * inverse;
            int ignored = -96 / ((dummy + 75) / 51);
            // Distance falloff is 1 - (d/r)^2, clamped at 0; a point at half the camera radius
            // gets 0.75.
            float ratio = distance / camera.getRadius((byte) -122);
            float falloff = 1.0F - ratio * ratio;
            if (falloff < 0.0F) {
                falloff = 0.0F;
            }
            // Back-facing normals are clamped to 0. The lit value doubles falloff times dot and
            // caps at 1, so falloff 0.75 with dot 0.8 gives 1.2, which is capped to 1.
            float dot = nx * unitX + ny * unitY + nz * unitZ;
            if (dot < 0.0F) {
                dot = 0.0F;
            }
            float intensity = 2.0F * (falloff * dot);
            if (intensity > 1.0F) {
                intensity = 1.0F;
            }
            // Each channel is taken from the camera colour and scaled by the intensity; the 255
            // clamps bound the byte written.
            int color = camera.getColour(-85);
            int red = (int) (((0xff2d80 & color) >> 16) * intensity);
            if (red > 255) {
                red = 255;
            }
            int green = (int) (intensity * ((color & 0xff21) >> 8));
            if (green > 255) {
                green = 255;
            }
            int blue = (int) (intensity * (0xff & color));
            if (blue > 255) {
                blue = 255;
            }
            // The three position floats are written little-endian unless the renderer uses packed
            // format. With the four colour bytes after them, each vertex is 16 bytes, matching the
            // geometry stride and the attribute offsets 0 and 12.
            if (!this.renderer.packedFormat) {
                specialMapSprites.writeFloatLittleEndian((float) pointColumn, -1001058736);
                specialMapSprites.writeFloatLittleEndian((float) height, -1001058736);
                specialMapSprites.writeFloatLittleEndian((float) pointRow, -1001058736);
                if (debugFlag != 0) {
                    specialMapSprites.writeFloatBigEndian(-126, (float) pointColumn);
                    specialMapSprites.writeFloatBigEndian(-88, (float) height);
                    specialMapSprites.writeFloatBigEndian(-80, (float) pointRow);
                }
            } else {
                specialMapSprites.writeFloatBigEndian(-126, (float) pointColumn);
                specialMapSprites.writeFloatBigEndian(-88, (float) height);
                specialMapSprites.writeFloatBigEndian(-80, (float) pointRow);
            }
            specialMapSprites.writeByte(red, 31);
            specialMapSprites.writeByte(green, 87);
            specialMapSprites.writeByte(blue, 121);
            // Alpha is always fully opaque.
            specialMapSprites.writeByte(255, 112);
            // The index is written after the vertex bytes, so it matches the vertex just appended.
            this.addIndex((byte) -128, index);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "wp.B(" + row + ',' + rowOffset + ',' + columnOffset + ',' + tileRow + ',' + tileColumn + ','
                            + column + ',' + dummy + ')');
        }
    }

    /**
     * Clears both static fields; any guard other than 27199 then also calls applyAccessLevel.
     */
    public static void reset(int guard) {
        try {
            widgetDefaults = null;
            classLoaderHelper = null;
            if (guard == 27199)
                return;
            applyAccessLevel(-96, 53);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "wp.F(" + guard + ')');
        }
    }

    /**
     * Builds the patch from the tile types supplied in row-major window order. tileTypes needs an
     * entry for every index visited, and a tile is drawn only when its type is non-zero and the
     * terrain has face data for it.
     */
    TerrainModel(GlRenderer renderer, TerrainRenderer terrain, Camera2 camera, int[] tileTypes) {
        super();
        int debugFlag = client.reentryFlag;
        try {
            this.camera = camera;
            this.renderer = renderer;
            this.terrain = terrain;
            // The radius is shortened by half a tile before bounds are taken. With radius 1000,
            // tileSize 128, tileShift 7 and camera X 6400, this gives 936, minY 5464 >> 7 = 42,
            // maxY 7336 >> 7 = 57 and 16 columns.
            int radius = this.camera.getRadius((byte) -115) - (terrain.tileSize >> 1);
            this.minY = this.camera.getX(true) - radius >> terrain.tileShift;
            this.maxY = this.camera.getX(true) + radius >> terrain.tileShift;
            this.minX = this.camera.getZ((byte) -115) - radius >> terrain.tileShift;
            this.maxX = radius + this.camera.getZ((byte) -115) >> terrain.tileShift;
            int columns = 1 + (this.maxY - this.minY);
            int rows = 1 + (this.maxX - this.minX);
            // Each grid is one larger than the tile count on both axes, because addVertex reads
            // the far corner at [column+1][row+1].
            this.tileDepth = new float[columns + 1][rows + 1];
            this.normalZ = new float[columns + 1][rows + 1];
            this.tileWidth = new float[columns + 1][rows + 1];
            // Normals from the height differences of neighbouring tiles
            boolean check = debugFlag == 0;
            for (int row = 0; !check || row <= rows; row++) {
                check = true;
                int tileRow = row + this.minX;
                // Only tiles with neighbours on both sides get a normal; border tiles keep zero
                // vectors, so vertices that use those grid entries light to black.
                if (tileRow > 0 && tileRow < this.terrain.width - 1) {
                    boolean checkColumn = debugFlag == 0;
                    for (int column = 0; !checkColumn || column <= columns; column++) {
                        checkColumn = true;
                        int tileColumn = column + this.minY;
                        if (tileColumn > 0 && this.terrain.width - 1 > tileColumn) {
                            int slopeColumn = terrain.getHeight(tileRow, tileColumn + 1, (byte) -98)
                                    - terrain.getHeight(tileRow, tileColumn - 1, (byte) -128);
                            int slopeRow = terrain.getHeight(tileRow + 1, tileColumn, (byte) -115)
                                    - terrain.getHeight(tileRow - 1, tileColumn, (byte) -123);
                            // Normalises (slopeColumn, -256, slopeRow), since 65536 is 256
                            // squared; flat ground with both slopes 0 gives f = 1/256 and the
                            // normal (0, -1, 0).
                            float f = (float) (1.0 / Math.sqrt(slopeColumn * slopeColumn - (-65536 - slopeRow * slopeRow)));
                            this.tileWidth[column][row] = slopeColumn * f;
                            this.tileDepth[column][row] = f * -256.0F;
                            this.normalZ[column][row] = slopeRow * f;
                        }
                    }
                }
            }
            // Count the indices needed for the drawn tiles
            int typeIndex = 0;
            check = debugFlag == 0;
            for (int tileRow = this.minX; !check || tileRow <= this.maxX; tileRow++) {
                check = true;
                countRow: {
                    // Rows outside the terrain add no indices but still advance typeIndex so later
                    // rows read the right tile types.
                    if (tileRow < 0 || tileRow >= terrain.width) {
                        typeIndex += this.maxY - this.minY;
                        if (debugFlag == 0) {
                            break countRow;
                        }
                    }
                    boolean checkColumn = debugFlag == 0;
                    for (int tileColumn = this.minY; !checkColumn || tileColumn <= this.maxY; tileColumn++) {
                        checkColumn = true;
                        countTile: {
                            if (tileColumn >= 0 && terrain.width > tileColumn) {
                                // Type 0 and tiles without face data add nothing; type 1 adds
                                // three indices per complete face; any other type adds one
                                // triangle.
                                int type = tileTypes[typeIndex];
                                int[] faces = terrain.tileZs[tileColumn][tileRow];
                                if (faces != null && type != 0) {
                                    if (type != 1) {
                                        this.indexCount += 3;
                                        if (debugFlag == 0) {
                                            break countTile;
                                        }
                                    }
                                    boolean checkFace = debugFlag == 0;
                                    for (int face = 0; !checkFace || face < faces.length; ) {
                                        checkFace = true;
                                        // Faces come in groups of three entries, and a face counts
                                        // only if none of them is -1; the build loop applies the
                                        // same test, so the buffer sizes match what is written.
                                        if (faces[face] != -1 && faces[face + 1] != -1 && faces[face + 2] != -1) {
                                            this.indexCount += 3;
                                        }
                                        face += 3;
                                    }
                                }
                            }
                        }
                        typeIndex++;
                    }
                }
            }
            buildBuffers: {
                if (this.indexCount > 0) {
                    // Sizes allow two bytes per index and 16 bytes per vertex, since each index
                    // adds at most one vertex; the cache size comes from nextPowerOfTwo on
                    // indexCount.
                    this.trimString = new ByteReader(this.indexCount * 2);
                    this.specialMapSprites = new ByteWriter(this.indexCount * 16);
                    this.vertexCache = new NodeRing2(SoundFilter.nextPowerOfTwo(23714, this.indexCount));
                    int tileIndex = 0;
                    // Row and column count from 0 inside the window and index the normal grids,
                    // while tileRow and tileColumn address the terrain.
                    int row = 0;
                    check = debugFlag == 0;
                    for (int tileRow = this.minX; !check || tileRow <= this.maxX; tileRow++) {
                        check = true;
                        if (tileRow >= 0 && tileRow < terrain.width) {
                            int column = 0;
                            boolean checkColumn = debugFlag == 0;
                            for (int tileColumn = this.minY; !checkColumn || tileColumn <= this.maxY; tileColumn++) {
                                checkColumn = true;
                                addTile: {
                                    if (tileColumn >= 0 && tileColumn < terrain.width) {
                                        int type = tileTypes[tileIndex];
                                        int[] faces = terrain.tileZs[tileColumn][tileRow];
                                        if (faces != null && type != 0) {
                                            // Types 2 to 5 each emit one triangle over three tile
                                            // corners, given as (row offset, column offset): type
                                            // 2 is (0,ts), (ts,ts), (0,0); type 4 is (ts,0),
                                            // (0,0), (ts,ts); type 5 is (ts,ts), (ts,0), (0,ts);
                                            // type 3 is (0,0), (0,ts), (ts,0). Other non-1 types
                                            // emit nothing.
                                            if (type != 1) {
                                                if (type != 3) {
                                                    if (type == 2) {
                                                        this.addVertex(row, 0, terrain.tileSize, tileRow, tileColumn, column, -128);
                                                        this.addVertex(row, terrain.tileSize, terrain.tileSize, tileRow, tileColumn, column, 54);
                                                        this.addVertex(row, 0, 0, tileRow, tileColumn, column, 100);
                                                        if (debugFlag == 0) {
                                                            break addTile;
                                                        }
                                                    }
                                                    if (type != 5) {
                                                        if (type != 4) {
                                                            break addTile;
                                                        }
                                                        this.addVertex(row, terrain.tileSize, 0, tileRow, tileColumn, column, 87);
                                                        this.addVertex(row, 0, 0, tileRow, tileColumn, column, 52);
                                                        this.addVertex(row, terrain.tileSize, terrain.tileSize, tileRow, tileColumn, column, -127);
                                                        if (debugFlag == 0) {
                                                            break addTile;
                                                        }
                                                    }
                                                    this.addVertex(row, terrain.tileSize, terrain.tileSize, tileRow, tileColumn, column, 29);
                                                    this.addVertex(row, terrain.tileSize, 0, tileRow, tileColumn, column, -127);
                                                    this.addVertex(row, 0, terrain.tileSize, tileRow, tileColumn, column, 93);
                                                    if (debugFlag == 0) {
                                                        break addTile;
                                                    }
                                                }
                                                this.addVertex(row, 0, 0, tileRow, tileColumn, column, 98);
                                                this.addVertex(row, 0, terrain.tileSize, tileRow, tileColumn, column, -127);
                                                this.addVertex(row, terrain.tileSize, 0, tileRow, tileColumn, column, -126);
                                                if (debugFlag == 0) {
                                                    break addTile;
                                                }
                                            }
                                            // Type 1 tiles carry their own face vertices: tileXs
                                            // supplies the row offset and tileYs the column offset
                                            // of each vertex.
                                            int[] vertexYs = terrain.tileYs[tileColumn][tileRow];
                                            int[] vertexXs = terrain.tileXs[tileColumn][tileRow];
                                            boolean checkFace = debugFlag == 0;
                                            for (int face = 0; !checkFace || face < faces.length; ) {
                                                checkFace = true;
                                                if (faces[face] != -1 && faces[face + 1] != -1 && faces[face + 2] != -1) {
                                                    this.addVertex(row, vertexXs[face], vertexYs[face], tileRow, tileColumn, column, -13);
                                                    face++;
                                                    this.addVertex(row, vertexXs[face], vertexYs[face], tileRow, tileColumn, column, 94);
                                                    face++;
                                                    this.addVertex(row, vertexXs[face], vertexYs[face], tileRow, tileColumn, column, 30);
                                                    face++;
                                                    if (debugFlag == 0) {
                                                        continue;
                                                    }
                                                }
                                                face += 3;
                                            }
                                        }
                                    }
                                }
                                tileIndex++;
                                column++;
                            }
                            if (debugFlag != 0) {
                                tileIndex += this.maxY - this.minY;
                            }
                        } else {
                            // Rows outside the terrain still advance tileIndex to stay in step
                            // with tileTypes.
                            tileIndex += this.maxY - this.minY;
                        }
                        row++;
                    }
                    // Only the bytes written so far are uploaded: indices up to the reader's
                    // position, and vertices with a 16-byte stride.
                    this.indexSet = this.renderer.createIndexSet(trimString.data, 5123, false, 0, trimString.position);
                    this.geometry = this.renderer.createGeometry((byte) 61, specialMapSprites.position, false,
                            specialMapSprites.data, 16);
                    this.populated = new VertexAttribute(this.geometry, 5126, 3, 0);
                    this.colorAttribute = new VertexAttribute(this.geometry, 5121, 4, 12);
                    if (debugFlag == 0) {
                        break buildBuffers;
                    }
                }
                // With no indices everything stays null, so render returns at once.
                this.geometry = null;
                this.indexSet = null;
                this.populated = null;
                this.colorAttribute = null;
            }
            // The scratch buffers, normal grids and cache are needed only during construction and
            // are released here.
            this.specialMapSprites = null;
            this.normalZ = null;
            this.tileDepth = null;
            this.tileWidth = null;
            this.trimString = null;
            this.vertexCache = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "wp.<init>(" + (renderer != null ? "{...}" : "null") + ','
                            + (terrain != null ? "{...}" : "null") + ','
                            + (camera != null ? "{...}" : "null") + ','
                            + (tileTypes != null ? "{...}" : "null") + ')');
        }
    }
}
