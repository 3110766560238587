/**
 * Builds the ground of a grid with planeCount planes. readTileData decodes per-tile records into
 * the id, shape and rotation grids and into the corner heights, and render then turns those grids
 * into one GL per plane. Every method copies client.reentryFlag into reentry, and the
 * notes here describe the behaviour when it is 0. In that case every loop tests its bound before
 * its first pass, and each `if (reentry == 0) break` leaves its block. Any other value makes loop
 * bodies run once before their bound is tested, and lets later branches overwrite earlier results.
 * A comparison of ~a with ~b tests b against a, because ~v is -v - 1 and reverses order. So ~v ==
 * -1 means v == 0, ~v < -1 means v > 0, and ~v <= -1 means v >= 0.
 */
class SceneRenderer {
    /**
     * This array is the same one as tileFlags from construction on, so a bit set through either
     * name shows through the other. drawOverlays clears only this reference when its check is 17
     * or less, which leaves tileFlags and its marks in place.
     */
    byte[][][] shadowFlags;
    /**
     * Holds the shape index of each tile, indexed [plane][row][col], with the row bounded by sizeY
     * and the column by sizeX. readTileData stores 0–11 from records. The builders treat a shape-0
     * tile without an underlay as 12 and may turn 0 or 12 into 13 or 14, but those changes stay
     * local to one tile's faces and are never written back here.
     */
    private byte[][][] shapeTypes;
    /**
     * Holds the overlay id of each tile, one above the definition index: 0 means no overlay, and a
     * stored value v is fetched as overlayDefs entry v - 1. Every reader masks the byte with 0xff
     * before comparing or subtracting.
     */
    private byte[][][] overlayIds;
    /**
     * Holds a quarter-turn rotation 0–3 per tile, already combined with the chunk rotation when
     * readTileData stored it. shadeFaces may choose a different rotation for shape 0 and 12 tiles,
     * but it uses that only for the tile it is building.
     */
    private byte[][][] rotations;
    /**
     * Holds the underlay id of each tile under the same one-based rule as overlayIds. It is
     * resolved through floorDefs.loadEntry(id - 1) and masked with 0xff by every reader.
     */
    private byte[][][] underlayIds;
    /**
     * Holds corner heights, with one more entry than there are tiles on each axis, so tile (row,
     * col) reads its four corners at [row..row+1][col..col+1]. Upper planes are written relative
     * to the plane below: readTileData's default puts a level 1 corner 960 below the value of the
     * level 0 corner at the same spot.
     */
    int[][][] tileHeights;
    int planeCount;
    /**
     * Row count. Every [plane][row][col] grid bounds its first index by sizeY, which is why
     * parameters named x are checked against sizeY throughout.
     */
    int sizeY;
    /**
     * When true, no collision grid or LocLoader.modelBytes entry is touched, readTileData writes
     * every height into plane 0, and render skips the shadow and shading builders. Each mesh tile
     * also fetches pixel, table and tile values instead of passing zeros.
     */
    boolean lowMemory;
    int sizeX;
    /**
     * Source of underlay definitions. The GameClient entries it returns supply label, title,
     * hidden, cursor, index, rate and the tile data flags.
     */
    private SpriteSlot floorDefs;
    /**
     * Source of overlay definitions. Its TextureSlot entries supply the shade and colour
     * components for the blend sums, plus index, scale, visible and opaque for the faces.
     */
    private ObjectCache overlayDefs;
    /**
     * Per-corner flag bytes, sized like tileHeights. Both builders set bit 4 on a tile whose four
     * corner heights are equal and which passes the flat checks.
     */
    byte[][][] tileFlags;
    /**
     * Together with dirOffsetY, gives the 13 sample points of a tile in 512-unit local
     * coordinates. The X offset is added to row << 9 and the Y offset to col << 9, so a tile spans
     * 512 units on each axis.
     */
    private int[] dirOffsetX;
    private int[] dirOffsetY;

    /**
     * Incremented once per renderPlanes call, after any collision marking and before the grounds
     * are created.
     */
    static int copyCount;
    /**
     * Incremented once per drawOverlays call, before its check is tested.
     */
    static int fillPasses;
    /**
     * Incremented once per fillHeights call.
     */
    static int fillCount;
    /**
     * Incremented by sweepPlanes only after fillHeights has run on every plane, so a call its
     * check rejects leaves it unchanged.
     */
    static int resetCount;
    /**
     * Incremented by readTileData after the rotation shift is chosen but before the check test, so
     * rejected calls count as well.
     */
    static int shadeCount;
    /**
     * Incremented once per renderTileOverlays call.
     */
    static int drawCount;
    /**
     * Incremented once per render call.
     */
    static int entryCount;
    /**
     * render sets this to -125 whenever its plane argument is anything other than -31060; nothing
     * else in the class writes it.
     */
    static int lightLevel;
    /**
     * Incremented by addHeights before its check, so rejected calls count too.
     */
    static int addCount;
    /**
     * Incremented once for each tile that reaches blendOverlayEdges.
     */
    static int blendCount;
    /**
     * Incremented by interpolateColors only when it completes every row.
     */
    static int renderPasses;
    /**
     * Incremented by shadeFaces before its check is tested.
     */
    static int shadeFaceCount;

    /**
     * Builds the mesh of every plane into TileRenderer4.cachedSprites. For each plane it first
     * computes a blended colour per tile from nearby overlay definitions, then builds faces with
     * interpolateColors or shadeFaces. Afterwards each plane's shape, rotation and id grids are
     * released. This can therefore run only once per instance, and nothing later may read those
     * grids.
     */
    final void render(int plane, RenderBase base, GL primary, GL secondary) {
        int reentry = client.reentryFlag;
        try {
            entryCount++;
            // Reallocates the five shared column-sum arrays when they are missing or their length
            // differs from sizeX. Only ShadeSums.scratchBuffer is tested, so all five must be
            // replaced together as here. A renderer of another width that runs in between
            // reallocates them again.
            if (ShadeSums.scratchBuffer == null || ~this.sizeX != ~ShadeSums.scratchBuffer.length) {
                ColorRSums.values = new int[this.sizeX];
                ColorSSums.values = new int[this.sizeX];
                ShadeSums.scratchBuffer = new int[this.sizeX];
                BlendCounts.counts = new int[this.sizeX];
                ColorLSums.sharedBuffer = new int[this.sizeX];
            }
            // The grid is allocated once per call and shared by every plane. Each plane overwrites
            // only the cells whose window holds at least one overlay, so on plane 0 any other cell
            // keeps the 0 it was allocated with.
            int[][] blended = new int[this.sizeY][this.sizeX];
            int level = 0;
            // The first pass jumps to the planeCount test below. Each plane after that clears the
            // sums, sweeps its rows, builds its mesh and releases its grids, then comes back here
            // with level one higher.
            int checkLevel = reentry != 0 ? 0 : 1;
            levelLoop: while (true) {
                if (checkLevel == 0) {
                    // Zeroes all five column sums so that no totals carry over from the previous
                    // plane's sweep.
                    int x = 0;
                    int checkX = reentry != 0 ? 0 : 1;
                    while (true) {
                        if (checkX != 0) {
                            if (x >= this.sizeX) {
                                // The row sweep starts five rows above the grid. Rows -5 to -1
                                // only load rows 0 to 4 into the column sums, so by row 0 the
                                // vertical window already holds rows 0 through 5.
                                int row = -5;
                                int checkRow = reentry != 0 ? 0 : 1;
                                while (true) {
                                    if (checkRow != 0) {
                                        // Once row reaches sizeY, every blended cell of this plane
                                        // is final and the mesh can be built. The builders read
                                        // the shape, rotation and id grids, so they are released
                                        // only after this.
                                        if (~this.sizeY >= ~row) {
                                            build: {
                                                if (!GroundOptions.blendTiles) {
                                                    // primary and secondary are both handed on only for
                                                    // level 0; every higher plane builds without them,
                                                    // so its height-delta arrays stay null.
                                                    interpolateColors(blended, level, 0, TileRenderer4.cachedSprites[level], base,
                                                            level != 0 ? null : primary, ~level != -1 ? null : secondary);
                                                    if (reentry == 0) {
                                                        break build;
                                                    }
                                                }
                                                // The 66 passes shadeFaces' guard, which returns at
                                                // once for any check below 1.
                                                shadeFaces(TileRenderer4.cachedSprites[level], level, 66,
                                                        level != 0 ? null : primary, base, ~level == -1 ? secondary : null,
                                                        blended);
                                            }
                                            // readTileData writes into these grids, so every
                                            // region must be read before render runs. Once a plane
                                            // is released, nothing may read or fill its grids
                                            // again.
                                            this.overlayIds[level] = null;
                                            this.underlayIds[level] = null;
                                            this.shapeTypes[level] = null;
                                            this.rotations[level] = null;
                                            level++;
                                            checkLevel = 1;
                                            continue levelLoop;
                                        }
                                        checkRow = 0;
                                        continue;
                                    }
                                    int col = 0;
                                    int checkCol = reentry != 0 ? 0 : 1;
                                    while (true) {
                                        if (checkCol != 0) {
                                            // At the end of a row's column pass, the vertical sums
                                            // for every column are up to date. Only rows 0 and
                                            // above then run the horizontal pass that writes
                                            // blended cells.
                                            if (this.sizeX <= col) {
                                                if (~row <= -1) {
                                                    // sliding 11-wide window over the column sums
                                                    int shadeSum = 0;
                                                    int colorRSum = 0;
                                                    int colorSSum = 0;
                                                    int colorLSum = 0;
                                                    int countSum = 0;
                                                    // Worked trace: at step sumCol the sums gain column
                                                    // sumCol + 5 and lose column sumCol - 5, so they
                                                    // cover columns sumCol - 4 through sumCol + 5.
                                                    // Combined with the vertical window of rows row - 4
                                                    // through row + 5, each cell averages a 10 by 10
                                                    // block clipped to the grid. At sumCol 0 that is
                                                    // columns 0 to 5.
                                                    int sumCol = -5;
                                                    int checkSum = reentry != 0 ? 0 : 1;
                                                    while (true) {
                                                        if (checkSum != 0) {
                                                            // The sweep stops once sumCol reaches sizeX. The
                                                            // last cell written is sizeX - 1, and columns past
                                                            // the grid are neither added nor read.
                                                            if (~sumCol <= ~this.sizeX) {
                                                                break;
                                                            }
                                                            checkSum = 0;
                                                        } else {
                                                            int ahead = 5 + sumCol;
                                                            // Columns past the right edge have no sums, so the
                                                            // window simply stops growing near the border.
                                                            if (this.sizeX > ahead) {
                                                                shadeSum += ShadeSums.scratchBuffer[ahead];
                                                                colorRSum += ColorRSums.values[ahead];
                                                                colorLSum += ColorLSums.sharedBuffer[ahead];
                                                                colorSSum += ColorSSums.values[ahead];
                                                                countSum += BlendCounts.counts[ahead];
                                                            }
                                                            int behind = sumCol - 5;
                                                            // Subtraction starts only once the trailing column
                                                            // is inside the grid; before that the window is
                                                            // still filling from the left.
                                                            if (~behind <= -1) {
                                                                countSum -= BlendCounts.counts[behind];
                                                                colorRSum -= ColorRSums.values[behind];
                                                                colorSSum -= ColorSSums.values[behind];
                                                                colorLSum -= ColorLSums.sharedBuffer[behind];
                                                                shadeSum -= ShadeSums.scratchBuffer[behind];
                                                            }
                                                            // A cell is written only from column 0 onwards and
                                                            // only when colorLSum and countSum are both
                                                            // positive, so neither division below can divide by
                                                            // zero. Where the window holds no overlay, the cell
                                                            // is left untouched.
                                                            if (~sumCol <= -1 && colorLSum > 0 && ~countSum < -1) {
                                                                // The shade sum is scaled by 256 and divided by the
                                                                // summed colorL, while colorS and colorR are plain
                                                                // averages over the overlay count. For example, a
                                                                // shade sum of 512 with a colorL sum of 1024 gives
                                                                // 128.
                                                                blended[row][sumCol] = ResourceHelper.packValue(256 * shadeSum / colorLSum,
                                                                        colorSSum / countSum, -25901, colorRSum / countSum);
                                                            }
                                                            sumCol++;
                                                            checkSum = 1;
                                                        }
                                                    }
                                                }
                                                row++;
                                                checkRow = 1;
                                                break;
                                            }
                                            checkCol = 0;
                                            continue;
                                        }
                                        // Each row step adds the overlay at row + 5 to its column
                                        // sum and removes the one at row - 5, which keeps the
                                        // vertical window at rows row - 4 through row + 5.
                                        int aheadRow = row - -5;
                                        if (~this.sizeY < ~aheadRow) {
                                            // Ids are one-based: 0 adds nothing, and a stored
                                            // value v contributes overlayDefs entry v - 1.
                                            int aheadId = 0xff & this.overlayIds[level][aheadRow][col];
                                            if (~aheadId < -1) {
                                                TextureSlot aheadDef = this.overlayDefs.getEntry(-1 + aheadId, -77);
                                                ShadeSums.scratchBuffer[col] += aheadDef.shade;
                                                ColorRSums.values[col] += aheadDef.colorR;
                                                ColorSSums.values[col] += aheadDef.colorS;
                                                ColorLSums.sharedBuffer[col] += aheadDef.colorL;
                                                BlendCounts.counts[col]++;
                                            }
                                        }
                                        int behindRow = -5 + row;
                                        if (behindRow >= 0) {
                                            // This mirrors the addition above, using the same
                                            // definition the row received when it entered the
                                            // window five rows earlier, so the column sums return
                                            // to exactly what they were.
                                            int behindId = 0xff & this.overlayIds[level][behindRow][col];
                                            if (~behindId < -1) {
                                                TextureSlot behindDef = this.overlayDefs.getEntry(behindId - 1, -69);
                                                ShadeSums.scratchBuffer[col] -= behindDef.shade;
                                                ColorRSums.values[col] -= behindDef.colorR;
                                                ColorSSums.values[col] -= behindDef.colorS;
                                                ColorLSums.sharedBuffer[col] -= behindDef.colorL;
                                                BlendCounts.counts[col]--;
                                            }
                                        }
                                        col++;
                                        checkCol = 1;
                                    }
                                }
                            }
                            checkX = 0;
                            continue;
                        }
                        ShadeSums.scratchBuffer[x] = 0;
                        ColorRSums.values[x] = 0;
                        ColorSSums.values[x] = 0;
                        ColorLSums.sharedBuffer[x] = 0;
                        BlendCounts.counts[x] = 0;
                        x++;
                        checkX = 1;
                    }
                }
                // Past the last plane, the shadow and shading builders run unless lowMemory is
                // set. `~ShadowConfig.mode != -1` means the mode is not 0.
                if (level >= this.planeCount) {
                    if (!this.lowMemory) {
                        if (~ShadowConfig.mode != -1) {
                            ShadowBuilder.build();
                        }
                        if (SceneFlags.highDetail) {
                            HuffmanCodec.buildTileShading();
                        }
                    }
                    if (plane != -31060) {
                        lightLevel = -125;
                    }
                    // Each of the first planeCount meshes is finished once every plane's faces
                    // have been added.
                    int meshIndex = 0;
                    int checkMesh = reentry != 0 ? 0 : 1;
                    while (true) {
                        if (checkMesh != 0) {
                            if (~this.planeCount >= ~meshIndex) {
                                return;
                            }
                            checkMesh = 0;
                        } else {
                            // TileRenderer4.cachedSprites must hold at least planeCount meshes.
                            TileRenderer4.cachedSprites[meshIndex].finish();
                            meshIndex++;
                            checkMesh = 1;
                        }
                    }
                }
                checkLevel = 0;
            }
        } catch (RuntimeException ex) {
            // Any RuntimeException is rewrapped with a signature string. Object arguments appear
            // in it only as {...} or null, and numbers and flags appear as their values.
            throw ErrorWrapper.wrap(ex, "ch.T(" + plane + ',' + (base != null ? "{...}" : "null") + ','
                    + (primary != null ? "{...}" : "null") + ',' + (secondary != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Fills the eight border slots of the shared blend arrays from this tile's neighbours and its
     * own hidden underlay, and marks in edges which tile sides need an extra face. shadeFaces
     * calls it for one tile at a time after setting every slot's cursor to -1 and flag word to 1.
     * Slot k is the border point k of dirOffsetX/Y: even k are corners, odd k are side midpoints.
     * For each slot, the underlay with the highest cursor wins, and ties also overwrite.
     */
    private final void blendOverlayEdges(int dummy, int width, int x, int shape, byte[][] shapes, int height, int y,
            byte[][] underlays, TextureSlot overlay, RenderBase base, GameClient info, int rotation,
            byte[][] rotationPlane, boolean[] edges) {
        int reentry = client.reentryFlag;
        try {
            blendCount++;
            // This picks the same mask shadeFaces picks for this tile, keyed on whether the tile's
            // own underlay (info) is hidden.
            boolean[] shapeMask = info != null && info.hidden ? ShapeEdges.hiddenEdges[shape] : TileShapeTable.flagTable[shape];
            // Diagonal neighbours come first, and only hidden underlays with a label other than -1
            // count. They write their slot without comparing cursors, so the side neighbours that
            // follow compete against these values.
            if (~y < -1) {
                if (~x < -1) {
                    // x indexes rows and is bounded by height (sizeY); y indexes columns and is
                    // bounded by width (sizeX), as shadeFaces passes them. The neighbour at row -
                    // 1, column - 1 shares this tile's corner 0, the point (0, 0).
                    int id = 0xff & underlays[-1 + x][-1 + y];
                    if (id > 0) {
                        GameClient def = this.floorDefs.loadEntry(id - 1, (byte) -123);
                        if (def.label != -1 && def.hidden) {
                            byte neighbourShape = shapes[x - 1][y - 1];
                            // In the neighbour's own frame the shared point is its corner 4, the
                            // point (512, 512). Adding twice its rotation gives the index into its
                            // unrotated shape table; for example, rotation 3 gives (4 + 6) & 7 =
                            // 2.
                            int corner = 4 + 2 * rotationPlane[-1 + x][y - 1] & 7;
                            int color = ProgressTracker.resolveColour(base, -19590, def);
                            // A neighbour colours the slot only if ModelBuilder2.flagTable marks
                            // that corner for its shape.
                            if (ModelBuilder2.flagTable[neighbourShape][corner]) {
                                VideoAdHelper.slotIds[0] = def.label;
                                BlendColors.colors[0] = color;
                                BlendIndices.renderModes[0] = def.index;
                                BlendRates.tempBuffer[0] = def.rate;
                                BlendCursors.cursors[0] = def.cursor;
                                BlendFlags.slots[0] = 256;
                            }
                        }
                    }
                }
                // The neighbour at row + 1, column - 1 meets this tile at slot 2, the point (512,
                // 0), which is its own corner 6.
                if (x < height - 1) {
                    int id = 0xff & underlays[1 + x][-1 + y];
                    if (id > 0) {
                        GameClient def = this.floorDefs.loadEntry(id - 1, (byte) -122);
                        if (~def.label != 0 && def.hidden) {
                            byte neighbourShape = shapes[1 + x][y - 1];
                            int corner = 7 & 2 * rotationPlane[1 + x][y - 1] + 6;
                            int color = ProgressTracker.resolveColour(base, -19590, def);
                            if (ModelBuilder2.flagTable[neighbourShape][corner]) {
                                VideoAdHelper.slotIds[2] = def.label;
                                BlendColors.colors[2] = color;
                                BlendIndices.renderModes[2] = def.index;
                                BlendRates.tempBuffer[2] = def.rate;
                                BlendCursors.cursors[2] = def.cursor;
                                BlendFlags.slots[2] = 512;
                            }
                        }
                    }
                }
            }
            // `~y > ~(width - 1)` means y < width - 1. The two neighbours in column + 1 meet this
            // tile at slot 6 (0, 512) and slot 4 (512, 512).
            if (~y > ~(width - 1)) {
                if (x > 0) {
                    int id = underlays[x - 1][y + 1] & 0xff;
                    if (id > 0) {
                        GameClient def = this.floorDefs.loadEntry(id - 1, (byte) -124);
                        if (~def.label != 0 && def.hidden) {
                            byte neighbourShape = shapes[x - 1][y + 1];
                            // The neighbour at row - 1, column + 1 sees the shared point as its
                            // corner 2, the point (512, 0).
                            int corner = 2 + rotationPlane[-1 + x][y - -1] * 2 & 7;
                            int color = ProgressTracker.resolveColour(base, -19590, def);
                            if (ModelBuilder2.flagTable[neighbourShape][corner]) {
                                VideoAdHelper.slotIds[6] = def.label;
                                BlendColors.colors[6] = color;
                                BlendIndices.renderModes[6] = def.index;
                                BlendRates.tempBuffer[6] = def.rate;
                                BlendCursors.cursors[6] = def.cursor;
                                BlendFlags.slots[6] = 64;
                            }
                        }
                    }
                }
                if (x < -1 + height) {
                    int id = underlays[1 + x][1 + y] & 0xff;
                    if (id > 0) {
                        GameClient def = this.floorDefs.loadEntry(-1 + id, (byte) 67);
                        if (def.label != -1 && def.hidden) {
                            byte neighbourShape = shapes[1 + x][1 + y];
                            // The neighbour at row + 1, column + 1 sees the shared point as its
                            // corner 0.
                            int corner = 2 * rotationPlane[x - -1][y - -1] & 7;
                            int color = ProgressTracker.resolveColour(base, -19590, def);
                            if (ModelBuilder2.flagTable[neighbourShape][corner]) {
                                VideoAdHelper.slotIds[4] = def.label;
                                BlendColors.colors[4] = color;
                                BlendIndices.renderModes[4] = def.index;
                                BlendRates.tempBuffer[4] = def.rate;
                                BlendCursors.cursors[4] = def.cursor;
                                BlendFlags.slots[4] = 128;
                            }
                        }
                    }
                }
            }
            // The only caller passes -79, which makes the divisor (3 + 79) / 51 = 1 and the result
            // 0. A dummy from -47 to 53 would make the divisor 0 and throw ArithmeticException.
            int dummyResult = 107 % ((3 - dummy) / 51);
            // The column - 1 neighbour shares slots 2, 1 and 0 with this tile, which are its own
            // corners 4, 5 and 6, so the loop below walks slot down and corner up in step. A
            // neighbour whose underlay label is -1 is ignored completely.
            leftEdge: {
                if (~y < -1) {
                    int id = underlays[x][y - 1] & 0xff;
                    if (id > 0) {
                        GameClient def = this.floorDefs.loadEntry(-1 + id, (byte) 54);
                        if (def.label != -1) {
                            byte neighbourShape = shapes[x][-1 + y];
                            byte neighbourRotation = rotationPlane[x][-1 + y];
                            // A neighbour that is not hidden gives no colour. If this tile's shape
                            // leaves side 0 open, edges[0] takes the neighbour shape's flag for
                            // the shared side, which is its tile side 2 and therefore its shape
                            // side (2 + rotation) & 3.
                            if (!def.hidden) {
                                if (shapeMask[3 & rotation]) {
                                    break leftEdge;
                                }
                                edges[0] = TileShapeTable.flagTable[neighbourShape][Buffer3.and(2 + neighbourRotation, 3)];
                                if (reentry == 0) {
                                    break leftEdge;
                                }
                            }
                            int slot = 2;
                            int corner = 4 - -(neighbourRotation * 2);
                            int color = ProgressTracker.resolveColour(base, -19590, def);
                            int step = 0;
                            int checkStep = reentry != 0 ? 0 : 1;
                            while (true) {
                                if (checkStep != 0) {
                                    if (step >= 3) {
                                        // After the three slots, a hidden neighbour sets edges[0]
                                        // from ShapeEdges.hiddenEdges instead, under the same test
                                        // on this tile's side 0.
                                        if (!shapeMask[3 & rotation]) {
                                            edges[0] = ShapeEdges.hiddenEdges[neighbourShape][Buffer3.and(neighbourRotation + 2, 3)];
                                        }
                                        break;
                                    }
                                    checkStep = 0;
                                } else {
                                    slot = 7 & slot;
                                    corner = 7 & corner;
                                    // `~def.cursor <= ~cursor` means def.cursor >= cursor, so ties
                                    // overwrite too. A strictly higher cursor resets the flag word
                                    // to 32, while an equal cursor passes the existing word and 32
                                    // through BitUtil.setBits.
                                    if (ModelBuilder2.flagTable[neighbourShape][corner] && ~def.cursor <= ~BlendCursors.cursors[slot]) {
                                        VideoAdHelper.slotIds[slot] = def.label;
                                        BlendColors.colors[slot] = color;
                                        BlendIndices.renderModes[slot] = def.index;
                                        BlendRates.tempBuffer[slot] = def.rate;
                                        if (~def.cursor != ~BlendCursors.cursors[slot]) {
                                            BlendFlags.slots[slot] = 32;
                                            if (reentry != 0) {
                                                BlendFlags.slots[slot] = BitUtil.setBits(BlendFlags.slots[slot], 32);
                                            }
                                        } else {
                                            BlendFlags.slots[slot] = BitUtil.setBits(BlendFlags.slots[slot], 32);
                                        }
                                        BlendCursors.cursors[slot] = def.cursor;
                                    }
                                    slot--;
                                    corner++;
                                    step++;
                                    checkStep = 1;
                                }
                            }
                        }
                    }
                }
            }
            // The column + 1 neighbour shares slots 4, 5 and 6, which are its corners 2, 1 and 0,
            // and tags them with 16. A hidden neighbour sets edges[2] from ShapeEdges.hiddenEdges
            // and leaves the block; any other neighbour falls through to the flagTable assignment
            // below.
            rightEdge: {
                if (y < width - 1) {
                    int id = underlays[x][y + 1] & 0xff;
                    if (id > 0) {
                        GameClient def = this.floorDefs.loadEntry(-1 + id, (byte) -125);
                        if (def.label != -1) {
                            byte neighbourShape = shapes[x][1 + y];
                            byte neighbourRotation = rotationPlane[x][1 + y];
                            if (def.hidden) {
                                int slot = 4;
                                int corner = 2 - -(2 * neighbourRotation);
                                int color = ProgressTracker.resolveColour(base, -19590, def);
                                int step = 0;
                                int checkStep = reentry != 0 ? 0 : 1;
                                while (true) {
                                    if (checkStep != 0) {
                                        if (~step <= -4) {
                                            // `2 - -rotation` is 2 + rotation, the shape side that
                                            // lies on tile side 2. The neighbour's side on the
                                            // shared edge is its tile side 0, looked up as shape
                                            // side rotation & 3.
                                            if (!shapeMask[2 - -rotation & 3]) {
                                                edges[2] = ShapeEdges.hiddenEdges[neighbourShape][Buffer3.and(neighbourRotation, 3)];
                                                if (reentry != 0) {
                                                    break;
                                                }
                                            }
                                            break rightEdge;
                                        }
                                        checkStep = 0;
                                    } else {
                                        corner &= 7;
                                        slot = 7 & slot;
                                        if (ModelBuilder2.flagTable[neighbourShape][corner] && ~def.cursor <= ~BlendCursors.cursors[slot]) {
                                            VideoAdHelper.slotIds[slot] = def.label;
                                            BlendColors.colors[slot] = color;
                                            BlendIndices.renderModes[slot] = def.index;
                                            BlendRates.tempBuffer[slot] = def.rate;
                                            if (~BlendCursors.cursors[slot] != ~def.cursor) {
                                                BlendFlags.slots[slot] = 16;
                                                if (reentry != 0) {
                                                    BlendFlags.slots[slot] = BitUtil.setBits(BlendFlags.slots[slot], 16);
                                                }
                                            } else {
                                                BlendFlags.slots[slot] = BitUtil.setBits(BlendFlags.slots[slot], 16);
                                            }
                                            BlendCursors.cursors[slot] = def.cursor;
                                        }
                                        slot++;
                                        corner--;
                                        step++;
                                        checkStep = 1;
                                    }
                                }
                            }
                            if (!shapeMask[2 + rotation & 3]) {
                                edges[2] = TileShapeTable.flagTable[neighbourShape][Buffer3.and(neighbourRotation, 3)];
                            }
                        }
                    }
                }
            }
            // The row - 1 neighbour shares slots 6, 7 and 0, which are its corners 4, 3 and 2.
            // Slot 8 wraps to 0 through & 7. Each slot it wins is tagged with 8, and edges[3] uses
            // the neighbour's tile side 1.
            topEdge: {
                if (~x < -1) {
                    int id = 0xff & underlays[x - 1][y];
                    if (id > 0) {
                        GameClient def = this.floorDefs.loadEntry(-1 + id, (byte) 93);
                        if (~def.label != 0) {
                            byte neighbourShape = shapes[x - 1][y];
                            byte neighbourRotation = rotationPlane[-1 + x][y];
                            if (!def.hidden) {
                                if (shapeMask[3 + rotation & 3]) {
                                    break topEdge;
                                }
                                edges[3] = TileShapeTable.flagTable[neighbourShape][Buffer3.and(3, 1 - -neighbourRotation)];
                                if (reentry == 0) {
                                    break topEdge;
                                }
                            }
                            int slot = 6;
                            int corner = neighbourRotation * 2 + 4;
                            int color = ProgressTracker.resolveColour(base, -19590, def);
                            int step = 0;
                            int checkStep = reentry != 0 ? 0 : 1;
                            while (true) {
                                if (checkStep != 0) {
                                    if (~step <= -4) {
                                        if (!shapeMask[rotation + 3 & 3]) {
                                            edges[3] = ShapeEdges.hiddenEdges[neighbourShape][Buffer3.and(neighbourRotation + 1, 3)];
                                        }
                                        break;
                                    }
                                    checkStep = 0;
                                } else {
                                    corner = 7 & corner;
                                    slot &= 7;
                                    if (ModelBuilder2.flagTable[neighbourShape][corner] && ~def.cursor <= ~BlendCursors.cursors[slot]) {
                                        VideoAdHelper.slotIds[slot] = def.label;
                                        BlendColors.colors[slot] = color;
                                        BlendIndices.renderModes[slot] = def.index;
                                        BlendRates.tempBuffer[slot] = def.rate;
                                        // The branches are written the other way round from the
                                        // column cases, but they do the same thing: equal cursors
                                        // merge 8 in through BitUtil.setBits, and a higher cursor
                                        // replaces the word with 8.
                                        if (def.cursor == BlendCursors.cursors[slot]) {
                                            BlendFlags.slots[slot] = BitUtil.setBits(BlendFlags.slots[slot], 8);
                                            if (reentry != 0) {
                                                BlendFlags.slots[slot] = 8;
                                            }
                                        } else {
                                            BlendFlags.slots[slot] = 8;
                                        }
                                        BlendCursors.cursors[slot] = def.cursor;
                                    }
                                    slot++;
                                    corner--;
                                    step++;
                                    checkStep = 1;
                                }
                            }
                        }
                    }
                }
            }
            // `~(height - 1) < ~x` means x < height - 1. The row + 1 neighbour shares slots 4, 3
            // and 2, which are its corners 6, 7 and 0 (corner 8 wraps to 0). It tags them with 4,
            // and edges[1] uses its tile side 3.
            bottomEdge: {
                if (~(height - 1) < ~x) {
                    int id = 0xff & underlays[1 + x][y];
                    if (~id < -1) {
                        GameClient def = this.floorDefs.loadEntry(id - 1, (byte) 44);
                        if (def.label != -1) {
                            byte neighbourShape = shapes[x + 1][y];
                            byte neighbourRotation = rotationPlane[1 + x][y];
                            if (!def.hidden) {
                                if (shapeMask[3 & 1 + rotation]) {
                                    break bottomEdge;
                                }
                                edges[1] = TileShapeTable.flagTable[neighbourShape][Buffer3.and(3 - -neighbourRotation, 3)];
                                if (reentry == 0) {
                                    break bottomEdge;
                                }
                            }
                            int slot = 4;
                            int corner = 6 - -(2 * neighbourRotation);
                            int color = ProgressTracker.resolveColour(base, -19590, def);
                            int step = 0;
                            int checkStep = reentry != 0 ? 0 : 1;
                            while (true) {
                                if (checkStep != 0) {
                                    if (step >= 3) {
                                        if (!shapeMask[3 & rotation + 1]) {
                                            edges[1] = ShapeEdges.hiddenEdges[neighbourShape][Buffer3.and(3 - -neighbourRotation, 3)];
                                        }
                                        break;
                                    }
                                    checkStep = 0;
                                } else {
                                    corner &= 7;
                                    slot &= 7;
                                    // `~cursors[slot] >= ~def.cursor` means cursors[slot] <=
                                    // def.cursor, the same tie-inclusive rule as the other sides.
                                    if (ModelBuilder2.flagTable[neighbourShape][corner] && ~BlendCursors.cursors[slot] >= ~def.cursor) {
                                        VideoAdHelper.slotIds[slot] = def.label;
                                        BlendColors.colors[slot] = color;
                                        BlendIndices.renderModes[slot] = def.index;
                                        BlendRates.tempBuffer[slot] = def.rate;
                                        if (~BlendCursors.cursors[slot] != ~def.cursor) {
                                            BlendFlags.slots[slot] = 4;
                                            if (reentry != 0) {
                                                BlendFlags.slots[slot] = BitUtil.setBits(BlendFlags.slots[slot], 4);
                                            }
                                        } else {
                                            BlendFlags.slots[slot] = BitUtil.setBits(BlendFlags.slots[slot], 4);
                                        }
                                        BlendCursors.cursors[slot] = def.cursor;
                                    }
                                    slot--;
                                    corner++;
                                    step++;
                                    checkStep = 1;
                                }
                            }
                        }
                    }
                }
            }
            // Last comes the tile's own underlay, if hidden. It claims all eight border points of
            // its shape with flag 2 wherever its cursor is at least the slot's cursor.
            if (info != null) {
                int color = ProgressTracker.resolveColour(base, -19590, info);
                if (info.hidden) {
                    int corner = 0;
                    int checkCorner = reentry != 0 ? 0 : 1;
                    while (true) {
                        if (checkCorner != 0) {
                            if (~corner <= -9) {
                                return;
                            }
                            checkCorner = 0;
                        } else {
                            // This maps a shape corner into the tile frame: with rotation 1, shape
                            // corner 2 lands in slot 0.
                            int slot = 7 & corner - rotation * 2;
                            if (ModelBuilder2.flagTable[shape][corner] && BlendCursors.cursors[slot] <= info.cursor) {
                                VideoAdHelper.slotIds[slot] = info.label;
                                BlendColors.colors[slot] = color;
                                BlendIndices.renderModes[slot] = info.index;
                                BlendRates.tempBuffer[slot] = info.rate;
                                if (~info.cursor == ~BlendCursors.cursors[slot]) {
                                    BlendFlags.slots[slot] = BitUtil.setBits(BlendFlags.slots[slot], 2);
                                    if (reentry != 0) {
                                        BlendFlags.slots[slot] = 2;
                                    }
                                } else {
                                    BlendFlags.slots[slot] = 2;
                                }
                                BlendCursors.cursors[slot] = info.cursor;
                            }
                            corner++;
                            checkCorner = 1;
                        }
                    }
                }
            }
            return;
        } catch (RuntimeException ex) {
            // This wraps the failure the same way render does, listing each argument in order.
            throw ErrorWrapper.wrap(ex, "ch.R(" + dummy + ',' + width + ',' + x + ',' + shape + ','
                    + (shapes != null ? "{...}" : "null") + ',' + height + ',' + y + ','
                    + (underlays != null ? "{...}" : "null") + ',' + (overlay != null ? "{...}" : "null") + ','
                    + (base != null ? "{...}" : "null") + ',' + (info != null ? "{...}" : "null") + ',' + rotation + ','
                    + (rotationPlane != null ? "{...}" : "null") + ',' + (edges != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Marks collision flags from the model bytes, then creates one ground per plane through
     * base.createGL and stores it in TileRenderer4.cachedSprites. When heights has an entry for a plane, it
     * replaces tileHeights as that plane's second height grid; planes beyond its length fall back
     * to tileHeights.
     */
    final void renderPlanes(int[][][] heights, ViewportState[] collisions, boolean flag, RenderBase base) {
        int reentry = client.reentryFlag;
        try {
            // Collision marking always scans four planes, whatever planeCount is.
            // LocLoader.modelBytes needs four planes of at least sizeY by sizeX, and collisions
            // needs an entry for every target plane that gets marked.
            if (!this.lowMemory) {
                int level = 0;
                int checkLevel = reentry != 0 ? 0 : 1;
                levelLoop: while (true) {
                    if (checkLevel == 0) {
                        int row = 0;
                        int checkRow = reentry != 0 ? 0 : 1;
                        while (true) {
                            if (checkRow != 0) {
                                if (~row <= ~this.sizeY) {
                                    level++;
                                    checkLevel = 1;
                                    continue levelLoop;
                                }
                                checkRow = 0;
                                continue;
                            }
                            int col = 0;
                            int checkCol = reentry != 0 ? 0 : 1;
                            while (true) {
                                if (checkCol != 0) {
                                    if (~col <= ~this.sizeX) {
                                        row++;
                                        checkRow = 1;
                                        break;
                                    }
                                    checkCol = 0;
                                    continue;
                                }
                                // Bit 1 of a tile's model byte marks the tile. If bit 2 of plane
                                // 1's byte for the same tile is set, the mark moves one plane
                                // down. For example, level 1 with both bits marks collisions[0],
                                // while level 0 in the same case gets target -1 and is skipped.
                                if ((LocLoader.modelBytes[level][row][col] & 1) != 0) {
                                    int target = level;
                                    if (~(LocLoader.modelBytes[1][row][col] & 2) != -1) {
                                        target--;
                                    }
                                    if (target >= 0) {
                                        collisions[target].markTile(col, (byte) 17, row);
                                    }
                                }
                                col++;
                                checkCol = 1;
                            }
                        }
                    }
                    // `~level <= -5` means level >= 4. The test runs before the first plane too,
                    // because checkLevel starts at 1.
                    if (~level <= -5) {
                        break;
                    }
                    checkLevel = 0;
                }
            }
            copyCount++;
            int level = 0;
            int checkLevel = reentry != 0 ? 0 : 1;
            while (true) {
                if (checkLevel != 0) {
                    if (this.planeCount <= level) {
                        if (flag) {
                            interpolateColors((int[][]) null, -60, -24, (GL) null, (RenderBase) null,
                                    (GL) null, (GL) null);
                            return;
                        }
                        return;
                    }
                    checkLevel = 0;
                } else {
                    // groundFlags and meshFlags are handed to base.createGround. For example, with
                    // lowMemory off, lighting on, high detail, a non-zero shadow mode, textures
                    // enabled and level 0, groundFlags is 3 and meshFlags is 8 | 0x10 | 7 = 31.
                    int groundFlags = 0;
                    int meshFlags = 0;
                    if (!this.lowMemory) {
                        if (Lighting.enabled) {
                            meshFlags |= 8;
                        }
                        if (SceneFlags.highDetail) {
                            groundFlags |= 2;
                        }
                        if (~ShadowConfig.mode != -1) {
                            groundFlags |= 1;
                            // The non-short-circuit `|` evaluates both operands. The 0x10 bit goes
                            // to plane 0 always, and to every other plane only when
                            // ShadowOptions.allPlanes is set.
                            if (ShadowOptions.allPlanes | level == 0) {
                                meshFlags |= 0x10;
                            }
                        }
                    }
                    // This applies even in lowMemory, unlike the groundFlags bit for high detail,
                    // which is skipped there.
                    if (SceneFlags.highDetail) {
                        meshFlags |= 7;
                    }
                    if (!TextureOptions.enabled) {
                        meshFlags |= 0x20;
                    }
                    // When heights is null or shorter than planeCount, the planes it lacks pass
                    // tileHeights twice, once for each height grid.
                    int[][] levelHeights = heights != null && level < heights.length ? heights[level] : this.tileHeights[level];
                    // Each plane's ground is sized sizeY by sizeX with a 512 tile size, matching
                    // the row << 9 and col << 9 positions the builders use.
                    TileRenderer4.cachedSprites[level] = base.createGround(this.sizeY, this.sizeX, this.tileHeights[level], levelHeights,
                            512, groundFlags, meshFlags);
                    level++;
                    checkLevel = 1;
                }
            }
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "ch.Q(" + (heights != null ? "{...}" : "null") + ','
                    + (collisions != null ? "{...}" : "null") + ',' + flag + ',' + (base != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Builds each visible tile of one plane from the plain face tables, without corner blending.
     * Underlay faces take the underlay's label as their colour, and overlay faces take the tile's
     * cell from the blended grid. The tile's 13 sample points are rotated into place, and optional
     * height deltas against primary and secondary are collected for them. Then mesh.addTile
     * receives everything and ProfileLevel4.createTile records the tile.
     */
    private final void interpolateColors(int[][] colors, int level, int startRow, GL mesh, RenderBase base,
            GL primary, GL secondary) {
        int reentry = client.reentryFlag;
        try {
            int row = startRow;
            int checkRow = reentry != 0 ? 0 : 1;
            rowLoop: while (true) {
                if (checkRow == 0) {
                    int col = 0;
                    int checkCol = reentry != 0 ? 0 : 1;
                    while (true) {
                        if (checkCol != 0) {
                            if (~this.sizeX >= ~col) {
                                row++;
                                checkRow = 1;
                                continue rowLoop;
                            }
                            checkCol = 0;
                            continue;
                        }
                        // A visibleFilter of -1 builds every tile; any other value leaves the
                        // choice to TileVisibility.isVisible.
                        if (~BlendRates.visibleFilter == 0
                                || TileVisibility.isVisible(col, BlendRates.visibleFilter, -1, level, row) || reentry != 0) {
                            byte shape = this.shapeTypes[level][row][col];
                            byte rotation = this.rotations[level][row][col];
                            int underlayId = this.underlayIds[level][row][col] & 0xff;
                            int overlayId = 0xff & this.overlayIds[level][row][col];
                            // Underlay ids are one-based, so 0 gives no definition and id v loads
                            // entry v - 1.
                            GameClient underlay = ~underlayId != -1 ? this.floorDefs.loadEntry(underlayId - 1, (byte) -127) : null;
                            // An empty shape-0 tile without an underlay is drawn with shape 12 and
                            // its tables.
                            if (shape == 0 && underlay == null) {
                                shape = 12;
                            }
                            TextureSlot overlay = ~overlayId == -1 ? null : this.overlayDefs.getEntry(-1 + overlayId, -95);
                            GameClient original = underlay;
                            // An underlay whose label and title are both -1 adds no faces, but it
                            // is still kept for the allowsFlat test below.
                            if (underlay != null && ~underlay.label == 0 && underlay.title == -1) {
                                original = underlay;
                                underlay = null;
                            }
                            // A tile with neither an underlay nor an overlay adds no faces and
                            // makes no ProfileLevel4.createTile call.
                            if (underlay != null || overlay != null) {
                                // Both face counts come from the shape. Underlay faces are read
                                // first from the shape's tables and overlay faces after them, so
                                // the two sets never share a table entry.
                                int overlayFaces = OverlayFaceCount.counts[shape];
                                int underlayFaces = UnderlayFaceCount.counts[shape];
                                int faceCount = (underlay == null ? 0 : underlayFaces) + (overlay == null ? 0 : overlayFaces);
                                int face = 0;
                                int source = 0;
                                int underlayIndex = underlay != null ? underlay.index : -1;
                                int overlayIndex = overlay == null ? -1 : overlay.index;
                                // There is one entry per face. vertA, vertB and vertC hold
                                // sample-point indices (0–12) into dirOffsetX/Y, not coordinates.
                                int[] vertA = new int[faceCount];
                                int[] vertB = new int[faceCount];
                                int[] vertC = new int[faceCount];
                                int[] faceColors = new int[faceCount];
                                int[] faceIndices = new int[faceCount];
                                int[] faceRates = new int[faceCount];
                                // `~underlay.title != 0` means title != -1. Without a title, no
                                // second colour array is passed to addTile.
                                int[] faceTitles = underlay != null && ~underlay.title != 0 ? new int[faceCount] : null;
                                underlayBlock: {
                                    if (underlay == null) {
                                        // With no underlay, source still skips the underlay
                                        // entries, so overlay faces read the same table slots
                                        // whether or not an underlay is present. For example, with
                                        // 2 underlay and 4 overlay faces, the overlay always uses
                                        // entries 2 to 5.
                                        source += underlayFaces;
                                        if (reentry == 0) {
                                            break underlayBlock;
                                        }
                                    }
                                    int n = 0;
                                    int checkN = reentry != 0 ? 0 : 1;
                                    while (true) {
                                        if (checkN != 0) {
                                            if (~underlayFaces >= ~n) {
                                                // Tile data is recorded only for plane 0 outside
                                                // lowMemory, with the underlay's shift multiplied by
                                                // 8.
                                                if (!this.lowMemory && level == 0) {
                                                    ObjectUtil.setTileData(row, col, underlay.flags, 8 * underlay.shift,
                                                            underlay.tileParam);
                                                }
                                                break;
                                            }
                                            checkN = 0;
                                        } else {
                                            vertA[face] = TimeFormatter.table[shape][source];
                                            vertB[face] = FaceTableB.table[shape][source];
                                            vertC[face] = TileShapeTable.tileTable[shape][source];
                                            faceIndices[face] = underlayIndex;
                                            faceRates[face] = underlay.rate;
                                            faceColors[face] = underlay.label;
                                            if (faceTitles != null) {
                                                faceTitles[face] = underlay.title;
                                            }
                                            source++;
                                            face++;
                                            n++;
                                            checkN = 1;
                                        }
                                    }
                                }
                                if (overlay != null) {
                                    int n = 0;
                                    int checkN = reentry != 0 ? 0 : 1;
                                    while (true) {
                                        if (checkN != 0) {
                                            if (n >= overlayFaces) {
                                                break;
                                            }
                                            checkN = 0;
                                        } else {
                                            vertA[face] = TimeFormatter.table[shape][source];
                                            vertB[face] = FaceTableB.table[shape][source];
                                            vertC[face] = TileShapeTable.tileTable[shape][source];
                                            faceIndices[face] = overlayIndex;
                                            faceRates[face] = overlay.scale;
                                            // Every overlay face of the tile takes the same
                                            // blended cell. When a title array exists, it receives
                                            // that same value.
                                            faceColors[face] = colors[row][col];
                                            if (faceTitles != null) {
                                                faceTitles[face] = faceColors[face];
                                            }
                                            face++;
                                            source++;
                                            n++;
                                            checkN = 1;
                                        }
                                    }
                                }
                                // The points are rotated into tile coordinates: rotation 1 maps
                                // (dx, dy) to (dy, 512 - dx), 2 to (512 - dx, 512 - dy) and 3 to
                                // (512 - dy, dx). For example, corner 0 at (0, 0) lands at (0,
                                // 512) under rotation 1.
                                int length = this.dirOffsetX.length;
                                int[] cornerX = new int[length];
                                int[] cornerY = new int[length];
                                int[] secondaryDeltas = secondary != null ? new int[length] : null;
                                int[] levelDeltas = secondary == null && primary == null ? null : new int[length];
                                int corner = 0;
                                int checkCorner = reentry != 0 ? 0 : 1;
                                while (true) {
                                    if (checkCorner != 0) {
                                        if (corner >= length) {
                                            // mesh.getHeight takes the column first. The four
                                            // values are the tile's corners at (row, col), (row +
                                            // 1, col), (row + 1, col + 1) and (row, col + 1).
                                            int h00 = mesh.getHeight(col, row, (byte) -75);
                                            int h01 = mesh.getHeight(col, 1 + row, (byte) -67);
                                            int h11 = mesh.getHeight(1 + col, row + 1, (byte) -74);
                                            int h10 = mesh.getHeight(col - -1, row, (byte) -18);
                                            boolean shifted = WidgetGroup.isWalkable(row, col, (byte) 69);
                                            // The flat bit is considered only above plane 0, and
                                            // above plane 1 when WidgetGroup.isWalkable holds.
                                            if (shifted && level > 1 || !shifted && ~level < -1) {
                                                int flat = 1;
                                                flatCheck: {
                                                    // Any one of three things clears flat: an overlay
                                                    // whose visible is false, a missing overlay on a
                                                    // non-zero shape, or an underlay whose allowsFlat is
                                                    // false.
                                                    if (overlay != null && !overlay.visible) {
                                                        flat = 0;
                                                        if (reentry == 0) {
                                                            break flatCheck;
                                                        }
                                                    }
                                                    if (~overlayId == -1 && shape != 0) {
                                                        flat = 0;
                                                        if (reentry == 0) {
                                                            break flatCheck;
                                                        }
                                                    }
                                                    if (underlayId > 0 && original != null && !original.allowsFlat) {
                                                        flat = 0;
                                                    }
                                                }
                                                // Bit 4 is set only when all four corner heights
                                                // match. A tile with corners -960, -960, -960 and
                                                // -928 stays unmarked.
                                                if (flat != 0 && h00 == h01 && ~h00 == ~h11 && h00 == h10) {
                                                    this.tileFlags[level][row][col] = (byte) BitUtil.setBits(this.tileFlags[level][row][col], 4);
                                                }
                                            }
                                            int pixel = 0;
                                            int tableValue = 0;
                                            int tileValue = 0;
                                            // Outside lowMemory the three per-tile values go to
                                            // addTile as zeros.
                                            if (this.lowMemory) {
                                                pixel = VideoAdHelper.getPixel(row, col);
                                                tableValue = ExperienceTable.getTableValue(row, col);
                                                tileValue = GameStateHelper.getTileValue(row, col);
                                            }
                                            // The corner arrays have 13 entries each, one per
                                            // sample point. The face arrays index into them.
                                            mesh.addTile(row, col, cornerX, secondaryDeltas, cornerY, levelDeltas, vertA, vertB,
                                                    vertC, faceColors, faceTitles, faceIndices, faceRates, pixel, tableValue,
                                                    tileValue, false);
                                            ProfileLevel4.createTile(level, row, col);
                                            break;
                                        }
                                        checkCorner = 0;
                                    } else {
                                        int dx = this.dirOffsetX[corner];
                                        int dy = this.dirOffsetY[corner];
                                        rotate: {
                                            if (~rotation != -1) {
                                                if (~rotation == -2) {
                                                    cornerX[corner] = dy;
                                                    cornerY[corner] = 512 - dx;
                                                    if (reentry == 0) {
                                                        break rotate;
                                                    }
                                                }
                                                if (~rotation == -3) {
                                                    cornerX[corner] = -dx + 512;
                                                    cornerY[corner] = -dy + 512;
                                                    if (reentry == 0) {
                                                        break rotate;
                                                    }
                                                }
                                                if (~rotation == -4) {
                                                    cornerX[corner] = 512 + -dy;
                                                    cornerY[corner] = dx;
                                                    if (reentry != 0) {
                                                        cornerX[corner] = dx;
                                                        cornerY[corner] = dy;
                                                    }
                                                }
                                            } else {
                                                cornerX[corner] = dx;
                                                cornerY[corner] = dy;
                                            }
                                        }
                                        // Secondary deltas exist only for points that
                                        // ModelBuilder2.flagTable marks for the shape. Each is
                                        // secondary minus mesh height at the absolute point (row
                                        // << 9) + cornerX, (col << 9) + cornerY, because both
                                        // shift counts reduce to 9.
                                        if (secondaryDeltas != null && ModelBuilder2.flagTable[shape][corner]) {
                                            int fx = (row << -578195319) - -cornerX[corner];
                                            int fy = (col << 445287657) - -cornerY[corner];
                                            secondaryDeltas[corner] = secondary.heightAt(fx, fy, 83) + -mesh.heightAt(fx, fy, 32);
                                        }
                                        // When secondary is absent or the point is marked, the
                                        // delta is primary minus mesh, taken only if primary
                                        // exists and ShapeCornersAlt.excluded does not list the
                                        // point. An unmarked point with secondary present stores
                                        // mesh minus secondary, which has the opposite sign. Any
                                        // other point keeps 0.
                                        if (levelDeltas != null) {
                                            int fx;
                                            int fy;
                                            if (secondary == null || ModelBuilder2.flagTable[shape][corner]) {
                                                if (primary != null && !ShapeCornersAlt.excluded[shape][corner]) {
                                                    int gx = cornerX[corner] + (row << 1931257929);
                                                    int gy = (col << 524533321) + cornerY[corner];
                                                    levelDeltas[corner] = primary.heightAt(gx, gy, 87) - mesh.heightAt(gx, gy, 120);
                                                    if (reentry != 0) {
                                                        fx = (row << 1607402217) - -cornerX[corner];
                                                        fy = cornerY[corner] + (col << -1438385271);
                                                        levelDeltas[corner] = mesh.heightAt(fx, fy, 76) + -secondary.heightAt(fx, fy, 75);
                                                    }
                                                }
                                            } else {
                                                fx = (row << 1607402217) - -cornerX[corner];
                                                fy = cornerY[corner] + (col << -1438385271);
                                                levelDeltas[corner] = mesh.heightAt(fx, fy, 76) + -secondary.heightAt(fx, fy, 75);
                                            }
                                        }
                                        corner++;
                                        checkCorner = 1;
                                    }
                                }
                            }
                        }
                        col++;
                        checkCol = 1;
                    }
                }
                // The row test runs before the first row as well. A startRow at or past sizeY
                // builds nothing but still counts a pass.
                if (this.sizeY <= row) {
                    renderPasses++;
                    return;
                }
                checkRow = 0;
            }
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "ch.O(" + (colors != null ? "{...}" : "null") + ',' + level + ',' + startRow + ','
                    + (mesh != null ? "{...}" : "null") + ',' + (base != null ? "{...}" : "null") + ','
                    + (primary != null ? "{...}" : "null") + ',' + (secondary != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Rebuilds the heights of a rectangle on one plane: rows row to row + rows - 1 and columns col
     * to col + cols - 1. First every cell is reset: to 0 on plane 0, or to the plane-below value
     * minus 960 above it. Then the first row and first column are copied from just outside the
     * rectangle, and the origin cell takes a neighbour's height. For example, a level 0 rectangle
     * at rows 10–17 and columns 20–27 resets to 0, row 10 copies row 9, and column 20 copies
     * column 19.
     */
    final void fillHeights(byte dummy, int col, int row, int rows, int cols, int level) {
        int reentry = client.reentryFlag;
        try {
            fillCount++;
            int currentCol = col;
            int checkCol = reentry != 0 ? 0 : 1;
            colLoop: while (true) {
                if (checkCol == 0) {
                    int currentRow = row;
                    int checkRow = reentry != 0 ? 0 : 1;
                    while (true) {
                        if (checkRow != 0) {
                            // `~(rows + row) >= ~currentRow` means currentRow >= row + rows. Each
                            // column is reset top to bottom before moving on.
                            if (~(rows + row) >= ~currentRow) {
                                currentCol++;
                                checkCol = 1;
                                continue colLoop;
                            }
                            checkRow = 0;
                            continue;
                        }
                        // Cells outside the grid are skipped, so the rectangle may hang over any
                        // edge.
                        if (~currentRow <= -1 && this.sizeY > currentRow && ~currentCol <= -1 && this.sizeX > currentCol) {
                            this.tileHeights[level][currentRow][currentCol] = ~level < -1
                                    ? this.tileHeights[-1 + level][currentRow][currentCol] - 960 : 0;
                        }
                        currentRow++;
                        checkRow = 1;
                    }
                }
                if (currentCol >= cols + col) {
                    // The first row, except its origin cell, takes the heights of the row above.
                    // This is skipped when row is 0 or outside the grid.
                    if (row > 0 && row < this.sizeY) {
                        int edgeCol = col + 1;
                        int checkEdge = reentry != 0 ? 0 : 1;
                        while (true) {
                            if (checkEdge != 0) {
                                if (~edgeCol <= ~(cols + col)) {
                                    break;
                                }
                                checkEdge = 0;
                            } else {
                                if (edgeCol >= 0 && ~this.sizeX < ~edgeCol) {
                                    this.tileHeights[level][row][edgeCol] = this.tileHeights[level][-1 + row][edgeCol];
                                }
                                edgeCol++;
                                checkEdge = 1;
                            }
                        }
                    }
                    // The callers here pass 99 (sweepPlanes) and 117, which make the divisor 3 and
                    // 4. A dummy from -55 to 11 would make it 0 and throw ArithmeticException.
                    int dummyResult = -39 / ((dummy - -22) / 34);
                    // `~col < -1 && ~sizeX < ~col` means 0 < col < sizeX. The first column, except
                    // its origin cell, copies the column to its left.
                    if (~col < -1 && ~this.sizeX < ~col) {
                        int edgeRow = 1 + row;
                        int checkEdge = reentry != 0 ? 0 : 1;
                        while (true) {
                            if (checkEdge != 0) {
                                if (edgeRow >= row + rows) {
                                    break;
                                }
                                checkEdge = 0;
                            } else {
                                if (~edgeRow <= -1 && edgeRow < this.sizeY) {
                                    this.tileHeights[level][edgeRow][col] = this.tileHeights[level][edgeRow][col - 1];
                                }
                                edgeRow++;
                                checkEdge = 1;
                            }
                        }
                    }
                    // The origin cell is handled last. Above plane 0, it copies the first
                    // neighbour (above, left, then diagonal) whose height differs from the plane
                    // below at that spot. If none differ, it keeps its reset value.
                    if (row >= 0 && col >= 0 && this.sizeY > row && col < this.sizeX) {
                        if (~level != -1) {
                            if (row > 0 && ~this.tileHeights[level][row - 1][col] != ~this.tileHeights[level - 1][row - 1][col]) {
                                this.tileHeights[level][row][col] = this.tileHeights[level][-1 + row][col];
                                return;
                            }
                            if (~col < -1 && ~this.tileHeights[level][row][col - 1] != ~this.tileHeights[level - 1][row][col - 1]) {
                                this.tileHeights[level][row][col] = this.tileHeights[level][row][-1 + col];
                                return;
                            }
                            if (row > 0 && col > 0
                                    && this.tileHeights[level][-1 + row][col - 1] != this.tileHeights[-1 + level][row - 1][col - 1]) {
                                this.tileHeights[level][row][col] = this.tileHeights[level][row - 1][-1 + col];
                                return;
                            }
                            return;
                        }
                        // On plane 0 the origin copies the first non-zero neighbour in the same
                        // order: above, left, diagonal. If every neighbour is 0, it stays 0.
                        if (row > 0 && ~this.tileHeights[level][-1 + row][col] != -1) {
                            this.tileHeights[level][row][col] = this.tileHeights[level][-1 + row][col];
                            return;
                        }
                        if (col > 0 && this.tileHeights[level][row][col - 1] != 0) {
                            this.tileHeights[level][row][col] = this.tileHeights[level][row][col - 1];
                            return;
                        }
                        if (~row < -1 && ~col < -1 && ~this.tileHeights[level][row - 1][col - 1] != -1) {
                            this.tileHeights[level][row][col] = this.tileHeights[level][-1 + row][col - 1];
                            return;
                        }
                    }
                    return;
                }
                checkCol = 0;
            }
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "ch.V(" + dummy + ',' + col + ',' + row + ',' + rows + ',' + cols + ',' + level + ')');
        }
    }

    /**
     * Runs fillHeights over the same rectangle on every plane in ascending order, so each upper
     * plane's reset reads the plane below after that plane has already been rebuilt.
     */
    final void sweepPlanes(int row, int cols, int rows, int col, byte check) {
        int reentry = client.reentryFlag;
        try {
            // Any check other than 11 returns before touching a plane or the counter.
            if (check != 11) {
                return;
            }
            int level = 0;
            int checkLevel = reentry != 0 ? 0 : 1;
            while (true) {
                if (checkLevel != 0) {
                    if (this.planeCount <= level) {
                        resetCount++;
                        return;
                    }
                    checkLevel = 0;
                } else {
                    this.fillHeights((byte) 99, col, row, rows, cols, level);
                    level++;
                    checkLevel = 1;
                }
            }
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "ch.N(" + row + ',' + cols + ',' + rows + ',' + col + ',' + check + ')');
        }
    }

    /**
     * Reads a whole 64 by 64 region record by record for every plane. Only the 8 by 8 chunk at the
     * chunk offsets on sourcePlane is stored, rotated and placed at baseX, baseY on plane level.
     * The other records are read only to advance the buffer. When this is not lowMemory, the
     * target chunk's collision flags are cleared first, and at the region's far edge the extra
     * corner heights are copied in.
     */
    final void renderTileOverlays(int baseX, int sourcePlane, int chunkX, ViewportState[] collisions, int chunkY,
            byte check, ByteReader buffer, int rotation, int level, int baseY) {
        int reentry = client.reentryFlag;
        try {
            SceneRenderer.drawCount++;
            // Gives the chunk's position inside its region in tiles: chunkX & 7 selects one of
            // eight 8-tile columns, so chunkX 13 gives 40.
            int offsetX = (7 & chunkX) * 8;
            if (check >= -126) {
                fillHeights((byte) 117, -65, 105, -97, -88, 111);
            }
            // Only the target plane's collision grid is cleared. The grid's outermost rows and
            // columns are left untouched by the bounds test below.
            if (!this.lowMemory) {
                ViewportState collision = collisions[level];
                int dx = 0;
                int checkDx = reentry != 0 ? 0 : 1;
                dxLoop: while (true) {
                    if (checkDx == 0) {
                        int dy = 0;
                        int checkDy = reentry != 0 ? 0 : 1;
                        while (true) {
                            if (checkDy != 0) {
                                if (dy >= 8) {
                                    dx++;
                                    checkDx = 1;
                                    continue dxLoop;
                                }
                                checkDy = 0;
                                continue;
                            }
                            // The chunk-local position and the rotation pass through
                            // TileRotationX.rotate and Resampler.mixIndex, and the results are
                            // added to baseX and baseY.
                            int tileX = TileRotationX.rotate(dx & 7, (byte) 65, rotation, dy & 7) + baseX;
                            int tileY = baseY - -Resampler.mixIndex(-2, dy & 7, 7 & dx, rotation);
                            // The bounds are strict on both sides: `~tileX < -1` means tileX > 0,
                            // and the others keep tileX below sizeY - 1 and tileY between 1 and
                            // sizeX - 2.
                            if (~tileX < -1 && ~tileX > ~(-1 + this.sizeY) && ~tileY < -1 && -1 + this.sizeX > tileY) {
                                collision.clearTile(tileX, 1, tileY);
                            }
                            dy++;
                            checkDy = 1;
                        }
                    }
                    if (dx >= 8) {
                        break;
                    }
                    checkDx = 0;
                }
            }
            int offsetY = 8 * (7 & chunkY);
            // Both shift counts reduce to 3, so this is chunk * 8 with the low six bits cleared.
            // For chunkX 13, that is 104 & ~63 = 64, and regionX + offsetX = 104 = chunkX * 8.
            int regionX = ~0x3f & chunkX << -1862871133;
            int regionY = chunkY << -1499398685 & ~0x3f;
            int shiftX = 0;
            int shiftY = 0;
            // Each rotation moves the written height corner by one: rotation 1 sets shiftY, 2 sets
            // both, 3 sets shiftX, and 0 sets neither. readTileData derives the same values from
            // the rotation it receives.
            rotationShift: {
                if (~rotation != -2) {
                    if (rotation != 2) {
                        if (~rotation != -4) {
                            break rotationShift;
                        }
                        shiftX = 1;
                        if (reentry == 0) {
                            break rotationShift;
                        }
                    }
                    shiftY = 1;
                    shiftX = 1;
                    if (reentry != 0) {
                        shiftY = 1;
                    }
                } else {
                    shiftY = 1;
                }
            }
            int plane = 0;
            int checkPlane = reentry != 0 ? 0 : 1;
            planeLoop: while (true) {
                if (checkPlane == 0) {
                    int tileX = 0;
                    int checkTileX = reentry != 0 ? 0 : 1;
                    while (true) {
                        if (checkTileX != 0) {
                            if (~tileX <= -65) {
                                plane++;
                                checkPlane = 1;
                                continue planeLoop;
                            }
                            checkTileX = 0;
                            continue;
                        }
                        int tileY = 0;
                        int checkTileY = reentry != 0 ? 0 : 1;
                        while (true) {
                            if (checkTileY != 0) {
                                if (tileY >= 64) {
                                    tileX++;
                                    checkTileX = 1;
                                    break;
                                }
                                checkTileY = 0;
                                continue;
                            }
                            tile: {
                                // The chunk test is inclusive on both ends, so 9 tiles per axis
                                // pass: tileX from offsetX to offsetX + 8. Passing x = -1 makes
                                // readTileData's range test fail, so the record is only consumed.
                                if (~sourcePlane != ~plane || tileX < offsetX || tileX > offsetX - -8 || offsetY > tileY
                                        || tileY > 8 + offsetY) {
                                    // tiles outside the chunk are still read to advance the buffer
                                    readTileData(0, 0, false, 0, -1, 0, (byte) -78, -1, 0, 0, buffer);
                                    if (reentry == 0) {
                                        break tile;
                                    }
                                }
                                int targetX;
                                int targetY;
                                place: {
                                    // Inner tiles are stored with the chunk rotation and height
                                    // shift. A tile on the far side of the chunk (offset + 8)
                                    // belongs to the next chunk, so only its height is kept.
                                    if (offsetX + 8 != tileX && offsetY - -8 != tileY) {
                                        targetX = baseX + TileRotationX.rotate(tileX & 7, (byte) 65, rotation, 7 & tileY);
                                        targetY = Resampler.mixIndex(-2, tileY & 7, 7 & tileX, rotation) + baseY;
                                        readTileData(rotation, tileX + regionX, false, level, targetX, shiftY, (byte) -92,
                                                targetY, shiftX, regionY + tileY, buffer);
                                        if (reentry == 0) {
                                            break place;
                                        }
                                    }
                                    // For a far-edge tile the target cell is computed directly.
                                    // For example, with rotation 2, baseX 16, offsetX 40 and tileX
                                    // 48, targetX = 16 + 8 - 48 + 40 = 16, so the far edge lands
                                    // on the base edge.
                                    rotated: {
                                        if (rotation == 0) {
                                            targetY = baseY + (tileY + -offsetY);
                                            targetX = -offsetX - -tileX + baseX;
                                            if (reentry == 0) {
                                                break rotated;
                                            }
                                        }
                                        if (~rotation != -2) {
                                            if (~rotation != -3) {
                                                targetX = 8 + (baseX + (-tileY - -offsetY));
                                                targetY = baseY + (-offsetX + tileX);
                                                if (reentry == 0) {
                                                    break rotated;
                                                }
                                            }
                                            targetY = baseY + 8 - tileY - -offsetY;
                                            targetX = baseX - -8 - tileX - -offsetX;
                                            if (reentry != 0) {
                                                targetX = baseX - (offsetY + -tileY);
                                                targetY = offsetX - (tileX - baseY - 8);
                                            }
                                        } else {
                                            targetX = baseX - (offsetY + -tileY);
                                            targetY = offsetX - (tileX - baseY - 8);
                                        }
                                    }
                                    // skip is true and rotation and both shifts are 0 here. The
                                    // record's ids and model bytes are consumed without being
                                    // stored, and its height goes straight to (targetX, targetY).
                                    readTileData(0, regionX + tileX, true, level, targetX, 0, (byte) -86, targetY, 0,
                                            regionY + tileY, buffer);
                                }
                                // Tiles in the region's last row or column supply the corner line
                                // at index 64, which has no record of its own. Tile (63, 63) fills
                                // three such corners and every other tile fills one.
                                if (tileX == 63 || tileY == 63) {
                                    int passes = 1;
                                    if (tileX == 63 && ~tileY == -64) {
                                        passes = 3;
                                    }
                                    int pass = 0;
                                    int checkPass = reentry != 0 ? 0 : 1;
                                    while (true) {
                                        if (checkPass != 0) {
                                            if (pass >= passes) {
                                                break;
                                            }
                                            checkPass = 0;
                                        } else {
                                            // Pass 0 moves whichever coordinates are 63 to 64.
                                            // Pass 1 sets edgeX to 64 and keeps edgeY, and pass 2
                                            // sets edgeY to 64 and keeps edgeX. At (63, 63) that
                                            // gives (64, 64), (64, 63) and (63, 64).
                                            int edgeX = tileX;
                                            int edgeY = tileY;
                                            edge: {
                                                if (~pass == -1) {
                                                    edgeX = ~tileX == -64 ? 64 : tileX;
                                                    edgeY = tileY != 63 ? tileY : 64;
                                                    if (reentry == 0) {
                                                        break edge;
                                                    }
                                                }
                                                if (pass != 1) {
                                                    if (~pass == -3) {
                                                        edgeY = 64;
                                                        if (reentry != 0) {
                                                            edgeX = 64;
                                                        }
                                                    }
                                                } else {
                                                    edgeX = 64;
                                                }
                                            }
                                            int destX;
                                            int destY;
                                            // The edge point is rotated the same way as the target
                                            // cells. With rotation 0 it simply moves by base minus
                                            // offset, so edge (64, 60) with offsets 56 and 56 and
                                            // base (8, 8) lands at (16, 12).
                                            dest: {
                                                if (~rotation != -1) {
                                                    if (~rotation == -2) {
                                                        destX = -offsetY + (edgeY + baseX);
                                                        destY = baseY + 8 + -edgeX + offsetX;
                                                        if (reentry == 0) {
                                                            break dest;
                                                        }
                                                    }
                                                    if (~rotation == -3) {
                                                        destY = offsetY + -edgeY + 8 + baseY;
                                                        destX = -edgeX - -offsetX + (8 + baseX);
                                                        if (reentry == 0) {
                                                            break dest;
                                                        }
                                                    }
                                                    destX = 8 + (baseX - -offsetY - edgeY);
                                                    destY = -offsetX - -edgeX + baseY;
                                                    if (reentry != 0) {
                                                        destY = baseY - -edgeY - offsetY;
                                                        destX = baseX - -edgeX - offsetX;
                                                    }
                                                } else {
                                                    destY = baseY - -edgeY - offsetY;
                                                    destX = baseX - -edgeX - offsetX;
                                                }
                                            }
                                            // Each copy takes the height just written for this
                                            // tile at targetX + shiftX, targetY + shiftY.
                                            // Destinations outside the grid are dropped.
                                            if (destX >= 0 && ~this.sizeY < ~destX && destY >= 0 && this.sizeX > destY) {
                                                this.tileHeights[level][destX][destY] = this.tileHeights[level][targetX + shiftX][shiftY + targetY];
                                            }
                                            pass++;
                                            checkPass = 1;
                                        }
                                    }
                                }
                            }
                            tileY++;
                            checkTileY = 1;
                        }
                    }
                }
                if (~plane <= ~this.planeCount) {
                    return;
                }
                checkPlane = 0;
            }
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "ch.W(" + baseX + ',' + sourcePlane + ',' + chunkX + ','
                    + (collisions != null ? "{...}" : "null") + ',' + chunkY + ',' + check + ','
                    + (buffer != null ? "{...}" : "null") + ',' + rotation + ',' + level + ',' + baseY + ')');
        }
    }

    /**
     * Decodes one tile record from the buffer. Opcode 0 or 1 ends the record and sets the corner
     * height. Opcodes 2–49 set the underlay id, shape and rotation, 50–81 set the model byte, and
     * any higher opcode sets the overlay id. A tile outside the grid is consumed by a separate
     * loop that stores nothing.
     */
    private final void readTileData(int rotation, int noiseX, boolean skip, int level, int x, int shiftY, byte check,
            int y, int shiftX, int noiseY, ByteReader buffer) {
        int reentry = client.reentryFlag;
        try {
            // A rotation of 1, 2 or 3 replaces the caller's shift values with the same
            // per-rotation offsets renderTileOverlays computes. Rotation 0 keeps whatever was
            // passed in.
            shift: {
                if (rotation == 1) {
                    shiftY = 1;
                    if (reentry == 0) {
                        break shift;
                    }
                }
                if (~rotation != -3) {
                    if (~rotation == -4) {
                        shiftX = 1;
                        if (reentry != 0) {
                            shiftX = 1;
                            shiftY = 1;
                        }
                    }
                } else {
                    shiftX = 1;
                    shiftY = 1;
                }
            }
            shadeCount++;
            // Any check of -48 or more returns before a byte is read. The callers here pass -78,
            // -86 and -92.
            if (check >= -48) {
                return;
            }
            // x is the row and must lie in [0, sizeY); y is the column and must lie in [0, sizeX).
            if (~x <= -1 && ~this.sizeY < ~x && ~y <= -1 && ~this.sizeX < ~y) {
                if (!this.lowMemory && !skip) {
                    // The model byte is cleared before decoding, so a record with no 50–81 opcode
                    // leaves 0. skip keeps the existing byte.
                    LocLoader.modelBytes[level][x][y] = 0;
                }
                while (true) {
                    int opcode = buffer.readUByte((byte) 64);
                    // 0 ends the tile with a generated or inherited height
                    if (opcode == 0) {
                        // In lowMemory every height goes to plane 0, whatever level is, and the
                        // default is 0.
                        if (this.lowMemory) {
                            this.tileHeights[0][x + shiftX][shiftY + y] = 0;
                            return;
                        }
                        // Above plane 0 the default sits 960 below the same corner of the plane
                        // beneath, which must already be read.
                        if (level != 0) {
                            this.tileHeights[level][x + shiftX][shiftY + y] = this.tileHeights[-1 + level][x + shiftX][shiftY + y] - 960;
                            return;
                        }
                        // `*` binds before `<<`, and the shift count reduces to 2, so the default
                        // is -32 times the HeightNoise sample. The constants only offset the noise
                        // coordinates.
                        this.tileHeights[0][shiftX + x][y - -shiftY] = 8 * -HeightNoise.sample(556238 + noiseY, -113, noiseX + 932731) << 494940258;
                        return;
                    }
                    // 1 ends the tile with an explicit height
                    if (~opcode == -2) {
                        // The shift counts reduce to 2, so an explicit value v stands for 32 * v:
                        // lowMemory stores +32v, plane 0 stores -32v, and upper planes subtract
                        // 32v from the plane below. For example, v 10 over a lower corner of -320
                        // gives -640.
                        int value = buffer.readUByte((byte) 64);
                        if (this.lowMemory) {
                            this.tileHeights[0][x + shiftX][shiftY + y] = value * 8 << -1824553566;
                            return;
                        }
                        // A value of 1 is treated as 0, so 0 and 1 both give no offset.
                        if (~value == -2) {
                            value = 0;
                        }
                        if (~level != -1) {
                            this.tileHeights[level][x + shiftX][y + shiftY] = -(8 * value << -1301526078)
                                    + this.tileHeights[level - 1][shiftX + x][y - -shiftY];
                            return;
                        }
                        this.tileHeights[0][shiftX + x][shiftY + y] = 8 * -value << 1473091202;
                        return;
                    }
                    // Opcodes 2–49 carry one id byte for underlayIds and set the shape to (opcode
                    // - 2) / 4. Shapes from records are therefore only 0–11, and 12–14 arise only
                    // in the builders. For example, opcode 7 gives shape 1 and adds 5 to the
                    // rotation before Buffer3.and. With skip the id byte is still consumed, so
                    // the buffer stays aligned.
                    if (opcode <= 49) {
                        // With skip, the id byte is read and dropped, so the next opcode stays
                        // aligned.
                        if (skip) {
                            buffer.readUByte((byte) 64);
                            if (reentry == 0) {
                                continue;
                            }
                        }
                        // This stores the id byte as read; every reader masks it with 0xff. The
                        // rotation is the record's quarter-turn plus the chunk rotation, reduced
                        // by Buffer3.and.
                        this.underlayIds[level][x][y] = buffer.readByte(true);
                        this.shapeTypes[level][x][y] = (byte) ((opcode - 2) / 4);
                        this.rotations[level][x][y] = (byte) Buffer3.and(rotation + (opcode - 2), 3);
                        if (reentry == 0) {
                            continue;
                        }
                    }
                    // Opcodes 50 to 81 set model bytes 1 to 32, but only outside lowMemory and
                    // skip. With no operand, skipping them needs no extra read.
                    if (opcode <= 81) {
                        if (this.lowMemory || skip) {
                            continue;
                        }
                        LocLoader.modelBytes[level][x][y] = (byte) (opcode - 49);
                        if (reentry == 0) {
                            continue;
                        }
                    }
                    // An opcode of 82 or more stores opcode - 81, so 82 is overlay id 1 and entry
                    // 0.
                    if (!skip) {
                        this.overlayIds[level][x][y] = (byte) (-81 + opcode);
                    }
                }
            }
            // Used for tiles outside the grid. Opcode 0 ends the record, 1 ends it after its
            // height byte, 2–49 drop their id byte and continue, and 50 and above carry nothing
            // further.
            while (true) {
                int opcode = buffer.readUByte((byte) 64);
                if (~opcode == -1) {
                    return;
                }
                if (~opcode == -2) {
                    buffer.readUByte((byte) 64);
                    return;
                }
                if (opcode > 49) {
                    continue;
                }
                buffer.readUByte((byte) 64);
                if (reentry != 0) {
                    break;
                }
            }
            return;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "ch.U(" + rotation + ',' + noiseX + ',' + skip + ',' + level + ',' + x + ','
                    + shiftY + ',' + check + ',' + y + ',' + shiftX + ',' + noiseY + ','
                    + (buffer != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Reads one complete 64 by 64 region for every plane without rotation, placing record (plane,
     * dx, dy) at (baseX + dx, baseY + dy). Records come plane by plane, then by dx, then by dy, so
     * the buffer must hold planeCount * 4096 of them. When this is not lowMemory, the 64 by 64
     * collision area is cleared first on four planes.
     */
    final void drawOverlays(int offsetY, ViewportState[] collisions, int baseY, int baseX, int offsetX, byte check,
            ByteReader buffer) {
        int reentry = client.reentryFlag;
        try {
            fillPasses++;
            // A check of 17 or less drops only the shadowFlags reference; tileFlags keeps the
            // shared grid.
            if (check <= 17) {
                this.shadowFlags = null;
            }
            // Always four planes here, so collisions needs at least four entries. Unlike
            // renderTileOverlays, the bounds include the grid's outermost rows and columns.
            if (!this.lowMemory) {
                int level = 0;
                int checkLevel = reentry != 0 ? 0 : 1;
                levelLoop: while (true) {
                    if (checkLevel == 0) {
                        ViewportState collision = collisions[level];
                        int dx = 0;
                        int checkDx = reentry != 0 ? 0 : 1;
                        while (true) {
                            if (checkDx != 0) {
                                if (~dx <= -65) {
                                    level++;
                                    checkLevel = 1;
                                    continue levelLoop;
                                }
                                checkDx = 0;
                                continue;
                            }
                            int dy = 0;
                            int checkDy = reentry != 0 ? 0 : 1;
                            while (true) {
                                if (checkDy != 0) {
                                    if (~dy <= -65) {
                                        dx++;
                                        checkDx = 1;
                                        break;
                                    }
                                    checkDy = 0;
                                    continue;
                                }
                                int tileX = baseX + dx;
                                int tileY = dy + baseY;
                                if (~tileX <= -1 && this.sizeY > tileX && ~tileY <= -1 && this.sizeX > tileY) {
                                    collision.clearTile(tileX, 1, tileY);
                                }
                                dy++;
                                checkDy = 1;
                            }
                        }
                    }
                    if (~level <= -5) {
                        break;
                    }
                    checkLevel = 0;
                }
            }
            // Height noise is sampled at the offset plus base plus the tile's position within the
            // region.
            int noiseX = offsetX + baseX;
            int noiseY = offsetY + baseY;
            int plane = 0;
            int checkPlane = reentry != 0 ? 0 : 1;
            planeLoop: while (true) {
                if (checkPlane == 0) {
                    int dx = 0;
                    int checkDx = reentry != 0 ? 0 : 1;
                    while (true) {
                        if (checkDx != 0) {
                            if (~dx <= -65) {
                                plane++;
                                checkPlane = 1;
                                continue planeLoop;
                            }
                            checkDx = 0;
                            continue;
                        }
                        int dy = 0;
                        int checkDy = reentry != 0 ? 0 : 1;
                        while (true) {
                            if (checkDy != 0) {
                                if (~dy <= -65) {
                                    dx++;
                                    checkDx = 1;
                                    break;
                                }
                                checkDy = 0;
                                continue;
                            }
                            // Out-of-grid positions are still read through readTileData's draining
                            // loop, so the buffer stays aligned for every plane.
                            readTileData(0, dx + noiseX, false, plane, dx + baseX, 0, (byte) -92, dy + baseY, 0,
                                    dy + noiseY, buffer);
                            dy++;
                            checkDy = 1;
                        }
                    }
                }
                if (plane >= this.planeCount) {
                    return;
                }
                checkPlane = 0;
            }
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "ch.P(" + offsetY + ',' + (collisions != null ? "{...}" : "null") + ',' + baseY
                    + ',' + baseX + ',' + offsetX + ',' + check + ',' + (buffer != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Adds deltas, one entry per corner, onto every corner of one plane's height grid, rows 0 to
     * sizeY and columns 0 to sizeX. deltas must be at least (sizeY + 1) by (sizeX + 1).
     */
    final void addHeights(int[][] deltas, byte check, int level) {
        int reentry = client.reentryFlag;
        try {
            addCount++;
            // The plane is fetched before the check, so a level outside tileHeights throws even
            // when the check would reject the call.
            int[][] heights = this.tileHeights[level];
            // Any check other than -45 returns without changing a height.
            if (check != -45) {
                return;
            }
            int row = 0;
            int checkRow = reentry != 0 ? 0 : 1;
            rowLoop: while (true) {
                if (checkRow == 0) {
                    int col = 0;
                    int checkCol = reentry != 0 ? 0 : 1;
                    while (true) {
                        if (checkCol != 0) {
                            // `~(sizeX + 1) >= ~col` means col >= sizeX + 1, so columns 0 to sizeX
                            // are all covered, including the extra corner column.
                            if (~(this.sizeX + 1) >= ~col) {
                                row++;
                                checkRow = 1;
                                continue rowLoop;
                            }
                            checkCol = 0;
                            continue;
                        }
                        heights[row][col] += deltas[row][col];
                        col++;
                        checkCol = 1;
                    }
                }
                if (~(1 + this.sizeY) >= ~row) {
                    return;
                }
                checkRow = 0;
            }
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "ch.AA(" + (deltas != null ? "{...}" : "null") + ',' + check + ',' + level + ')');
        }
    }

    /**
     * Builds one plane with corner blending. For each visible tile that has an underlay or
     * overlay, it picks a split diagonal for shapes 0 and 12, resets the 13 blend slots and lets
     * blendOverlayEdges fill them. It then adds a face per open side, chooses a face table set and
     * emits underlay faces, then overlay faces. Overlay vertex colours come from blend slots,
     * neighbour cells or a bilinear mix of the four blended cells. The result goes to
     * mesh.addBlendedTile.
     */
    private final void shadeFaces(GL mesh, int level, int check, GL primary, RenderBase base,
            GL secondary, int[][] colors) {
        int reentry = client.reentryFlag;
        try {
            shadeFaceCount++;
            byte[][] shapes = this.shapeTypes[level];
            byte[][] rotationPlane = this.rotations[level];
            byte[][] overlays = this.overlayIds[level];
            byte[][] underlays = this.underlayIds[level];
            int row = 0;
            // Any check below 1 returns before a tile is built.
            if (check < 1) {
                return;
            }
            while (~row > ~this.sizeY) {
                // In the last row and column the next row or column clamps to the tile itself, so
                // edge tiles blend with their own values.
                int nextRow = -1 + this.sizeY > row ? row + 1 : row;
                int col = 0;
                int checkCol = reentry != 0 ? 0 : 1;
                while (true) {
                    if (checkCol != 0) {
                        if (this.sizeX <= col) {
                            row++;
                            break;
                        }
                        checkCol = 0;
                        continue;
                    }
                    int nextCol = -1 + this.sizeX <= col ? col : col + 1;
                    if (BlendRates.visibleFilter == -1
                            || TileVisibility.isVisible(col, BlendRates.visibleFilter, -1, level, row) || reentry != 0) {
                        boolean solid = false;
                        boolean hiddenBlend = false;
                        // 0 - 3 are the top, left, bottom and right edges of the tile
                        boolean[] edges = new boolean[4];
                        byte shape = shapes[row][col];
                        byte rotation = rotationPlane[row][col];
                        int underlayId = underlays[row][col] & 0xff;
                        int overlayId = overlays[row][col] & 0xff;
                        // These are the overlay ids at the column + 1, diagonal and row + 1
                        // neighbours, masked to 0–255. Any that are 0 are later replaced by this
                        // tile's id.
                        int overlayRight = 0xff & overlays[row][nextCol];
                        int overlayDiag = overlays[nextRow][nextCol] & 0xff;
                        int overlayDown = 0xff & overlays[nextRow][col];
                        // A tile with neither an underlay nor an overlay produces no faces and no
                        // ProfileLevel4.createTile call.
                        if (underlayId != 0 || overlayId != 0) {
                            GameClient underlay = ~underlayId == -1 ? null : this.floorDefs.loadEntry(-1 + underlayId, (byte) -24);
                            if (~shape == -1 && underlay == null) {
                                shape = 12;
                            }
                            TextureSlot overlay = overlayId != 0 ? this.overlayDefs.getEntry(overlayId - 1, -102) : null;
                            GameClient original = underlay;
                            // An underlay with a label or title stays. If an overlay covers part
                            // of a non-zero shape, the underlay's hidden flag switches on the
                            // hidden-blend tables. An underlay with label and title both -1 is
                            // dropped, but still kept for the flat test.
                            if (underlay != null) {
                                if (~underlay.label != 0 || underlay.title != -1) {
                                    if (overlay != null && shape != 0) {
                                        hiddenBlend = underlay.hidden;
                                        if (reentry != 0) {
                                            original = underlay;
                                            underlay = null;
                                        }
                                    }
                                } else {
                                    original = underlay;
                                    underlay = null;
                                }
                            }
                            // full and empty tiles pick the diagonal that splits them most cleanly
                            if ((shape == 0 || ~shape == -13) && row > 0 && ~col < -1 && row < this.sizeY && this.sizeX > col) {
                                int startC = 0;
                                int startB = 0;
                                // Each score counts the three neighbours around one corner, +1 if
                                // a neighbour has the same overlay id and -1 if not: A for (row +
                                // 1, col + 1), B for (row + 1, col), C for (row, col) and D for
                                // (row, col + 1). Each therefore ranges from -3 to 3.
                                int scoreA = 0 + (~overlayId == ~overlays[nextRow][nextCol] ? 1 : -1);
                                int scoreB = startB + (~overlays[nextRow][-1 + col] != ~overlayId ? -1 : 1);
                                int scoreC = startC + (~overlays[row - 1][-1 + col] == ~overlayId ? 1 : -1);
                                int startD = 0;
                                if (overlayId == overlays[row][-1 + col]) {
                                    scoreB++;
                                    scoreC++;
                                    if (reentry != 0) {
                                        scoreC--;
                                        scoreB--;
                                    }
                                } else {
                                    scoreC--;
                                    scoreB--;
                                }
                                int scoreD = startD + (~overlayId != ~overlays[row - 1][nextCol] ? -1 : 1);
                                if (~overlayId != ~overlays[nextRow][col]) {
                                    scoreA--;
                                    scoreB--;
                                    if (reentry != 0) {
                                        scoreA++;
                                        scoreB++;
                                    }
                                } else {
                                    scoreA++;
                                    scoreB++;
                                }
                                if (~overlayId != ~overlays[row][nextCol]) {
                                    scoreA--;
                                    scoreD--;
                                    if (reentry != 0) {
                                        scoreA++;
                                        scoreD++;
                                    }
                                } else {
                                    scoreA++;
                                    scoreD++;
                                }
                                if (~overlays[row - 1][col] == ~overlayId) {
                                    scoreD++;
                                    scoreC++;
                                    if (reentry != 0) {
                                        scoreD--;
                                        scoreC--;
                                    }
                                } else {
                                    scoreD--;
                                    scoreC--;
                                }
                                // For example, if only the three neighbours around corner A match,
                                // A is 3, C is -3, and B and D are -1. Then diffAC is 6 and diffBD
                                // is 0, which picks rotation 0.
                                int diffAC = -scoreA + scoreC;
                                if (diffAC < 0) {
                                    diffAC = -diffAC;
                                }
                                int diffBD = scoreB - scoreD;
                                if (diffBD < 0) {
                                    diffBD = -diffBD;
                                }
                                // On a tie, the diagonals are compared by the absolute height
                                // difference across each one instead.
                                if (~diffBD == ~diffAC) {
                                    diffAC = mesh.getHeight(col, row, (byte) -63) + -mesh.getHeight(nextCol, nextRow, (byte) -120);
                                    if (diffAC < 0) {
                                        diffAC = -diffAC;
                                    }
                                    diffBD = mesh.getHeight(col, nextRow, (byte) -20) + -mesh.getHeight(nextCol, row, (byte) -10);
                                    if (~diffBD > -1) {
                                        diffBD = -diffBD;
                                    }
                                }
                                // `~diffBD < ~diffAC` means diffBD > diffAC. Rotation 1 is chosen
                                // when the B–D difference is larger, and 0 otherwise.
                                rotation = ~diffBD < ~diffAC ? (byte) 1 : (byte) 0;
                            }
                            // All 13 slots are reset for every tile, cursor to -1 and flag word to
                            // 1, before blendOverlayEdges fills the eight border ones. A cursor of
                            // -1 later marks a slot that no underlay claimed.
                            int slotReset = 0;
                            int checkReset = reentry != 0 ? 0 : 1;
                            while (true) {
                                if (checkReset != 0) {
                                    if (slotReset >= 13) {
                                        boolean[] shapeMask = underlay != null && underlay.hidden
                                                ? ShapeEdges.hiddenEdges[shape] : TileShapeTable.flagTable[shape];
                                        blendOverlayEdges(-79, this.sizeX, row, shape, shapes, this.sizeY, col, underlays,
                                                overlay, base, underlay, rotation, rotationPlane, edges);
                                        // A separate per-vertex colour array is needed when the
                                        // underlay's title differs from its label, or when any
                                        // claimed slot's colour differs from its slot id.
                                        int blended = underlay != null && underlay.title != underlay.label ? 1 : 0;
                                        if (blended == 0) {
                                            int slotIdx = 0;
                                            int checkSlot = reentry != 0 ? 0 : 1;
                                            while (true) {
                                                if (checkSlot != 0) {
                                                    if (~slotIdx <= -9) {
                                                        break;
                                                    }
                                                    checkSlot = 0;
                                                } else {
                                                    if (BlendCursors.cursors[slotIdx] >= 0
                                                            && BlendColors.colors[slotIdx] != VideoAdHelper.slotIds[slotIdx]) {
                                                        blended = 1;
                                                        if (reentry == 0) {
                                                            break;
                                                        }
                                                    }
                                                    slotIdx++;
                                                    checkSlot = 1;
                                                }
                                            }
                                        }
                                        // edges is indexed by tile side, while the shape masks are
                                        // unrotated: tile side k is shape side (k + rotation) & 3.
                                        // A side the shape leaves open also gains a face when
                                        // Buffer3.and of the flag words at its two end slots is
                                        // 0. Side 1 uses slots 4 and 2, side 3 uses 0 and 6, side
                                        // 0 uses 2 and 0, and side 2 uses 6 and 4.
                                        if (!shapeMask[3 & rotation + 1]) {
                                            edges[1] = BlockCache.either(edges[1], Buffer3.and(BlendFlags.slots[4], BlendFlags.slots[2]) == 0);
                                        }
                                        if (!shapeMask[3 - -rotation & 3]) {
                                            edges[3] = BlockCache.either(edges[3], ~Buffer3.and(BlendFlags.slots[0], BlendFlags.slots[6]) == -1);
                                        }
                                        if (!shapeMask[3 & rotation]) {
                                            edges[0] = BlockCache.either(edges[0], ~Buffer3.and(BlendFlags.slots[2], BlendFlags.slots[0]) == -1);
                                        }
                                        if (!shapeMask[2 + rotation & 3]) {
                                            edges[2] = BlockCache.either(edges[2], ~Buffer3.and(BlendFlags.slots[6], BlendFlags.slots[4]) == -1);
                                        }
                                        shapeChange: {
                                            // Only shapes 0 and 12 without hidden blending are
                                            // changed. If exactly two adjacent sides are set,
                                            // those sides are cleared, and the shape becomes 13
                                            // (from 0) or 14 (from 12) with rotation 0, 3, 2 or 1
                                            // for the side pairs 0+3, 0+1, 1+2 and 2+3.
                                            if (!hiddenBlend && (shape == 0 || shape == 12)) {
                                                if (edges[0] && !edges[1] && !edges[2] && edges[3]) {
                                                    edges[3] = false;
                                                    edges[0] = false;
                                                    shape = shape != 0 ? (byte) 14 : (byte) 13;
                                                    rotation = 0;
                                                    if (reentry == 0) {
                                                        break shapeChange;
                                                    }
                                                }
                                                if (edges[0] && edges[1] && !edges[2] && !edges[3]) {
                                                    edges[1] = false;
                                                    edges[0] = false;
                                                    rotation = 3;
                                                    shape = ~shape != -1 ? (byte) 14 : (byte) 13;
                                                    if (reentry == 0) {
                                                        break shapeChange;
                                                    }
                                                }
                                                if (!edges[0] && edges[1] && edges[2] && !edges[3]) {
                                                    edges[2] = false;
                                                    edges[1] = false;
                                                    shape = shape == 0 ? (byte) 13 : (byte) 14;
                                                    rotation = 2;
                                                    if (reentry == 0) {
                                                        break shapeChange;
                                                    }
                                                }
                                                if (!edges[0] && !edges[1] && edges[2] && edges[3]) {
                                                    shape = shape != 0 ? (byte) 14 : (byte) 13;
                                                    edges[3] = false;
                                                    edges[2] = false;
                                                    rotation = 1;
                                                }
                                            }
                                        }
                                        // A tile with no hidden blending and no set side uses the
                                        // same plain tables as interpolateColors. Its edge table
                                        // stays null, which is only safe because every edges entry
                                        // is then false and the tests below short-circuit before
                                        // reading it.
                                        int simple = !hiddenBlend && !edges[0] && !edges[2] && !edges[1] && !edges[3] ? 1 : 0;
                                        int[] edgeTable = null;
                                        int overlayCount;
                                        int[] tableB;
                                        int[] tableA;
                                        int[] tableC;
                                        int underlayCount;
                                        if (simple == 0) {
                                            if (hiddenBlend) {
                                                overlayCount = overlay != null ? SceneObject.seqTable[shape] : 0;
                                                tableB = EdgeDetectTextureOp.lookupTable[shape];
                                                tableA = ObjectDrawer.table[shape];
                                                edgeTable = SceneRenderer3.rotationTable[shape];
                                                tableC = SceneFlags.hiddenBlendC[shape];
                                                underlayCount = underlay == null ? 0 : ColorTransformer.weights[shape];
                                            } else {
                                                tableC = PacketOpcode28.sizeTable[shape];
                                                tableB = BlendTableB.table[shape];
                                                tableA = GradientPalette.gradientSizes[shape];
                                                underlayCount = underlay != null ? ColorTransformer.weights[shape] : 0;
                                                overlayCount = overlay != null ? TerrainRenderer2.sizeTable[shape] : 0;
                                                edgeTable = ObjectCache.tables[shape];
                                            }
                                        } else {
                                            tableB = FaceTableB.table[shape];
                                            tableC = TileShapeTable.tileTable[shape];
                                            underlayCount = underlay == null ? 0 : UnderlayFaceCount.counts[shape];
                                            tableA = TimeFormatter.table[shape];
                                            overlayCount = overlay == null ? 0 : OverlayFaceCount.counts[shape];
                                        }
                                        int faces = overlayCount + underlayCount;
                                        // A shape whose chosen tables give no faces is still
                                        // recorded through ProfileLevel4.createTile, but nothing
                                        // is added to the mesh, even when sides are set.
                                        if (~faces >= -1) {
                                            ProfileLevel4.createTile(level, row, col);
                                            if (reentry == 0) {
                                                break;
                                            }
                                        }
                                        // Each set side adds one face, because the face on that
                                        // side is emitted as two triangles through the side's
                                        // midpoint.
                                        if (edges[0]) {
                                            faces++;
                                        }
                                        if (edges[2]) {
                                            faces++;
                                        }
                                        if (edges[1]) {
                                            faces++;
                                        }
                                        if (edges[3]) {
                                            faces++;
                                        }
                                        int faceIndex = 0;
                                        int vertexIndex = 0;
                                        // Three vertex slots are reserved per face. For example, 2
                                        // table faces plus 1 set side give 9 slots, filled as 3 +
                                        // 6.
                                        int total = 3 * faces;
                                        int[] faceColors = blended != 0 ? new int[total] : null;
                                        int[] xs = new int[total];
                                        int[] ys = new int[total];
                                        int[] vertexColors = new int[total];
                                        int[] vertexIndices = new int[total];
                                        int[] vertexRates = new int[total];
                                        int[] secondaryDeltas = secondary == null ? null : new int[total];
                                        // Both delta arrays follow the same rules as in
                                        // interpolateColors, but with one entry per emitted vertex
                                        // instead of per sample point.
                                        int[] levelDeltas = secondary == null && primary == null ? null : new int[total];
                                        int underlayLabel = -1;
                                        int underlayIndex = -1;
                                        int underlayRate = 256;
                                        underlayBlock: {
                                            if (underlay != null) {
                                                underlayIndex = underlay.index;
                                                underlayLabel = underlay.label;
                                                underlayRate = underlay.rate;
                                                int color = ProgressTracker.resolveColour(base, -19590, underlay);
                                                int faceNo = 0;
                                                int checkFace = reentry != 0 ? 0 : 1;
                                                faceLoop: while (true) {
                                                    if (checkFace == 0) {
                                                        int unusedCount = 0;
                                                        int vertexCount;
                                                        faceVertices: {
                                                            // Shape sides are tested in the order 0, 2, 1, 3,
                                                            // each on tile side (k - rotation) & 3. The first
                                                            // set side whose edgeTable entry equals faceIndex
                                                            // splits the face through midpoint 1, 5, 3 or 7 into
                                                            // (a, m, c) and (m, b, c). With rotation 1, shape
                                                            // side 0 checks edges[3].
                                                            if (!edges[3 & -rotation] || faceIndex != edgeTable[0]) {
                                                                if (!edges[-rotation + 2 & 3] || ~edgeTable[2] != ~faceIndex) {
                                                                    if (!edges[3 & -rotation + 1] || ~edgeTable[1] != ~faceIndex) {
                                                                        if (edges[3 + -rotation & 3] && ~faceIndex == ~edgeTable[3]) {
                                                                            FaceScratch.vertices[0] = tableA[faceIndex];
                                                                            FaceScratch.vertices[1] = 7;
                                                                            FaceScratch.vertices[2] = tableC[faceIndex];
                                                                            FaceScratch.vertices[3] = 7;
                                                                            FaceScratch.vertices[4] = tableB[faceIndex];
                                                                            vertexCount = 6;
                                                                            FaceScratch.vertices[5] = tableC[faceIndex];
                                                                            if (reentry == 0) {
                                                                                break faceVertices;
                                                                            }
                                                                        }
                                                                        FaceScratch.vertices[0] = tableA[faceIndex];
                                                                        FaceScratch.vertices[1] = tableB[faceIndex];
                                                                        FaceScratch.vertices[2] = tableC[faceIndex];
                                                                        vertexCount = 3;
                                                                        if (reentry == 0) {
                                                                            break faceVertices;
                                                                        }
                                                                    }
                                                                    FaceScratch.vertices[0] = tableA[faceIndex];
                                                                    FaceScratch.vertices[1] = 3;
                                                                    FaceScratch.vertices[2] = tableC[faceIndex];
                                                                    FaceScratch.vertices[3] = 3;
                                                                    FaceScratch.vertices[4] = tableB[faceIndex];
                                                                    FaceScratch.vertices[5] = tableC[faceIndex];
                                                                    vertexCount = 6;
                                                                    if (reentry == 0) {
                                                                        break faceVertices;
                                                                    }
                                                                }
                                                                FaceScratch.vertices[0] = tableA[faceIndex];
                                                                FaceScratch.vertices[1] = 5;
                                                                FaceScratch.vertices[2] = tableC[faceIndex];
                                                                FaceScratch.vertices[3] = 5;
                                                                FaceScratch.vertices[4] = tableB[faceIndex];
                                                                vertexCount = 6;
                                                                FaceScratch.vertices[5] = tableC[faceIndex];
                                                                if (reentry == 0) {
                                                                    break faceVertices;
                                                                }
                                                            }
                                                            FaceScratch.vertices[0] = tableA[faceIndex];
                                                            FaceScratch.vertices[1] = 1;
                                                            FaceScratch.vertices[2] = tableC[faceIndex];
                                                            FaceScratch.vertices[3] = 1;
                                                            FaceScratch.vertices[4] = tableB[faceIndex];
                                                            FaceScratch.vertices[5] = tableC[faceIndex];
                                                            vertexCount = 6;
                                                        }
                                                        int v = 0;
                                                        int checkVertex = reentry != 0 ? 0 : 1;
                                                        while (true) {
                                                            if (checkVertex != 0) {
                                                                if (~v <= ~vertexCount) {
                                                                    faceIndex++;
                                                                    faceNo++;
                                                                    checkFace = 1;
                                                                    continue faceLoop;
                                                                }
                                                                checkVertex = 0;
                                                                continue;
                                                            }
                                                            // slot converts the shape corner into the tile
                                                            // frame; with rotation 1, corner 2 becomes slot 0.
                                                            // Interior points 8 to 12 produce slots too, but the
                                                            // colour test below ignores them.
                                                            int corner = FaceScratch.vertices[v];
                                                            int slot = corner + -(rotation * 2) & 7;
                                                            int dx = this.dirOffsetX[corner];
                                                            int dy = this.dirOffsetY[corner];
                                                            int px;
                                                            int py;
                                                            rotate: {
                                                                if (~rotation == -2) {
                                                                    px = dy;
                                                                    py = 512 + -dx;
                                                                    if (reentry == 0) {
                                                                        break rotate;
                                                                    }
                                                                }
                                                                if (~rotation != -3) {
                                                                    if (~rotation != -4) {
                                                                        px = dx;
                                                                        py = dy;
                                                                        if (reentry == 0) {
                                                                            break rotate;
                                                                        }
                                                                    }
                                                                    px = 512 + -dy;
                                                                    py = dx;
                                                                    if (reentry != 0) {
                                                                        px = -dx + 512;
                                                                        py = 512 - dy;
                                                                    }
                                                                } else {
                                                                    px = -dx + 512;
                                                                    py = 512 - dy;
                                                                }
                                                            }
                                                            xs[vertexIndex] = px;
                                                            ys[vertexIndex] = py;
                                                            // The delta points are absolute positions, (row <<
                                                            // 9) + px and (col << 9) + py, since the shift
                                                            // counts reduce to 9.
                                                            if (secondaryDeltas != null && ModelBuilder2.flagTable[shape][corner]) {
                                                                int fx = (row << -884159767) + px;
                                                                int fy = py + (col << -208582775);
                                                                secondaryDeltas[vertexIndex] = secondary.heightAt(fx, fy, 60) + -mesh.heightAt(fx, fy, 90);
                                                            }
                                                            if (levelDeltas != null) {
                                                                int fx;
                                                                int fy;
                                                                if (secondary == null || ModelBuilder2.flagTable[shape][corner]) {
                                                                    if (primary != null && !ShapeCornersAlt.excluded[shape][corner]) {
                                                                        int gx = px + (row << -536225495);
                                                                        int gy = (col << -2000073687) + py;
                                                                        levelDeltas[vertexIndex] = primary.heightAt(gx, gy, 36)
                                                                                + -mesh.heightAt(gx, gy, 33);
                                                                        if (reentry != 0) {
                                                                            fx = (row << 631980809) - -px;
                                                                            fy = (col << -1374080119) - -py;
                                                                            levelDeltas[vertexIndex] = mesh.heightAt(fx, fy, 24)
                                                                                    + -secondary.heightAt(fx, fy, 39);
                                                                        }
                                                                    }
                                                                } else {
                                                                    fx = (row << 631980809) - -px;
                                                                    fy = (col << -1374080119) - -py;
                                                                    levelDeltas[vertexIndex] = mesh.heightAt(fx, fy, 24)
                                                                            + -secondary.heightAt(fx, fy, 39);
                                                                }
                                                            }
                                                            vertexColor: {
                                                                // A border point takes the claiming neighbour's
                                                                // colour, index and rate only if that neighbour's
                                                                // cursor is strictly higher than this underlay's.
                                                                // Interior points and ties keep the underlay's own
                                                                // values.
                                                                if (~corner > -9 && ~underlay.cursor > ~BlendCursors.cursors[slot]) {
                                                                    if (faceColors != null) {
                                                                        faceColors[vertexIndex] = BlendColors.colors[slot];
                                                                    }
                                                                    vertexRates[vertexIndex] = BlendRates.tempBuffer[slot];
                                                                    vertexIndices[vertexIndex] = BlendIndices.renderModes[slot];
                                                                    vertexColors[vertexIndex] = VideoAdHelper.slotIds[slot];
                                                                    if (reentry == 0) {
                                                                        break vertexColor;
                                                                    }
                                                                }
                                                                if (faceColors != null) {
                                                                    faceColors[vertexIndex] = color;
                                                                }
                                                                vertexIndices[vertexIndex] = underlay.index;
                                                                vertexRates[vertexIndex] = underlay.rate;
                                                                vertexColors[vertexIndex] = underlayLabel;
                                                            }
                                                            vertexIndex++;
                                                            v++;
                                                            checkVertex = 1;
                                                        }
                                                    }
                                                    // After the last underlay face, plane 0 outside
                                                    // lowMemory records the tile data. A labelled, solid
                                                    // underlay marks the tile solid unless its shape is
                                                    // 12.
                                                    if (faceNo >= underlayCount) {
                                                        if (!this.lowMemory && level == 0) {
                                                            ObjectUtil.setTileData(row, col, underlay.flags, underlay.shift * 8,
                                                                    underlay.tileParam);
                                                        }
                                                        if (~shape != -13 && underlay.label != -1 && underlay.solid) {
                                                            solid = true;
                                                            if (reentry != 0) {
                                                                break;
                                                            }
                                                        }
                                                        break underlayBlock;
                                                    }
                                                    checkFace = 0;
                                                }
                                            }
                                            // Without an underlay, faceIndex skips the underlay
                                            // entries of the selected tables, using the same count
                                            // that underlayCount would have used, so overlay faces
                                            // start at the right entry.
                                            if (simple == 0) {
                                                if (hiddenBlend) {
                                                    faceIndex += ColorTransformer.weights[shape];
                                                    if (reentry == 0) {
                                                        break underlayBlock;
                                                    }
                                                }
                                                faceIndex += ColorTransformer.weights[shape];
                                                if (reentry != 0) {
                                                    faceIndex += UnderlayFaceCount.counts[shape];
                                                }
                                            } else {
                                                faceIndex += UnderlayFaceCount.counts[shape];
                                            }
                                        }
                                        if (overlay != null) {
                                            // A neighbour without an overlay borrows this tile's
                                            // id, so all four definitions below exist and a corner
                                            // at such a neighbour keeps this tile's overlay index
                                            // and rate.
                                            if (overlayDiag == 0) {
                                                overlayDiag = overlayId;
                                            }
                                            if (overlayRight == 0) {
                                                overlayRight = overlayId;
                                            }
                                            if (overlayDown == 0) {
                                                overlayDown = overlayId;
                                            }
                                            TextureSlot overlayHere = this.overlayDefs.getEntry(-1 + overlayId, -79);
                                            TextureSlot overlayRightDef = this.overlayDefs.getEntry(-1 + overlayRight, -116);
                                            TextureSlot overlayDiagDef = this.overlayDefs.getEntry(-1 + overlayDiag, -59);
                                            TextureSlot overlayDownDef = this.overlayDefs.getEntry(-1 + overlayDown, -98);
                                            int faceNo = 0;
                                            int checkFace = reentry != 0 ? 0 : 1;
                                            faceLoop: while (true) {
                                                if (checkFace == 0) {
                                                    int unusedCount = 0;
                                                    int vertexCount;
                                                    faceVertices: {
                                                        if (!edges[3 & -rotation] || ~edgeTable[0] != ~faceIndex) {
                                                            if (!edges[-rotation + 2 & 3] || edgeTable[2] != faceIndex) {
                                                                if (!edges[1 - rotation & 3] || ~faceIndex != ~edgeTable[1]) {
                                                                    if (edges[3 - rotation & 3] && ~faceIndex == ~edgeTable[3]) {
                                                                        FaceScratch.vertices[0] = tableA[faceIndex];
                                                                        FaceScratch.vertices[1] = 7;
                                                                        FaceScratch.vertices[2] = tableC[faceIndex];
                                                                        FaceScratch.vertices[3] = 7;
                                                                        FaceScratch.vertices[4] = tableB[faceIndex];
                                                                        vertexCount = 6;
                                                                        FaceScratch.vertices[5] = tableC[faceIndex];
                                                                        if (reentry == 0) {
                                                                            break faceVertices;
                                                                        }
                                                                    }
                                                                    FaceScratch.vertices[0] = tableA[faceIndex];
                                                                    FaceScratch.vertices[1] = tableB[faceIndex];
                                                                    vertexCount = 3;
                                                                    FaceScratch.vertices[2] = tableC[faceIndex];
                                                                    if (reentry == 0) {
                                                                        break faceVertices;
                                                                    }
                                                                }
                                                                FaceScratch.vertices[0] = tableA[faceIndex];
                                                                FaceScratch.vertices[1] = 3;
                                                                FaceScratch.vertices[2] = tableC[faceIndex];
                                                                FaceScratch.vertices[3] = 3;
                                                                FaceScratch.vertices[4] = tableB[faceIndex];
                                                                vertexCount = 6;
                                                                FaceScratch.vertices[5] = tableC[faceIndex];
                                                                if (reentry == 0) {
                                                                    break faceVertices;
                                                                }
                                                            }
                                                            FaceScratch.vertices[0] = tableA[faceIndex];
                                                            FaceScratch.vertices[1] = 5;
                                                            FaceScratch.vertices[2] = tableC[faceIndex];
                                                            FaceScratch.vertices[3] = 5;
                                                            FaceScratch.vertices[4] = tableB[faceIndex];
                                                            FaceScratch.vertices[5] = tableC[faceIndex];
                                                            vertexCount = 6;
                                                            if (reentry == 0) {
                                                                break faceVertices;
                                                            }
                                                        }
                                                        FaceScratch.vertices[0] = tableA[faceIndex];
                                                        FaceScratch.vertices[1] = 1;
                                                        FaceScratch.vertices[2] = tableC[faceIndex];
                                                        FaceScratch.vertices[3] = 1;
                                                        FaceScratch.vertices[4] = tableB[faceIndex];
                                                        vertexCount = 6;
                                                        FaceScratch.vertices[5] = tableC[faceIndex];
                                                    }
                                                    // faceIndex advances before the vertices are emitted
                                                    // here, unlike the underlay loop; the face is
                                                    // already chosen by then, so the result is the same.
                                                    faceIndex++;
                                                    int v = 0;
                                                    int checkVertex = reentry != 0 ? 0 : 1;
                                                    while (true) {
                                                        if (checkVertex != 0) {
                                                            if (vertexCount <= v) {
                                                                faceNo++;
                                                                checkFace = 1;
                                                                continue faceLoop;
                                                            }
                                                            checkVertex = 0;
                                                            continue;
                                                        }
                                                        int corner = FaceScratch.vertices[v];
                                                        int slot = -(2 * rotation) + corner & 7;
                                                        int dx = this.dirOffsetX[corner];
                                                        int dy = this.dirOffsetY[corner];
                                                        int px;
                                                        int py;
                                                        rotate: {
                                                            if (rotation != 1) {
                                                                if (rotation == 2) {
                                                                    px = 512 + -dx;
                                                                    py = -dy + 512;
                                                                    if (reentry == 0) {
                                                                        break rotate;
                                                                    }
                                                                }
                                                                if (~rotation != -4) {
                                                                    py = dy;
                                                                    px = dx;
                                                                    if (reentry == 0) {
                                                                        break rotate;
                                                                    }
                                                                }
                                                                py = dx;
                                                                px = 512 - dy;
                                                                if (reentry != 0) {
                                                                    px = dy;
                                                                    py = 512 - dx;
                                                                }
                                                            } else {
                                                                px = dy;
                                                                py = 512 - dx;
                                                            }
                                                        }
                                                        xs[vertexIndex] = px;
                                                        ys[vertexIndex] = py;
                                                        if (secondaryDeltas != null && ModelBuilder2.flagTable[shape][corner]) {
                                                            int fx = (row << -480129399) - -px;
                                                            int fy = (col << 1836243433) - -py;
                                                            secondaryDeltas[vertexIndex] = secondary.heightAt(fx, fy, 81) - mesh.heightAt(fx, fy, 60);
                                                        }
                                                        // Same sources as the underlay loop, written as an
                                                        // early exit: an unmarked point with secondary
                                                        // present stores mesh minus secondary, and anything
                                                        // else may store primary minus mesh.
                                                        levelDelta: {
                                                            if (levelDeltas != null) {
                                                                if (secondary != null && !ModelBuilder2.flagTable[shape][corner]) {
                                                                    int fx = px + (row << 1622124105);
                                                                    int fy = (col << -495531543) - -py;
                                                                    levelDeltas[vertexIndex] = mesh.heightAt(fx, fy, 71) - secondary.heightAt(fx, fy, 28);
                                                                    if (reentry == 0) {
                                                                        break levelDelta;
                                                                    }
                                                                }
                                                                if (primary != null && !ShapeCornersAlt.excluded[shape][corner]) {
                                                                    int fx = px + (row << -1683559383);
                                                                    int fy = py + (col << -1681365111);
                                                                    levelDeltas[vertexIndex] = primary.heightAt(fx, fy, 36)
                                                                            + -mesh.heightAt(fx, fy, 44);
                                                                }
                                                            }
                                                        }
                                                        vertexColor: {
                                                            // A border point claimed by any underlay (cursor 0
                                                            // or more) takes that slot's values, whatever the
                                                            // cursors are. Interior points and unclaimed slots
                                                            // fall through.
                                                            if (corner < 8 && BlendCursors.cursors[slot] >= 0) {
                                                                if (faceColors != null) {
                                                                    faceColors[vertexIndex] = BlendColors.colors[slot];
                                                                }
                                                                vertexRates[vertexIndex] = BlendRates.tempBuffer[slot];
                                                                vertexIndices[vertexIndex] = BlendIndices.renderModes[slot];
                                                                vertexColors[vertexIndex] = VideoAdHelper.slotIds[slot];
                                                                if (reentry == 0) {
                                                                    break vertexColor;
                                                                }
                                                            }
                                                            overlayColor: {
                                                                // With hidden blending, the shape's marked points
                                                                // show the underlay instead of the overlay.
                                                                if (hiddenBlend && ModelBuilder2.flagTable[shape][corner]) {
                                                                    vertexIndices[vertexIndex] = underlayIndex;
                                                                    vertexRates[vertexIndex] = underlayRate;
                                                                    vertexColors[vertexIndex] = underlayLabel;
                                                                    if (reentry == 0) {
                                                                        break overlayColor;
                                                                    }
                                                                }
                                                                // The four exact corners take the blended cell and
                                                                // overlay of the matching tile: (0, 0) this tile,
                                                                // (0, 512) the column + 1 one, (512, 512) the
                                                                // diagonal one and (512, 0) the row + 1 one.
                                                                if (~px != -1 || ~py != -1) {
                                                                    if (~px == -1 && ~py == -513) {
                                                                        vertexColors[vertexIndex] = colors[row][nextCol];
                                                                        vertexIndices[vertexIndex] = overlayRightDef.index;
                                                                        vertexRates[vertexIndex] = overlayRightDef.scale;
                                                                        if (reentry == 0) {
                                                                            break overlayColor;
                                                                        }
                                                                    }
                                                                    if (~px == -513 && py == 512) {
                                                                        vertexColors[vertexIndex] = colors[nextRow][nextCol];
                                                                        vertexIndices[vertexIndex] = overlayDiagDef.index;
                                                                        vertexRates[vertexIndex] = overlayDiagDef.scale;
                                                                        if (reentry == 0) {
                                                                            break overlayColor;
                                                                        }
                                                                    }
                                                                    if (px == 512 && ~py == -1) {
                                                                        vertexColors[vertexIndex] = colors[nextRow][col];
                                                                        vertexIndices[vertexIndex] = overlayDownDef.index;
                                                                        vertexRates[vertexIndex] = overlayDownDef.scale;
                                                                        if (reentry == 0) {
                                                                            break overlayColor;
                                                                        }
                                                                    }
                                                                    // Other points take the overlay index and rate of
                                                                    // the nearest quadrant's tile: px 256 or more with
                                                                    // py below 256 uses row + 1, px and py both 256 or
                                                                    // more use the diagonal, and px below 256 uses this
                                                                    // tile if py is below 256 or column + 1 otherwise.
                                                                    nearest: {
                                                                        if (px >= 256) {
                                                                            if (~py > -257) {
                                                                                vertexIndices[vertexIndex] = overlayDownDef.index;
                                                                                vertexRates[vertexIndex] = overlayDownDef.scale;
                                                                                if (reentry == 0) {
                                                                                    break nearest;
                                                                                }
                                                                            }
                                                                            vertexIndices[vertexIndex] = overlayDiagDef.index;
                                                                            vertexRates[vertexIndex] = overlayDiagDef.scale;
                                                                            if (reentry == 0) {
                                                                                break nearest;
                                                                            }
                                                                        }
                                                                        if (py < 256) {
                                                                            vertexIndices[vertexIndex] = overlayHere.index;
                                                                            vertexRates[vertexIndex] = overlayHere.scale;
                                                                            if (reentry != 0) {
                                                                                vertexIndices[vertexIndex] = overlayRightDef.index;
                                                                                vertexRates[vertexIndex] = overlayRightDef.scale;
                                                                            }
                                                                        } else {
                                                                            vertexIndices[vertexIndex] = overlayRightDef.index;
                                                                            vertexRates[vertexIndex] = overlayRightDef.scale;
                                                                        }
                                                                    }
                                                                    // The colour is a bilinear mix. The shift counts
                                                                    // reduce to 7 and 9, so px << 7 >> 9 is px / 4,
                                                                    // running from 0 at px 0 to 128 at px 512. The row
                                                                    // pairs are mixed by px first, then the two results
                                                                    // by py / 4; a midpoint at (256, 128) uses weights
                                                                    // 64 and 32.
                                                                    int mixed = TriangleRasterizer3.interpolateShade(colors[nextRow][col], colors[row][col], -2,
                                                                            px << 1476033863 >> -1225299095);
                                                                    vertexColors[vertexIndex] = TriangleRasterizer3.interpolateShade(
                                                                            TriangleRasterizer3.interpolateShade(colors[nextRow][nextCol], colors[row][nextCol], -2,
                                                                                    px << 691184551 >> 2102363113),
                                                                            mixed, -2, py << -1993296601 >> -1619452919);
                                                                    if (reentry != 0) {
                                                                        vertexColors[vertexIndex] = colors[row][col];
                                                                        vertexIndices[vertexIndex] = overlayHere.index;
                                                                        vertexRates[vertexIndex] = overlayHere.scale;
                                                                    }
                                                                } else {
                                                                    vertexColors[vertexIndex] = colors[row][col];
                                                                    vertexIndices[vertexIndex] = overlayHere.index;
                                                                    vertexRates[vertexIndex] = overlayHere.scale;
                                                                }
                                                            }
                                                            // Only points that did not come from a blend slot
                                                            // mirror their vertex colour here; slot points
                                                            // already took BlendColors above.
                                                            if (faceColors != null) {
                                                                faceColors[vertexIndex] = vertexColors[vertexIndex];
                                                            }
                                                        }
                                                        vertexIndex++;
                                                        v++;
                                                        checkVertex = 1;
                                                    }
                                                }
                                                // After the last overlay face, an opaque overlay on
                                                // a non-zero shape marks the tile solid. An
                                                // overlayCount of 0 reaches this test before
                                                // emitting any face.
                                                if (~overlayCount >= ~faceNo) {
                                                    if (shape != 0 && overlay.opaque) {
                                                        solid = true;
                                                    }
                                                    break;
                                                }
                                                checkFace = 0;
                                            }
                                        }
                                        int h00 = mesh.getHeight(col, row, (byte) -73);
                                        int h01 = mesh.getHeight(col, nextRow, (byte) -101);
                                        int h11 = mesh.getHeight(nextCol, nextRow, (byte) -55);
                                        int h10 = mesh.getHeight(nextCol, row, (byte) -34);
                                        boolean shifted = WidgetGroup.isWalkable(row, col, (byte) 86);
                                        // `~level < -2` means level > 1. As in interpolateColors,
                                        // the flat bit is checked above plane 1 when
                                        // WidgetGroup.isWalkable holds and above plane 0
                                        // otherwise.
                                        if (shifted && ~level < -2 || !shifted && ~level < -1) {
                                            int flat = 1;
                                            flatCheck: {
                                                if (overlay != null && !overlay.visible) {
                                                    flat = 0;
                                                    if (reentry == 0) {
                                                        break flatCheck;
                                                    }
                                                }
                                                if (~overlayId == -1 && shape != 0) {
                                                    flat = 0;
                                                    if (reentry == 0) {
                                                        break flatCheck;
                                                    }
                                                }
                                                if (underlayId > 0 && original != null && !original.allowsFlat) {
                                                    flat = 0;
                                                }
                                            }
                                            if (flat != 0 && h00 == h01 && ~h11 == ~h00 && h10 == h00) {
                                                this.tileFlags[level][row][col] = (byte) BitUtil.setBits(this.tileFlags[level][row][col], 4);
                                            }
                                        }
                                        int pixel = 0;
                                        int tableValue = 0;
                                        int tileValue = 0;
                                        if (this.lowMemory) {
                                            pixel = VideoAdHelper.getPixel(row, col);
                                            tableValue = ExperienceTable.getTableValue(row, col);
                                            tileValue = GameStateHelper.getTileValue(row, col);
                                        }
                                        // xs and ys hold every emitted vertex in tile coordinates,
                                        // three per triangle, with the colour, index and rate
                                        // arrays aligned to them.
                                        mesh.addBlendedTile(row, col, xs, secondaryDeltas, ys, levelDeltas, vertexColors,
                                                faceColors, vertexIndices, vertexRates, pixel, tableValue, tileValue, solid);
                                        ProfileLevel4.createTile(level, row, col);
                                        break;
                                    }
                                    checkReset = 0;
                                } else {
                                    BlendCursors.cursors[slotReset] = -1;
                                    BlendFlags.slots[slotReset] = 1;
                                    slotReset++;
                                    checkReset = 1;
                                }
                            }
                        }
                    }
                    col++;
                    checkCol = 1;
                }
            }
            return;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "ch.S(" + (mesh != null ? "{...}" : "null") + ',' + level + ',' + check + ','
                    + (primary != null ? "{...}" : "null") + ',' + (base != null ? "{...}" : "null") + ','
                    + (secondary != null ? "{...}" : "null") + ',' + (colors != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * The grids are sized from the arguments at construction, so planeCount, sizeY and sizeX must
     * not change afterwards. Every method here indexes against these sizes.
     */
    SceneRenderer(int planeCount, int sizeY, int sizeX, boolean lowMemory, SpriteSlot floorDefs, ObjectCache overlayDefs) {
        // Indices 0, 2, 4 and 6 are the corners (0, 0), (512, 0), (512, 512) and (0, 512), and the
        // odd indices are the side midpoints between them. Indices 8 to 11 lie inside the tile,
        // and 12 is the centre (256, 256).
        this.dirOffsetX = new int[]{0, 256, 512, 512, 512, 256, 0, 0, 128, 256, 128, 384, 256};
        this.dirOffsetY = new int[]{0, 0, 0, 256, 512, 512, 512, 256, 256, 384, 128, 128, 256};

        try {
            this.planeCount = planeCount;
            this.floorDefs = floorDefs;
            this.sizeX = sizeX;
            this.sizeY = sizeY;
            this.lowMemory = lowMemory;
            this.overlayDefs = overlayDefs;
            // The flag grid has one extra row and column, like the height grid, although the
            // builders mark only tile positions.
            this.tileFlags = new byte[this.planeCount][1 + this.sizeY][1 + this.sizeX];
            // The flat tiles' and the occluding walls' bit 4 marks, which clearTileFlags merges, share one grid.
            this.shadowFlags = this.tileFlags;
            // The four id, shape and rotation grids are exactly one entry per tile; render
            // releases them plane by plane after building.
            this.shapeTypes = new byte[this.planeCount][this.sizeY][this.sizeX];
            this.overlayIds = new byte[this.planeCount][this.sizeY][this.sizeX];
            this.rotations = new byte[this.planeCount][this.sizeY][this.sizeX];
            this.underlayIds = new byte[this.planeCount][this.sizeY][this.sizeX];
            // Heights cover (sizeY + 1) by (sizeX + 1) corners. This is why renderTileOverlays can
            // write the index-64 corner line and addHeights runs up to sizeY and sizeX inclusive.
            this.tileHeights = new int[this.planeCount][this.sizeY + 1][1 + this.sizeX];
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "ch.<init>(" + planeCount + ',' + sizeY + ',' + sizeX + ',' + lowMemory + ','
                    + (floorDefs != null ? "{...}" : "null") + ',' + (overlayDefs != null ? "{...}" : "null") + ')');
        }
    }
}
