/**
 * Builds and removes the static scenery of a tile scene and decodes the streams that describe it.
 * loadLocs reads a whole 64×64 region of delta-coded locations and loadObjects reads one rotated
 * 8×8 chunk of such a region. Both hand each object to placeObject, which registers models,
 * shadows, occluders, collision and decoration offsets. placeLoc, through createLoc, undoes that
 * placement for a single object. readLocs (per region) and decodeTiles (per chunk) parse a second
 * opcode stream of area settings, light effects and tile-flag planes into the renderer's
 * tileFlags. clearTileFlags later merges the shadowFlags marks left by placeObject into layer
 * entries and then drops shadowFlags, so every placement belongs before that call.
 */
final class MapRegion extends SceneRenderer {
    /**
     * Each of these counters, and wallCalls, checkCalls, locCalls, overlayCalls, fetchCalls and
     * loadCalls below, is incremented once on entry to one method: clearCalls by clearTileFlags,
     * decodeCalls by loadLocs, tickCalls by updateTimers, placeCalls by placeObject, flagCalls by
     * isTileMasked, wallCalls by placeLoc, checkCalls by hasFlag, locCalls by readLocs,
     * overlayCalls by decodeTiles, fetchCalls by createLoc and loadCalls by loadObjects.
     */
    static int clearCalls = 0;
    static int decodeCalls = 0;
    static int tickCalls = 0;
    static int placeCalls = 0;
    static int flagCalls = 0;

    /**
     * Lowest plane passed to placeObject so far. It starts at 99 and is only ever lowered, so 99
     * means no object with a lower plane has been placed yet.
     */
    int lowestPlane = 0x63;
    static int wallCalls = 0;

    static int checkCalls = 0;

    static SceneUtil cache = new SceneUtil();
    static int locCalls = 0;
    static int overlayCalls = 0;

    static WidgetDefaults buffer = new WidgetDefaults(0x45, -2);

    static int fetchCalls = 0;
    static int loadCalls = 0;
    static int shapeIds[] = {0x8, 0xb, 0x4, 0x6, 0x9, 0x7, 0xa, 0};
    static Class nfClass = null;

    /**
     * Looks up the object already stored at (level, x, z) in one of four stores chosen by shape 0
     * to 3. Any other shape, or an empty slot in the chosen store, gives null. placeLoc's own
     * switch uses the same shape numbering, so the two must change together.
     */
    final Interactive createLoc(int x, int plane, int z, int shape, int level) {
        try {
            fetchCalls++;
            if (plane != 7)
                cache = null;
            Interactive entity = null;
            if (shape == 0)
                entity = (Interactive) PixelRenderer.getTileModel(level, x, z);
            if (shape == 1)
                entity = (Interactive) WallDecorations.get(level, x, z);
            if (shape == 2)
                entity = (Interactive) EntityDecoder.findEntityAt(level, x, z, Interactive.class);
            if (shape == 3)
                entity = (Interactive) SceneObjectDef.getTileEntity(level, x, z);
            return entity;
        } catch (RuntimeException runtimeexception) {
            // Every method here rethrows a RuntimeException through ErrorWrapper.wrap with a text
            // naming the method and listing its arguments, with object arguments shown only as
            // "{...}" or "null". When a parameter is added, extend this text so the report still
            // matches the signature.
            throw ErrorWrapper.wrap(runtimeexception, "cc.F(" + x + ',' + plane
                    + ',' + z + ',' + shape + ',' + level + ')');
        }
    }

    /**
     * Removes the object of the given shape at (level, x, z) and undoes what placeObject added for
     * it. It fetches the stored entity with createLoc and returns at once if there is none. It
     * then reads the entity's definition plus a kind value and a flags value, which choose the
     * collision and occluder entries to clear. A shape outside 0 to 3 still runs the sound and
     * lighting cleanup but removes nothing from the scene.
     */
    final void placeLoc(int z, int x, byte plane, ViewportState viewport, int shape, RenderBase camera, int level) {
        try {
            wallCalls++;
            if (plane <= 99)
                updateTimers(-70);
            Interactive entity = createLoc(x, 7, z, shape, level);
            if (entity == null)
                return;

            // The definition is looked up by the entity's id in the same pool placeObject reads,
            // so clipType, occlusionType, passable and solid come from the same record that drove
            // placement.
            ModelDefinition boundary = VertexBuffer2.pool.getDefinition(0, entity.getId(5875));
            int debug = entity.getKind(29244);
            int type = entity.getFlags(21215);
            // Counterpart of the CachedIndex.register call that placeObject makes under the same
            // hasSound test.
            if (boundary.hasSound(1635))
                SceneEntity.removeMatching(z, 17617, level, x, boundary);
            // Lighting is taken off through the camera before the switch below removes the model
            // from its store, mirroring the addLighting calls made on placement.
            if (entity.hasLighting((byte) 20))
                entity.removeLighting(camera, (byte) 109);

            switch (shape) {
                case 0:
                    MemberRecord.clearTile(level, x, z);
                    if (boundary.clipType != 0)
                        viewport.removeWall(x, z, (byte) -9, !boundary.passable, boundary.solid, debug, type);
                    // Only a definition whose occlusionType is exactly 1 has an occluder removed
                    // here.
                    if (boundary.occlusionType != 1)
                        break;

                    // Flag values 0 to 3 select the same tile and mask that placeObject's type 0
                    // wall uses for rotations 0 to 3: (x, z) with mask 1, (x, z + 1) with mask 2,
                    // (x + 1, z) with mask 1, and (x, z) with mask 2.
                    if (type == 0) {
                        SceneEntity.removeSceneObject(1, level, x, (byte) -125, z);
                    } else if (type == 1) {
                        SceneEntity.removeSceneObject(2, level, x, (byte) -127, z + 1);
                    } else if (type == 2) {
                        SceneEntity.removeSceneObject(1, level, x + 1, (byte) -128, z);
                    } else if (type == 3) {
                        SceneEntity.removeSceneObject(2, level, x, (byte) -123, z);
                    }
                    break;

                case 1:
                    WallDecorationRemover.remove(level, x, z);
                    break;

                case 2:
                    TerrainRenderer2.dispatchAt(level, x, z, Interactive.class);
                    // The collision footprint is cleared only when x plus the width and x plus the
                    // length stay below sizeY, and the same sums with z stay below sizeX. For
                    // example, with sizeY 104, an object at x 100 with width 4 fails the test 104
                    // > 104, and its collision entry is left in place.
                    if (boundary.clipType != 0 && sizeY > boundary.width + x && sizeX > boundary.width + z
                            && sizeY > boundary.length + x && sizeX > boundary.length + z)
                        viewport.removeObject(boundary.length, 512, z, boundary.width, !boundary.passable, x, type,
                                boundary.solid);
                    // Kind 9 objects received a diagonal occluder in placeObject, with mask 8 for
                    // even rotations and 16 for odd ones. The parity of flags picks the same mask
                    // here, so flags 3 removes the mask 16 entry.
                    if (debug == 9) {
                        if ((type & 1) != 0)
                            SceneEntity.removeSceneObject(16, level, x, (byte) -122, z);
                        else
                            SceneEntity.removeSceneObject(8, level, x, (byte) -124, z);
                    }
                    break;

                case 3:
                    GroundDecorationStore.remove(level, x, z);
                    // placeObject's type 22 branch adds a ground block only when clipType is 1, so
                    // removal uses the same test.
                    if (boundary.clipType == 1)
                        viewport.removeGroundBlock(z, x, -17953);
                    break;
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cc.J(" + z + ',' + x + ',' + plane + ',' + (viewport != null ? "{...}" : "null") + ',' + shape + ',' + (camera != null ? "{...}" : "null") + ',' + level + ')');
        }
    }

    /**
     * Sets the static cache, buffer and shapeIds references to null. shapeIds ends up null
     * whatever flag is.
     */
    public static void reset(boolean flag) {
        try {
            cache = null;
            if (!flag)
                shapeIds = null;
            buffer = null;
            shapeIds = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cc.E(" + flag + ')');
        }
    }

    /**
     * Parses the settings stream of a 64×64-tile region whose base tile is (x, z), reading until
     * the reader's data runs out. Opcode 0 starts a fresh settings table, 1 carries light effects,
     * 2 decodes more into the current table, 128 carries five values for out, and 129 carries four
     * planes of tile flags. Any other opcode throws IllegalStateException, so a reader that is out
     * of step with the format fails here. After the loop the settings are stored for each in-scene
     * area. If no opcode 129 appeared, old flag cells are zeroed.
     */
    final void readLocs(int guard, int z, int x, RenderBase camera, ByteReader reader, int out[]) {
        try {
            locCalls++;
            // Returns before touching the reader or out, so in lowMemory mode the reader position
            // and out[0] are left as the caller set them.
            if (lowMemory)
                return;
            boolean loadModels = false;
            StreamTable settings = null;
            // A guard below 52 first runs clearTileFlags(false, ...), which also sets shadowFlags
            // to null.
            if (guard < 52)
                clearTileFlags(false, (byte) -20, null);
            // out[0] stays -1 unless an opcode 128 record fills it, which lets callers tell
            // whether the record was present.
            if (out != null)
                out[0] = -1;
            while (reader.data.length > reader.position) {
                int bit = reader.readUByte((byte) 64);

                if (bit == 0) {
                    settings = new StreamTable(reader);
                } else if (bit == 1) {
                    // The count byte gives the number of effect records that follow. Each
                    // ModelBuilder reads its own record from the reader, so the loop must run
                    // exactly count times to stay aligned with the stream.
                    int count = reader.readUByte((byte) 64);
                    for (int index = 0; index < count; index++) {
                        ModelBuilder effect = new ModelBuilder(camera, reader, 2);
                        // Effect type 31 carries an extra unsigned short naming a light type,
                        // whose base level, waveform, phase speed and depth are copied into the effect.
                        if (effect.shape == 31) {
                            ModelData data = ViewportState.lightTypes.get(true, reader.readUShort((byte) 20));
                            effect.configure(data.baseLevel, -124, data.waveform, data.phaseSpeed, data.depth);
                        }
                        // Effects are only positioned when the render mode is above 0. Their
                        // records have already been read either way, so skipping this step keeps
                        // the stream aligned.
                        if (camera.getRenderMode() > 0) {
                            Camera2 position = effect.effect;
                            // World units are 512 per tile. The region base tile is shifted left
                            // by 9, the effect's local offset is added, and the sum is shifted
                            // right by 9 to find the tile. Example: x 64 and a local x of 700 give
                            // 32768 + 700 = 33468, which is tile 65.
                            int worldX = (x << 9) + position.getX(true);
                            int worldZ = position.getZ((byte) -115) + (z << 9);
                            int tileX = worldX >> 9;
                            int tileZ = worldZ >> 9;
                            // An effect whose tile falls outside the scene is neither moved nor
                            // marked. The new height is the terrain height at that tile, on the
                            // effect's own plane, minus the effect's y.
                            if (tileX >= 0 && tileZ >= 0 && tileX < sizeY && tileZ < sizeX) {
                                position.setPosition((byte) 28, worldX,
                                        tileHeights[effect.type][tileX][tileZ] - position.getY(90), worldZ);
                                EntityModel.markRegion(effect);
                            }
                        }
                    }
                } else if (bit == 2) {
                    // Opcode 2 can arrive before any opcode 0, so an empty table is created on
                    // demand. A later opcode 0 replaces it with a new table.
                    if (settings == null)
                        settings = new StreamTable();
                    settings.decode(-90, reader);
                } else if (bit == 128) {
                    // The record holds an unsigned short, three signed shorts and another unsigned
                    // short. When out is null, the else branch skips the same record as 10 bytes,
                    // so both branches must change together.
                    if (out != null) {
                        out[0] = reader.readUShort((byte) 62);
                        out[1] = reader.readShort(423951304);
                        out[2] = reader.readShort(423951304);
                        out[3] = reader.readShort(423951304);
                        out[4] = reader.readUShort((byte) 124);
                    } else {
                        reader.position += 10;
                    }
                } else if (bit == 129) {
                    // loadModels records that this stream carried tile flags, which suppresses the
                    // zeroing pass after the loop.
                    loadModels = true;
                    // tileFlags holds four planes, and each plane is allocated as [sizeY +
                    // 1][sizeX + 1] only when it is first written.
                    if (tileFlags == null)
                        tileFlags = new byte[4][][];

                    for (int level = 0; level < 4; level++) {
                        // One mode byte is read per plane. Mode 0 clears the 64×64 square, 1 reads
                        // a 16×16 grid of bytes that each fill a 4×4 block, and 2 copies the plane
                        // below. Any other value reads nothing more for that plane.
                        byte data = reader.readByte(true);
                        // Mode 0 only acts when the plane already exists, since otherwise there is
                        // nothing to clear.
                        if (data == 0 && tileFlags[level] != null) {
                            int startX = x;
                            int endX = 64 + x;
                            int startZ = z;
                            int endZ = z + 64;
                            // The square from x to x + 64 and z to z + 64 is clamped to 0..sizeY
                            // and 0..sizeX. A region partly outside the scene clears only its
                            // overlap, and one wholly outside clears nothing because the start and
                            // end values meet.
                            if (startX < 0)
                                startX = 0;
                            else if (startX >= sizeY)
                                startX = sizeY;
                            if (endX < 0)
                                endX = 0;
                            else if (endX >= sizeY)
                                endX = sizeY;
                            if (startZ < 0)
                                startZ = 0;
                            else if (startZ >= sizeX)
                                startZ = sizeX;
                            if (endZ < 0)
                                endZ = 0;
                            else if (endZ >= sizeX)
                                endZ = sizeX;

                            // the column index restarts at startZ for each row
                            for (; startX < endX; startX++) {
                                for (int pz = startZ; pz < endZ; pz++)
                                    tileFlags[level][startX][pz] = 0;
                            }
                        } else if (data == 1) {
                            if (tileFlags[level] == null)
                                tileFlags[level] = new byte[sizeY + 1][1 + sizeX];

                            // All 256 bytes are read, one per 4×4 block, whether or not the block
                            // lies in the scene, and only in-bounds tiles are written. Example:
                            // with x 64 and z 128, the block at offsetX 8 and offsetY 12 fills px
                            // 72 to 75 and pz 140 to 143 with one byte.
                            for (int offsetX = 0; offsetX < 64; offsetX += 4) {
                                for (int offsetY = 0; offsetY < 64; offsetY += 4) {
                                    data = reader.readByte(true);
                                    int px = x + offsetX;
                                    for (; px < x + offsetX + 4; px++) {
                                        for (int pz = z + offsetY; pz < 4 + (z + offsetY); pz++) {
                                            if (px >= 0 && px < sizeY && pz >= 0 && pz < sizeX)
                                                tileFlags[level][px][pz] = data;
                                        }
                                    }
                                }
                            }
                        } else if (data == 2) {
                            if (tileFlags[level] == null)
                                tileFlags[level] = new byte[sizeY + 1][sizeX + 1];

                            // Level 0 has no plane below it, so mode 2 there only allocates the
                            // plane.
                            if (level > 0) {
                                // Uses the same clamp as mode 0. Each tile takes the value at the
                                // same position on level - 1, so that plane must already be
                                // allocated.
                                int startX = x;
                                int endX = x + 64;
                                int startZ = z;
                                int endZ = 64 + z;
                                if (startX < 0)
                                    startX = 0;
                                else if (startX >= sizeY)
                                    startX = sizeY;
                                if (endX < 0)
                                    endX = 0;
                                else if (endX >= sizeY)
                                    endX = sizeY;
                                if (startZ < 0)
                                    startZ = 0;
                                else if (startZ >= sizeX)
                                    startZ = sizeX;
                                if (endZ < 0)
                                    endZ = 0;
                                else if (endZ >= sizeX)
                                    endZ = sizeX;

                                // the column index restarts at startZ for each row
                                for (; startX < endX; startX++) {
                                    for (int pz = startZ; pz < endZ; pz++)
                                        tileFlags[level][startX][pz] = tileFlags[level - 1][startX][pz];
                                }
                            }
                        }
                    }
                } else {
                    throw new IllegalStateException("");
                }
            }

            // The region is split into an 8×8 grid of areas. Java uses only the low five bits of a
            // shift count, and all four counts here reduce to 3, so area coordinates are tile
            // coordinates divided by 8; for example, x 128 covers areaX 16 to 23. The ~
            // comparisons mean areaX < sizeY / 8 and areaZ >= 0. Every in-scene area is passed the
            // same settings object.
            if (settings != null) {
                for (int chunkX = 0; chunkX < 8; chunkX++) {
                    for (int chunkZ = 0; chunkZ < 8; chunkZ++) {
                        int areaX = (x >> -1764601085) + chunkX;
                        int areaZ = (z >> -1065365501) + chunkZ;
                        if (areaX >= 0 && ~areaX > ~(sizeY >> -1128235101) && ~areaZ <= -1
                                && areaZ < sizeX >> -955243485)
                            AreaSettingsGrid.store(600, areaX, settings, areaZ);
                    }
                }
            }

            // Without opcode 129, each allocated plane has a 16×16 block of cells reset to 0. Both
            // shift counts reduce to 2, so the block starts at x / 4 and z / 4, and cells outside
            // 0 to 25 are skipped. For example, x 64 starts at cell 16, and only cells 16 to 25
            // are written.
            if (!loadModels && tileFlags != null) {
                for (int level = 0; level < 4; level++) {
                    if (tileFlags[level] != null) {
                        for (int i1 = 0; i1 < 16; i1++) {
                            for (int j1 = 0; j1 < 16; j1++) {
                                int cellX = (x >> -947411006) + i1;
                                int cellZ = (z >> -818273534) + j1;
                                if (cellX >= 0 && cellX < 26 && cellZ >= 0 && cellZ < 26)
                                    tileFlags[level][cellX][cellZ] = 0;
                            }
                        }
                    }
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cc.D(" + guard + ',' + z + ',' + x + ','
                    + (camera != null ? "{...}" : "null") + ',' + (reader != null ? "{...}" : "null") + ','
                    + (out != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * When it returns, the result depends only on mask: it is true when mask shares a bit with
     * 0x34 (4, 16 or 32). Example: mask 20 gives true and mask 8 gives false.
     */
    static final boolean hasFlag(byte data, int level, int mask) {
        try {
            checkCalls++;
            int check = 81 / ((-63 - data) / 46);
            if ((mask & 0x34) == 0)
                return false;
            return true;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cc.H(" + data + ',' + level + ',' + mask + ')');
        }
    }

    /**
     * Passes the dimensions and flag to SceneRenderer together with the shared floor definitions
     * and font.
     */
    MapRegion(int x, int y, int z, boolean flag) {
        super(x, y, z, flag, ObjectCatalog.floorDefinitions, RenderTable.font);
    }

    /**
     * Adds one object to the scene, given its definition id, tile (x, z), a storage plane, a
     * height-map level, a rotation from 0 to 3 and a type. It first checks preferences to decide
     * whether the object is shown at all. It then works out the rotated footprint, the averaged
     * terrain height and the footprint centre. Static model classes are built when nothing can
     * animate, and dynamic ones taking variant otherwise. The type then picks the branch that
     * registers the model, shadows, occluders, collision (skipped when viewport is null) and
     * decoration offsets. A type with no branch ends after the sound registration.
     */
    final void placeObject(ViewportState viewport, int variant, RenderBase camera, int check, int plane, int id,
                           int x, int level, int z, int rotation, int type) {
        try {
            placeCalls++;
            // While the removeRoofs preference is 0, a tile that TileVisibility reports as hidden
            // from the current plane is skipped entirely.
            if (Preferences.current.removeRoofs.getValue(43) == 0
                    && !TileVisibility.isVisible(z, ClientState.plane, -1, level, x))
                return;
            if (plane < lowestPlane)
                lowestPlane = plane;

            ModelDefinition boundary = VertexBuffer2.pool.getDefinition(0, id);
            if (Preferences.current.sceneryDetail.getValue(43) == 0 && boundary.minimapFlag) {
                return;
            }
            int length;
            int width;
            // Rotations 1 and 3 turn the footprint by a quarter, so width and length swap. A
            // definition 2 wide and 3 long therefore covers width 3 and length 2 at rotation 1.
            if (rotation != 1 && rotation != 3) {
                length = boundary.length;
                width = boundary.width;
            } else {
                length = boundary.width;
                width = boundary.length;
            }
            int lowX, highX;
            // These are the height sample points; every shift count in these expressions reduces
            // to 1. lowX is x plus half the width and highX is x plus half of width + 1, both
            // rounded down. Width 1 gives x and x + 1, and width 3 gives x + 1 and x + 2. A
            // footprint that crosses the scene edge falls back to x and x + 1, and z works the
            // same way with length.
            if (sizeY >= width + x) {
                lowX = x + (width >> -1436753695);
                highX = x + (width + 1 >> 1126044769);
            } else {
                highX = x + 1;
                lowX = x;
            }
            int lowZ, highZ;
            if (z + length <= sizeX) {
                lowZ = z + (length >> -329549823);
                highZ = z + (1 + length >> -1920423519);
            } else {
                highZ = z + 1;
                lowZ = z;
            }
            int remainder = -5 % ((check - 40) / 62);
            // The height map for level, which also receives the shadow values written by the
            // branches below.
            GL heights = TileRenderer4.cachedSprites[level];
            // average height of the four corner samples
            int height = heights.getHeight(lowZ, lowX, (byte) -47)
                    + heights.getHeight(lowZ, highX, (byte) -85) + heights.getHeight(highZ, lowX, (byte) -97)
                    + heights.getHeight(highZ, highX, (byte) -107) >> 2;
            // The footprint centre in world units, at 512 per tile, is x * 512 plus width * 256.
            // Example: x 10 and width 2 give 5120 + 512 = 5632, the edge between tiles 10 and 11.
            int centreX = (width << 8) + (x << 9);
            int centreZ = (z << 9) + (length << 8);
            // lit is passed to every static model constructor below. It is true only when lighting
            // is enabled, the renderer is outside lowMemory mode and the definition has
            // delayedShading.
            boolean lit = Lighting.enabled && !this.lowMemory && boundary.delayedShading;
            if (boundary.hasSound(1635)) {
                CachedIndex.register(rotation, plane, boundary, 19515, x,
                        null, z, null);
            }

            // flag selects the static model classes. It requires no variant (-1), no alpha index,
            // no animation or transform ids, and neither active nor alwaysAnimate. If any of these
            // fails, the dynamic classes are built and receive variant.
            boolean flag = variant == -1 && boundary.alphaIndex == -1
                    && boundary.animationIds == null && boundary.transformIds == null && !boundary.active
                    && !boundary.alwaysAnimate;
            // With occludersOnly set, a wall type whose occlusionType is not 1, or an in-range
            // type whose occlusionType is 0, is not added at all, not even to collision.
            if (RenderOptions.occludersOnly
                    && (GlyphFont.isWallType(-1, type) && boundary.occlusionType != 1
                    || LightingMap2.isInRange(type, -18) && boundary.occlusionType == 0)) {
                return;
            }
            // Type 22 is a ground decoration. Even with the groundDecorations preference at 0, it
            // is kept if it is interactive, has clipType 1 or obstructsGround.
            if (type == 22) {
                if (Preferences.current.groundDecorations.getValue(43) == 0 && boundary.interactive == 0
                        && boundary.clipType != 1 && !boundary.obstructsGround) {
                    return;
                }

                TileModel2 decoration;
                if (flag) {
                    SceneObject staticDecoration = new SceneObject(camera, boundary, plane, level,
                            centreX, height, centreZ, this.lowMemory, rotation, lit);
                    if (staticDecoration.hasLighting((byte) 107))
                        staticDecoration.addLighting(camera, (byte) -62);
                    decoration = staticDecoration;
                } else {
                    decoration = new DynamicGroundDecoration(camera, boundary, plane, level,
                            centreX, height, centreZ, this.lowMemory, rotation, variant);
                }
                GroundDecorationStore.add(plane, x, z, decoration);

                // A ground block is added only for clipType 1, the same test placeLoc's shape 3
                // uses for removal.
                if (boundary.clipType == 1 && viewport != null)
                    viewport.addGroundBlock(z, -1537, x);
                return;
            }

            // Types 10 and 11 span the full rotated footprint, and the last covered tile is (x +
            // width - 1, z + length - 1). Dynamic objects use shadow 15, while static ones take
            // their own shadow intensity.
            if (type == 10 || type == 11) {
                Interactive model = null;
                int shadow;
                LabelOverlay object;
                if (!flag) {
                    shadow = 15;
                    object = new WidgetView(camera, boundary, plane, level, centreX, height, centreZ, this.lowMemory, x,
                            -1 + (width + x), z, length + (z - 1), type, rotation, variant);
                } else {
                    StaticObjectModel staticObject = new StaticObjectModel(camera, boundary, plane, level, centreX,
                            height, centreZ, this.lowMemory, x, -1 + width + x, z, z + (length - 1), type, rotation,
                            lit);
                    shadow = staticObject.getShadowIntensity((byte) -114);
                    model = staticObject;
                    object = staticObject;
                }
                // Lighting and shadows are applied only when TileShapeTable.add accepts the
                // object, but collision below is added either way.
                if (TileShapeTable.add(object, false)) {
                    if (model != null && model.hasLighting((byte) 114))
                        model.addLighting(camera, (byte) -75);
                    // The shadow is capped at 30 and written on (width + 1) × (length + 1) height
                    // points, the corners of every covered tile. A 2×1 object therefore touches 3
                    // × 2 = 6 points.
                    if (boundary.castsShadow && Lighting.enabled) {
                        if (shadow > 30)
                            shadow = 30;
                        for (int dx = 0; dx <= width; dx++) {
                            for (int dz = 0; dz <= length; dz++)
                                heights.applyShadow(x + dx, z + dz, shadow);
                        }
                    }
                }
                if (boundary.clipType != 0 && viewport != null)
                    viewport.addObject(x, !boundary.passable, boundary.solid, z, length, width, true);
                return;
            }

            // Types 12 to 21 handle the footprint like 10 and 11 but write no shadows to the
            // height map. Instead, types 12 to 17 other than 13, on planes above 0 and with
            // occlusionType not 0, set bit 4 in shadowFlags. clearTileFlags later merges those
            // marks into layer entries.
            if (type >= 12 && type <= 17 || type >= 18 && type <= 21) {
                LabelOverlay object;
                if (!flag) {
                    object = new WidgetView(camera, boundary, plane, level, centreX, height, centreZ, this.lowMemory, x,
                            x + width - 1, z, length + (z - 1), type, rotation, variant);
                } else {
                    StaticObjectModel staticObject = new StaticObjectModel(camera, boundary, plane, level, centreX,
                            height, centreZ, this.lowMemory, x, -1 + x + width, z, length + (z - 1), type, rotation,
                            lit);
                    object = staticObject;
                    if (staticObject.hasLighting((byte) -103))
                        staticObject.addLighting(camera, (byte) -45);
                }
                TileShapeTable.add(object, false);
                if (Lighting.enabled && !this.lowMemory && type >= 12 && type <= 17 && type != 13
                        && plane > 0 && boundary.occlusionType != 0) {
                    shadowFlags[plane][x][z] = (byte) BitUtil.or(shadowFlags[plane][x][z], 4);
                }
                if (boundary.clipType != 0 && viewport != null)
                    viewport.addObject(x, !boundary.passable, boundary.solid, z, length, width, true);
                return;
            }
            // Type 0 is a straight wall, and occlusion -1 counts as 1 when
            // OcclusionConfig.solidByDefault is set. Each rotation shades two height points with
            // 50 and adds one occluder: rotation 0 on (x, z) with mask 1, 1 on (x, z + 1) with
            // mask 2, 2 on (x + 1, z) with mask 1, and 3 on (x, z) with mask 2. Rotations 1 and 2
            // negate the occlusion offset.
            if (type == 0) {
                int occlusion = boundary.occlusionType;
                if (OcclusionConfig.solidByDefault && boundary.occlusionType == -1)
                    occlusion = 1;
                TileModel2 wall;
                if (flag) {
                    SceneModel staticWall = new SceneModel(camera, boundary, plane, level, centreX, height,
                            centreZ, this.lowMemory, type, rotation, lit);
                    wall = staticWall;
                    if (staticWall.hasLighting((byte) 74))
                        staticWall.addLighting(camera, (byte) -27);
                } else {
                    wall = new SceneObject2(camera, boundary, plane, level, centreX, height, centreZ, this.lowMemory,
                            type, rotation, variant);
                }
                ChunkReader2.addWall(plane, x, z, wall, null);

                switch (rotation) {
                    case 0:
                        if (Lighting.enabled && boundary.castsShadow) {
                            heights.applyShadow(x, z, 50);
                            heights.applyShadow(x, 1 + z, 50);
                        }
                        if (occlusion == 1 && !this.lowMemory)
                            NodeCursor.addOccluder(boundary.occlusionOffset, boundary.occlusionHeight, x, z, 1, false,
                                    plane);
                        break;

                    case 1:
                        if (Lighting.enabled && boundary.castsShadow) {
                            heights.applyShadow(x, z + 1, 50);
                            heights.applyShadow(x - -1, 1 + z, 50);
                        }
                        if (occlusion == 1 && !this.lowMemory)
                            NodeCursor.addOccluder(-boundary.occlusionOffset, boundary.occlusionHeight, x, z + 1, 2,
                                    false, plane);
                        break;

                    case 2:
                        if (Lighting.enabled && boundary.castsShadow) {
                            heights.applyShadow(x + 1, z, 50);
                            heights.applyShadow(x - -1, 1 + z, 50);
                        }
                        if (occlusion == 1 && !this.lowMemory)
                            NodeCursor.addOccluder(-boundary.occlusionOffset, boundary.occlusionHeight, x + 1, z, 1,
                                    false, plane);
                        break;

                    case 3:
                        if (Lighting.enabled && boundary.castsShadow) {
                            heights.applyShadow(x, z, 50);
                            heights.applyShadow(x + 1, z, 50);
                        }
                        if (occlusion == 1 && !this.lowMemory)
                            NodeCursor.addOccluder(boundary.occlusionOffset, boundary.occlusionHeight, x, z, 2, false,
                                    plane);
                        break;
                }
                if (boundary.clipType != 0 && viewport != null)
                    viewport.addWall(z, -127, !boundary.passable, type, x, rotation, boundary.solid);
                // decorOffset is stored only when it differs from 64. Types 5, 6 and 8 below
                // instead read decorOffset from the definition of the wall found at their tile.
                if (boundary.decorOffset != 64)
                    DecorOffsets.store(plane, x, z, boundary.decorOffset);
                return;
            }

            // Type 1 shades a single height point per rotation: (x, z + 1), (x + 1, z + 1), (x +
            // 1, z) and (x, z) for rotations 0 to 3. It adds no occluder.
            if (type == 1) {
                TileModel2 wall;
                if (flag) {
                    SceneModel staticWall = new SceneModel(camera, boundary, plane, level, centreX, height,
                            centreZ, this.lowMemory, type, rotation, lit);
                    wall = staticWall;
                    if (staticWall.hasLighting((byte) -102))
                        staticWall.addLighting(camera, (byte) -117);
                } else {
                    wall = new SceneObject2(camera, boundary, plane, level, centreX, height, centreZ, this.lowMemory,
                            type, rotation, variant);
                }
                ChunkReader2.addWall(plane, x, z, wall, null);

                if (boundary.castsShadow && Lighting.enabled) {
                    if (rotation == 0)
                        heights.applyShadow(x, z - -1, 50);
                    else if (rotation == 1)
                        heights.applyShadow(1 + x, 1 + z, 50);
                    else if (rotation == 2)
                        heights.applyShadow(1 + x, z, 50);
                    else if (rotation == 3)
                        heights.applyShadow(x, z, 50);
                }
                if (boundary.clipType != 0 && viewport != null)
                    viewport.addWall(z, 53, !boundary.passable, type, x, rotation, boundary.solid);
                return;
            }

            if (type == 2) {
                // Type 2 is built from two wall models, one at rotation + 4 and one at the next
                // rotation, (rotation + 1) & 3, since - binds tighter than &. Rotation 3 gives
                // models 7 and 0, and both go into one wall slot as primary and secondary.
                int position = rotation - -1 & 3;

                TileModel2 secondary, primary;
                if (flag) {
                    SceneModel first = new SceneModel(camera, boundary, plane, level, centreX, height,
                            centreZ, this.lowMemory, type, rotation - -4, lit);
                    SceneModel second = new SceneModel(camera, boundary, plane, level, centreX, height,
                            centreZ, this.lowMemory, type, position, lit);

                    if (first.hasLighting((byte) -124))
                        first.addLighting(camera, (byte) -48);
                    secondary = second;
                    if (second.hasLighting((byte) -121))
                        second.addLighting(camera, (byte) -22);
                    primary = first;
                } else {
                    primary = new SceneObject2(camera, boundary, plane, level, centreX, height, centreZ,
                            this.lowMemory, type, rotation + 4, variant);
                    secondary = new SceneObject2(camera, boundary, plane, level, centreX, height, centreZ,
                            this.lowMemory, type, position, variant);
                }
                ChunkReader2.addWall(plane, x, z, primary, secondary);

                // Two occluders are added per rotation, one with mask 1 and one with mask 2, each
                // on the tile edge the rotation selects. Unlike type 0, the offset is never
                // negated here.
                if ((boundary.occlusionType == 1 || OcclusionConfig.solidByDefault && boundary.occlusionType == -1)
                        && !this.lowMemory) {
                    if (rotation == 0) {
                        NodeCursor.addOccluder(boundary.occlusionOffset, boundary.occlusionHeight, x, z, 1, false, plane);
                        NodeCursor.addOccluder(boundary.occlusionOffset, boundary.occlusionHeight, x, z - -1, 2, false, plane);
                    } else if (rotation == 1) {
                        NodeCursor.addOccluder(boundary.occlusionOffset, boundary.occlusionHeight, 1 + x, z, 1, false, plane);
                        NodeCursor.addOccluder(boundary.occlusionOffset, boundary.occlusionHeight, x, z - -1, 2, false, plane);
                    } else if (rotation == 2) {
                        NodeCursor.addOccluder(boundary.occlusionOffset, boundary.occlusionHeight, 1 + x, z, 1, false, plane);
                        NodeCursor.addOccluder(boundary.occlusionOffset, boundary.occlusionHeight, x, z, 2, false, plane);
                    } else if (rotation == 3) {
                        NodeCursor.addOccluder(boundary.occlusionOffset, boundary.occlusionHeight, x, z, 1, false, plane);
                        NodeCursor.addOccluder(boundary.occlusionOffset, boundary.occlusionHeight, x, z, 2, false, plane);
                    }
                }
                if (boundary.clipType != 0 && viewport != null)
                    viewport.addWall(z, -120, !boundary.passable, type, x, rotation, boundary.solid);
                if (boundary.decorOffset != 64)
                    DecorOffsets.store(plane, x, z, boundary.decorOffset);
                return;
            }

            // Type 3 shades the same height points as type 1 and adds no occluder.
            if (type == 3) {
                TileModel2 wall;
                if (flag) {
                    SceneModel staticWall = new SceneModel(camera, boundary, plane, level, centreX, height,
                            centreZ, this.lowMemory, type, rotation, lit);
                    wall = staticWall;
                    if (staticWall.hasLighting((byte) 32))
                        staticWall.addLighting(camera, (byte) -123);
                } else {
                    wall = new SceneObject2(camera, boundary, plane, level, centreX, height, centreZ, this.lowMemory,
                            type, rotation, variant);
                }
                ChunkReader2.addWall(plane, x, z, wall, null);

                if (boundary.castsShadow && Lighting.enabled) {
                    if (rotation == 0)
                        heights.applyShadow(x, 1 + z, 50);
                    else if (rotation == 1)
                        heights.applyShadow(x + 1, z + 1, 50);
                    else if (rotation == 2)
                        heights.applyShadow(1 + x, z, 50);
                    else if (rotation == 3)
                        heights.applyShadow(x, z, 50);
                }
                if (boundary.clipType != 0 && viewport != null)
                    viewport.addWall(z, 70, !boundary.passable, type, x, rotation, boundary.solid);
                return;
            }

            // Type 9 is diagonal and gets an occluder with mask 8 on even rotations and 16 on odd
            // ones, with offset 0. placeLoc's shape 2 removal uses the same parity. The static
            // model here is given the single tile (x, z) as its extent, while the dynamic one gets
            // the full footprint.
            if (type == 9) {
                LabelOverlay object;
                if (!flag) {
                    object = new WidgetView(camera, boundary, plane, level, centreX, height, centreZ, this.lowMemory, x,
                            -1 + (x + width), z, -1 + length + z, type, rotation, variant);
                } else {
                    StaticObjectModel staticObject = new StaticObjectModel(camera, boundary, plane, level, centreX,
                            height, centreZ, this.lowMemory, x, x, z, z, type, rotation, lit);
                    object = staticObject;
                    if (staticObject.hasLighting((byte) -122))
                        staticObject.addLighting(camera, (byte) -19);
                }
                TileShapeTable.add(object, false);

                if (boundary.occlusionType == 1 && !this.lowMemory) {
                    int occlusionMask;
                    if ((rotation & 1) == 0)
                        occlusionMask = 8;
                    else
                        occlusionMask = 16;
                    NodeCursor.addOccluder(0, boundary.occlusionHeight, x, z, occlusionMask, false, plane);
                }
                if (boundary.clipType != 0 && viewport != null)
                    viewport.addObject(x, !boundary.passable, boundary.solid, z, length, width, true);
                if (boundary.decorOffset != 64)
                    DecorOffsets.store(plane, x, z, boundary.decorOffset);
                return;
            }

            // Type 4 is a wall decoration drawn with no offset.
            if (type == 4) {
                TileModel2 decoration;
                if (flag) {
                    StaticWallDecoration staticDecoration = new StaticWallDecoration(camera, boundary, plane, level,
                            centreX, height, centreZ, this.lowMemory, 0, 0, type, rotation);
                    if (staticDecoration.hasLighting((byte) 47))
                        staticDecoration.addLighting(camera, (byte) -107);
                    decoration = staticDecoration;
                } else {
                    decoration = new DynamicWallDecoration(camera, boundary, plane, level, centreX, height, centreZ,
                            this.lowMemory, 0, 0, type, rotation, variant);
                }
                UiComponent.addWallDecoration(plane, x, z, decoration, null);
                return;
            }

            // Type 5 pushes the decoration out from the wall by 1 plus the wall definition's
            // decorOffset. With no wall it uses 65, the value a wall with decorOffset 64 would
            // give. The offset is scaled per rotation by the two direction tables.
            if (type == 5) {
                int offset = 65;
                Interactive wall = (Interactive) PixelRenderer.getTileModel(plane, x, z);
                if (wall != null)
                    offset = 1 + VertexBuffer2.pool.getDefinition(0, wall.getId(5875)).decorOffset;

                TileModel2 decoration;
                if (!flag) {
                    decoration = new DynamicWallDecoration(camera, boundary, plane, level, centreX, height, centreZ,
                            this.lowMemory, offset * ResourceCache2.wallOffsetX[rotation],
                            SceneRenderer3.directionDeltas[rotation] * offset, type, rotation, variant);
                } else {
                    StaticWallDecoration staticDecoration = new StaticWallDecoration(camera, boundary, plane, level,
                            centreX, height, centreZ, this.lowMemory, offset * ResourceCache2.wallOffsetX[rotation],
                            offset * SceneRenderer3.directionDeltas[rotation], type, rotation);
                    decoration = staticDecoration;
                    if (staticDecoration.hasLighting((byte) -103))
                        staticDecoration.addLighting(camera, (byte) -114);
                }
                UiComponent.addWallDecoration(plane, x, z, decoration, null);
                return;
            }

            // Type 6 uses half the wall's decorOffset plus 1, or 33 (64 / 2 + 1) without a wall.
            // It applies that offset along the diagonal tables with model rotation + 4.
            if (type == 6) {
                int offset = 33;
                Interactive wall = (Interactive) PixelRenderer.getTileModel(plane, x, z);
                if (wall != null)
                    offset = VertexBuffer2.pool.getDefinition(0, wall.getId(5875)).decorOffset / 2 + 1;

                TileModel2 decoration;
                if (flag) {
                    StaticWallDecoration staticDecoration = new StaticWallDecoration(camera, boundary, plane, level,
                            centreX, height, centreZ, this.lowMemory, offset * TrigTables.diagonalOffsetX[rotation],
                            offset * DiagonalOffsetTable.offsetZ[rotation], type, rotation + 4);
                    decoration = staticDecoration;
                    if (staticDecoration.hasLighting((byte) 52))
                        staticDecoration.addLighting(camera, (byte) -50);
                } else {
                    decoration = new DynamicWallDecoration(camera, boundary, plane, level, centreX, height, centreZ,
                            this.lowMemory, TrigTables.diagonalOffsetX[rotation] * offset,
                            DiagonalOffsetTable.offsetZ[rotation] * offset, type, 4 + rotation, variant);
                }
                UiComponent.addWallDecoration(plane, x, z, decoration, null);
                return;
            }

            // Type 7 faces the opposite side with no offset: facing is (rotation + 2) & 3, so
            // rotation 3 gives facing 1 and model rotation 5.
            if (type == 7) {
                int facing = 2 + rotation & 3;

                TileModel2 decoration;
                if (flag) {
                    StaticWallDecoration staticDecoration = new StaticWallDecoration(camera, boundary, plane, level,
                            centreX, height, centreZ, this.lowMemory, 0, 0, type, 4 + facing);
                    if (staticDecoration.hasLighting((byte) -120))
                        staticDecoration.addLighting(camera, (byte) -41);
                    decoration = staticDecoration;
                } else {
                    decoration = new DynamicWallDecoration(camera, boundary, plane, level, centreX, height, centreZ,
                            this.lowMemory, 0, 0, type, 4 + facing, variant);
                }
                UiComponent.addWallDecoration(plane, x, z, decoration, null);
                return;
            }

            // Type 8 combines a type 6 style offset outer decoration with a type 7 style facing
            // inner one on the same tile. Example: rotation 1 with a wall decorOffset of 16 gives
            // offset 9 and facing 3.
            if (type == 8) {
                int facing = 3 & rotation - -2;
                int offset = 33;
                Interactive wall = (Interactive) PixelRenderer.getTileModel(plane, x, z);

                if (wall != null)
                    offset = 1 + VertexBuffer2.pool.getDefinition(0, wall.getId(5875)).decorOffset / 2;

                TileModel2 outer, inner;
                if (flag) {
                    StaticWallDecoration outerStatic = new StaticWallDecoration(camera, boundary, plane, level,
                            centreX, height, centreZ, this.lowMemory, TrigTables.diagonalOffsetX[rotation] * offset,
                            offset * DiagonalOffsetTable.offsetZ[rotation], type, rotation - -4);
                    StaticWallDecoration innerStatic = new StaticWallDecoration(camera, boundary, plane, level,
                            centreX, height, centreZ, this.lowMemory, 0, 0, type, 4 + facing);
                    if (outerStatic.hasLighting((byte) 61))
                        outerStatic.addLighting(camera, (byte) -106);
                    if (innerStatic.hasLighting((byte) 111))
                        innerStatic.addLighting(camera, (byte) -33);
                    inner = innerStatic;
                    outer = outerStatic;
                } else {
                    outer = new DynamicWallDecoration(camera, boundary, plane, level, centreX, height, centreZ,
                            this.lowMemory, TrigTables.diagonalOffsetX[rotation] * offset,
                            DiagonalOffsetTable.offsetZ[rotation] * offset, type, rotation + 4, variant);
                    inner = new DynamicWallDecoration(camera, boundary, plane, level, centreX, height, centreZ,
                            this.lowMemory, 0, 0, type, facing - -4, variant);
                }
                UiComponent.addWallDecoration(plane, x, z, outer, inner);
                return;
            }

        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper
                    .wrap(runtimeexception,
                            "cc.M(" + (viewport != null ? "{...}" : "null") + ','
                                    + variant + ','
                                    + (camera != null ? "{...}" : "null") + ','
                                    + check + ',' + plane + ',' + id + ','
                                    + x + ',' + level + ','
                                    + z + ','
                                    + rotation
                                    + ',' + type + ')');
        }
    }

    /**
     * Advances the audio streams held in RenderState2.labelCache and returns at once for a guard
     * below 48. A finished owner has its stream removed by key. Otherwise blocks are prefetched
     * and the streams processed. An entry that is neither started nor stopped starts once its
     * Vorbis decoder yields a mixer: the volume is set, the mixer is added to
     * OverlayTileSet.cachedBuffer, and started is set so later ticks skip it.
     */
    static final void updateTimers(int guard) {
        try {
            tickCalls++;
            if (guard < 48)
                return;
            for (RenderEntry entry = (RenderEntry) RenderState2.labelCache.firstNode((byte) -103); entry != null; entry = (RenderEntry) RenderState2.labelCache.pollNext(true)) {
                if (entry.owner.isFinished(118))
                    OggDecoder.removeStream(0, entry.key);
                else {
                    entry.owner.prefetchBlocks(-66);
                    // Any Exception from processStreams, not only a runtime one, is caught here.
                    // The failure is reported with a "TV: " prefix and the stream removed, and the
                    // loop goes on with the remaining entries.
                    try {
                        entry.owner.processStreams((byte) 127);
                    } catch (Exception exception) {
                        InterpolationTable.reportError("TV: " + entry.key, exception, true);
                        OggDecoder.removeStream(0, entry.key);
                    }
                    // An entry whose processing failed above still reaches this start check in the
                    // same pass.
                    if (!entry.started && !entry.stopped) {
                        VorbisDecoder decoder = entry.owner.getVorbisStream(false);
                        if (decoder != null) {
                            SampleMixer2 mixer = decoder.getMixer(-87);
                            if (mixer != null) {
                                mixer.setVolume(entry.volume, (byte) -111);
                                OverlayTileSet.cachedBuffer.addNode(mixer);
                                entry.started = true;
                            }
                        }
                    }
                }
            }

        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cc.C(" + guard + ')');
        }
    }

    /**
     * Places the locations of one 8×8 chunk, picked out of a 64×64 region stream, rotated and
     * moved to the base tile (baseX, baseZ). Every record in the stream is decoded, but only those
     * in the chunk are placed.
     */
    final void loadObjects(int check, int chunkZ, int baseX, byte[] bs, RenderBase camera, ViewportState viewports[],
                           int baseZ, int plane, int rotation, int chunkX, int chunkPlane) {
        try {
            loadCalls++;
            if (check != 3)
                shapeIds = null;
            ByteReader reader = new ByteReader(bs);
            int id = -1;
            while (true) {
                // Ids are delta coded from -1, and a delta of 0 ends the stream. A first delta of
                // 5 gives id 4.
                int delta = reader.readLargeSmart(-32768);
                if (delta == 0)
                    return;
                id += delta;

                // posHash restarts at 0 for each id, and each nonzero delta adds delta - 1. A
                // first delta of 1 therefore means packed position 0, and a delta of 0 ends this
                // id's list.
                int posHash = 0;
                while (true) {
                    int delta1 = reader.readUnsignedSmart(-32768);
                    if (delta1 == 0)
                        break;
                    posHash += delta1 - 1;
                    // The shift counts reduce to 6 and 12, so bits 0 to 5 hold z, 6 to 11 hold x
                    // and bit 12 up holds the level; posHash 4741 gives level 1, x 10 and z 5. The
                    // attribute shift reduces to 2: attribute 42 gives shape 10 and orientation 2.
                    int localZ = 0x3f & posHash;
                    int localX = 0x3f & posHash >> 1680384678;
                    int level = posHash >> 1190678572;
                    int attributes = reader.readUByte((byte) 64);
                    int shape = attributes >> -1807988958;
                    int orientation = attributes & 3;
                    // Only locations on chunkPlane inside x from chunkX to chunkX + 7 and z from
                    // chunkZ to chunkZ + 7 are used. Their attribute byte is still read first, so
                    // later records stay aligned.
                    if (level != chunkPlane || localX < chunkX || localX >= chunkX + 8 || localZ < chunkZ
                            || localZ >= chunkZ + 8)
                        continue;

                    ModelDefinition entry = VertexBuffer2.pool.getDefinition(0, id);
                    // The position inside the chunk (the low three bits) is rotated with the chunk
                    // rotation, using the object's orientation and footprint, and then added to
                    // the base tile.
                    int worldX = baseX + ModelBuffers.rotateIndex(entry.length, rotation, 7 & localZ, true, entry.width,
                            orientation, localX & 7);
                    int worldZ = baseZ + ObjectRotationZ.rotate(entry.width, false, orientation, entry.length,
                            7 & localX, localZ & 7, rotation);

                    // Objects on the outer ring of tiles or beyond are dropped. worldX must lie
                    // from 1 to sizeY - 2 and worldZ from 1 to sizeX - 2.
                    if (worldX <= 0 || worldZ <= 0 || worldX >= sizeY - 1
                            || worldZ >= sizeX - 1)
                        continue;

                    ViewportState vp = null;
                    // In lowMemory mode, or when the bridge adjustment gives plane -1, vp stays
                    // null and placeObject adds no collision.
                    if (!lowMemory) {
                        int h = plane;
                        // bridge tiles use the collision map of the plane below
                        if ((LocLoader.modelBytes[1][worldX][worldZ] & 2) == 2)
                            h = plane - 1;
                        if (h >= 0)
                            vp = viewports[h];
                    }

                    // The final rotation is (rotation + orientation) & 3, so rotation 3 with
                    // orientation 2 gives 1.
                    placeObject(vp, -1, camera, 102, plane, id, worldX,
                            plane, worldZ, rotation + orientation & 3, shape);
                }
            }

        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cc.L(" + check + ',' + chunkZ + ',' + baseX + ','
                    + (bs != null ? "{...}" : "null") + ','
                    + (camera != null ? "{...}" : "null") + ','
                    + (viewports != null ? "{...}" : "null") + ','
                    + baseZ + ',' + plane + ','
                    + rotation + ','
                    + chunkX
                    + ',' + chunkPlane + ')');
        }
    }

    /**
     * Always calls VolumeUnused.release first and always sets shadowFlags to null at the end. When
     * flag is false, it also applies BridgeTiles.apply to bridge-flagged tiles (if there is more
     * than one plane), merges the bit 4 marks in shadowFlags into scene layer entries, and then
     * resets InterpolationTable.
     */
    final void clearTileFlags(boolean flag, byte data, RenderBase camera) {
        try {
            VolumeUnused.release();
            if (data != 21)
                shapeIds = null;
            clearCalls++;
            if (!flag) {
                if (planeCount > 1) {
                    for (int x = 0; x < sizeY; x++) {
                        for (int z = 0; z < sizeX; z++) {
                            if ((2 & LocLoader.modelBytes[1][x][z]) == 2)
                                BridgeTiles.apply(x, z);
                        }
                    }
                }
                // For each plane, every marked tile grows a rectangle. Growth first runs down and
                // up in y, then west and east, adding a column only when every tile in its y band
                // is marked. Each span stops once max - min reaches 10, so a side is at most 11
                // tiles.
                for (int i = 0; i < planeCount; i++) {
                    for (int y = 0; y <= sizeX; y++) {
                        for (int x = 0; x <= sizeY; x++) {
                            if ((shadowFlags[i][x][y] & 4) == 0)
                                continue;
                            int minX = x;
                            int maxX = x;
                            int minY = y;
                            int maxY = y;

                            // grow the flagged area up to 10 tiles in each direction
                            while (minY > 0 && (4 & shadowFlags[i][x][minY - 1]) != 0 && maxY - minY < 10)
                                minY--;

                            while (maxY < sizeX && (4 & shadowFlags[i][x][maxY + 1]) != 0 && maxY - minY < 10)
                                maxY++;

                            west:
                            while (minX > 0 && maxX - minX < 10) {
                                for (int y2 = minY; y2 <= maxY; y2++) {
                                    if ((4 & shadowFlags[i][minX - 1][y2]) == 0)
                                        break west;
                                }
                                minX--;
                            }

                            east:
                            while (maxX < sizeY && maxX - minX < 10) {
                                for (int y2 = minY; y2 <= maxY; y2++) {
                                    if ((4 & shadowFlags[i][maxX + 1][y2]) == 0)
                                        break east;
                                }
                                maxX++;
                            }

                            // A rectangle of area 4 or more becomes one layer entry from minX *
                            // 512 to maxX * 512 + 512 and likewise in y, with both heights taken
                            // from tileHeights at (minX, minY). Its bit 4 marks are then cleared
                            // (andMask with -5 keeps every other bit), so those tiles are not
                            // merged again. A 3×2 block gives area 6, while a lone tile with area
                            // 1 adds nothing and keeps its mark.
                            int area = (maxX + 1 - minX) * (maxY - minY + 1);
                            if (area >= 4) {
                                int h = tileHeights[i][minX][minY];
                                SceneLayer.addEntry(i, minY << 9, (byte) -112, 4, 512 + (maxY << 9), h, h,
                                        512 + (maxX << 9), minX << 9);

                                for (int x2 = minX; x2 <= maxX; x2++) {
                                    for (int y2 = minY; y2 <= maxY; y2++)
                                        shadowFlags[i][x2][y2] = (byte) Buffer3.andMask(shadowFlags[i][x2][y2], -5);
                                }
                            }
                        }
                    }

                }
                InterpolationTable.reset((byte) 27);
            }
            // Runs whatever flag is, so the type 12 to 17 marking in placeObject must happen
            // before this call.
            shadowFlags = null;

        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cc.B(" + flag + ',' + data + ','
                    + (camera != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Returns false when OcclusionState.pending is off, or as soon as a model on a covered, in-bounds
     * tile is not ready; otherwise returns true.
     */
    static final boolean checkEntities(SceneActor entity, boolean flag, byte bs[][][], int level, byte data) {
        if (!OcclusionState.pending)
            return false;
        // The tile range comes from tileX and priority shifted by SceneObject4.sceneCount. A
        // LabelOverlay replaces it with its own baseX to maxIndex and baseY to mapLimit span.
        int minX = entity.tileX >> SceneObject4.sceneCount;
        int maxX = minX;
        int minZ = entity.priority >> SceneObject4.sceneCount;
        int maxZ = minZ;
        if (entity instanceof LabelOverlay) {
            LabelOverlay overlay = (LabelOverlay) entity;
            maxX = overlay.maxIndex;
            maxZ = overlay.mapLimit;
            minX = overlay.baseX;
            minZ = overlay.baseY;
        }
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                // Tiles outside the bounds held in these static fields, or an entity plane at or
                // above LevelLimit.value, are passed over without effect.
                if (entity.plane < LevelLimit.value && x >= SceneGroup.minTileX && x < TimedNode.dirty
                        && z >= TileBounds.minY && z < TextBox.pendingMode) {
                    // The false return can come after earlier tiles of the same entity have
                    // already been attached or enqueued in this loop.
                    if ((bs == null || entity.plane < level || bs[entity.plane][x][z] != data)
                            && entity.isAttackable(90) && !entity.isSelectable(TerrainRenderer.toolkit, true))
                        return false;
                    // When flag is false, tiles within 16 of TextureSlot.countE in x and of
                    // SelectionState.targetX in z are handed on once per tile. Queued work goes
                    // round robin: with PacketSender.counter 4 and next at 3, queue 3 is used and
                    // next wraps to 0.
                    if (!flag && x >= TextureSlot.countE - 16
                            && x <= TextureSlot.countE + 16 && z >= SelectionState.targetX - 16
                            && z <= SelectionState.targetX + 16) {
                        if (GlBuffer.pending) {
                            SceneFilter.models[WorkerIndex.next++].enqueueNotify(entity, (byte) 0x2f);
                            WorkerIndex.next %= PacketSender.counter;
                        } else {
                            entity.attach(TerrainRenderer.toolkit, (byte) 53);
                        }
                    }
                }
            }

        }

        return true;
    }

    /**
     * Places every location of a whole region stream without rotation, using the same id and
     * position coding as loadObjects. Each object is placed at (baseX + local x, baseZ + local z)
     * with its own orientation, and the level from the packed position serves as both the storage
     * plane and the height level.
     */
    final void loadLocs(byte[] bs, int baseX, int check, ViewportState viewports[], int baseZ, RenderBase camera) {
        try {
            decodeCalls++;
            if (check != 1)
                checkEntities(null, false, null, 37, (byte) -77);
            ByteReader reader = new ByteReader(bs);
            int id = -1;
            while (true) {
                int delta = reader.readLargeSmart(-32768);
                if (delta == 0)
                    return;
                id += delta;

                int posHash = 0;
                while (true) {
                    int delta1 = reader.readUnsignedSmart(-32768);
                    // ~delta1 == -1 is the same test as delta1 == 0.
                    if (~delta1 == -1)
                        break;
                    posHash += delta1 - 1;
                    int localZ = 0x3f & posHash;
                    // The shift counts reduce to 6, 12 and 2, giving the same bit layout as in
                    // loadObjects.
                    int localX = 0x3f & posHash >> -144825370;
                    int plane = posHash >> 1814860460;
                    int attributes = reader.readUByte((byte) 64);
                    int shape = attributes >> 384346818;
                    int orientation = attributes & 3;
                    int worldX = baseX + localX;
                    int worldZ = localZ + baseZ;
                    // ~(sizeY - 1) >= ~worldX means worldX >= sizeY - 1, so the same edge ring as
                    // in loadObjects is dropped.
                    if (worldX <= 0 || worldZ <= 0 || ~(sizeY - 1) >= ~worldX
                            || sizeX - 1 <= worldZ)
                        continue;

                    ViewportState vp = null;
                    if (!lowMemory) {
                        int h = plane;
                        // bridge tiles use the collision map of the plane below
                        if ((LocLoader.modelBytes[1][worldX][worldZ] & 2) == 2)
                            h = plane - 1;
                        if (h >= 0)
                            vp = viewports[h];
                    }

                    placeObject(vp, -1, camera, -102, plane, id, worldX,
                            plane, worldZ, orientation, shape);
                }
            }

        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cc.I(" + (bs != null ? "{...}" : "null") + ','
                    + baseX + ',' + check + ','
                    + (viewports != null ? "{...}" : "null") + ','
                    + baseZ + ','
                    + (camera != null ? "{...}" : "null")
                    + ')');
        }
    }

    /**
     * Chunk version of readLocs. It reads the same opcode stream for a 64×64 source region but
     * keeps only the 8×8 chunk at (chunkX & 7, chunkZ & 7) on sourcePlane, rotates it, and writes
     * it at base tile (baseX, baseZ) of plane. In opcode 129, mode 2 reads and writes nothing
     * here, and the settings are stored once, for the area of the base tile.
     */
    final void decodeTiles(RenderBase camera, int chunkX, byte check, int baseX, int plane, int chunkZ, int baseZ,
                           int out[], int rotation, int sourcePlane, ByteReader reader) {
        try {
            overlayCalls++;
            if (lowMemory)
                return;

            boolean loadModels = false;
            if (check < 35)
                cache = null;
            if (out != null)
                out[0] = -1;

            StreamTable settings = null;
            // The chunk's first tile inside the source region: chunkX 13 gives 5 * 8 = 40, so
            // source tiles 40 to 47 are kept.
            int originX = 8 * (7 & chunkX);
            int originZ = (7 & chunkZ) * 8;

            // This is the same as position < data.length.
            while (~reader.position > ~reader.data.length) {
                int opcode = reader.readUByte((byte) 64);
                if (opcode == 0) {
                    settings = new StreamTable(reader);
                    continue;
                }
                if (opcode == 1) {
                    int count = reader.readUByte((byte) 64);
                    for (int index = 0; index < count; index++) {
                        ModelBuilder effect = new ModelBuilder(camera, reader, 2);

                        // ~effect.shape == -32 is the same test as shape == 31, the light type
                        // record also handled in readLocs.
                        if (~effect.shape == -32) {
                            ModelData data = ViewportState.lightTypes.get(true, reader.readUShort((byte) 84));
                            effect.configure(data.baseLevel, -119, data.waveform, data.phaseSpeed, data.depth);
                        }
                        if (camera.getRenderMode() <= 0)
                            continue;

                        Camera2 cam = effect.effect;
                        // Both shift counts reduce to 9, giving the effect's tile within the
                        // source region.
                        int wx = cam.getX(true) >> -1512742999;
                        int wz = cam.getZ((byte) -115) >> 1284867113;
                        // Effects on another plane or outside the source chunk are skipped after
                        // their record has been read.
                        if (effect.type != sourcePlane || originX > wx || originX + 8 <= wx || originZ > wz
                                || 8 + originZ <= wz)
                            continue;

                        // The low 12 bits hold the offset within the chunk, since 8 tiles × 512 =
                        // 4096. That offset is rotated and added to baseX × 512 (the shift reduces
                        // to 9), so baseX 100 gives 51200 plus the rotated offset.
                        int tx = GeometryCache.rotateValue(0xfff & cam.getX(true), rotation, 0xfff & cam.getZ((byte) -115), (byte) -32)
                                + (baseX << 1622706985);
                        int tileX = tx >> 37708969;
                        int tz = TextureCube.rotateCoord(cam.getX(true) & 0xfff, (byte) -107, rotation, cam.getZ((byte) -115) & 0xfff)
                                + (baseZ << 539403497);
                        int tileZ = tz >> 523029289;
                        if (tileX < 0 || tileZ < 0 || tileX >= sizeY || tileZ >= sizeX)
                            continue;

                        cam.setPosition((byte) 125, tx, tileHeights[sourcePlane][tileX][tileZ] - cam.getY(30),
                                tz);
                        EntityModel.markRegion(effect);
                    }
                    continue;
                }
                if (opcode == 2) {
                    if (settings == null)
                        settings = new StreamTable();
                    settings.decode(-117, reader);
                    continue;
                }
                if (opcode == 128) {
                    if (out != null) {
                        out[0] = reader.readUShort((byte) 97);
                        out[1] = reader.readShort(423951304);
                        out[2] = reader.readShort(423951304);
                        out[3] = reader.readShort(423951304);
                        out[4] = reader.readUShort((byte) 14);
                    } else {
                        reader.position += 10;
                    }
                    continue;
                }
                if (opcode == 129) {
                    loadModels = true;
                    if (tileFlags == null)
                        tileFlags = new byte[4][][];

                    // A plane's mode byte takes effect only when sourcePlane >= level1, and every
                    // mode writes into tileFlags[plane], not the plane being read.
                    for (int level1 = 0; level1 < 4; level1++) {
                        byte data1 = reader.readByte(true);
                        // Mode 0 clears the 8×8 destination chunk, clamped to the scene like the
                        // region clear in readLocs.
                        if (data1 == 0 && tileFlags[plane] != null) {
                            if (sourcePlane >= level1) {
                                int startX = baseX;
                                int endX = baseX + 8;
                                int startZ = baseZ;
                                int endZ = 8 + baseZ;
                                if (endX < 0)
                                    endX = 0;
                                else if (endX >= sizeY)
                                    endX = sizeY;
                                if (startX < 0)
                                    startX = 0;
                                else if (startX >= sizeY)
                                    startX = sizeY;
                                if (startZ < 0)
                                    startZ = 0;
                                else if (startZ >= sizeX)
                                    startZ = sizeX;
                                if (endZ < 0)
                                    endZ = 0;
                                else if (endZ >= sizeX)
                                    endZ = sizeX;

                                // the column index restarts at startZ for each row
                                for (; startX < endX; startX++) {
                                    for (int pz = startZ; pz < endZ; pz++)
                                        tileFlags[plane][startX][pz] = 0;
                                }
                            }
                        } else if (data1 == 1) {
                            if (tileFlags[plane] == null)
                                tileFlags[plane] = new byte[sizeY + 1][1 + sizeX];

                            // All 256 bytes are read even for skipped planes or blocks outside the
                            // chunk, which keeps the stream aligned. Only tiles inside the source
                            // chunk are written, at their rotated destination.
                            for (int blockX = 0; blockX < 64; blockX += 4) {
                                for (int blockZ = 0; blockZ < 64; blockZ += 4) {
                                    byte value = reader.readByte(true);
                                    if (sourcePlane >= level1) {
                                        for (int x1 = blockX; x1 < blockX + 4; x1++) {
                                            for (int z1 = blockZ; z1 < blockZ + 4; z1++) {
                                                if (x1 >= originX && x1 < 8 + originX && originZ <= z1
                                                        && 8 + originZ > z1) {
                                                    int tx = baseX + TileRotationX.rotate(x1 & 7, (byte) 65, rotation, z1 & 7);
                                                    int tz = Resampler.mixIndex(-2, 7 & z1, x1 & 7, rotation) + baseZ;
                                                    if (tx >= 0 && sizeY > tx && tz >= 0 && sizeX > tz)
                                                        tileFlags[plane][tx][tz] = value;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    continue;
                }
                throw new IllegalStateException("");
            }

            // The shift counts reduce to 3, so baseX 100 stores the settings at area 12.
            if (settings != null)
                AreaSettingsGrid.store(600, baseX >> -489474653, settings, baseZ >> 1983438339);
            // Without opcode 129, the 8×8 destination chunk on plane is zeroed. These indices are
            // not clamped, so baseX + 7 and baseZ + 7 must lie inside the plane's dimensions.
            if (!loadModels && tileFlags != null && tileFlags[plane] != null) {
                int endX = baseX + 8;
                int endZ = baseZ + 8;
                for (int x2 = baseX; x2 < endX; x2++) {
                    for (int z3 = baseZ; z3 < endZ; z3++)
                        tileFlags[plane][x2][z3] = 0;

                }
            }

        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper
                    .wrap(runtimeexception,
                            "cc.A(" + (camera != null ? "{...}" : "null") + ','
                                    + chunkX + ',' + check + ','
                                    + baseX + ',' + plane + ','
                                    + chunkZ + ',' + baseZ + ','
                                    + (out != null ? "{...}" : "null") + ','
                                    + rotation + ','
                                    + sourcePlane + ','
                                    + (reader != null ? "{...}" : "null")
                                    + ')');
        }
    }

    /**
     * Returns true when x has any bit of 0xc580; z appears only in the error text. Example: x
     * 0x100 gives true and x 0x40 gives false.
     */
    static final boolean isTileMasked(boolean flag, int x, int z) {
        try {
            flagCalls++;
            if (!flag)
                cache = null;
            if ((0xc580 & x) == 0)
                return false;
            return true;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cc.K(" + flag + ',' + x + ',' + z + ')');
        }
    }

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError that carries the same message.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
