/**
 * Keeps a per-instance state in the inherited value field, normalised to 0 or 1, and static tables
 * built once by the static initializer. setState writes the value only for modes below -7.
 * getValue returns the value raw for code 43; otherwise it runs update first, which replaces any
 * state other than 0 or 1 with getDefault's 1. createGrid allocates a ViewportState sized from the
 * given dimensions. add links a LabelOverlay into the scene: it appends a node to each existing
 * tile in the overlay's footprint, spreads a found tile fill across the footprint, and records the
 * overlay either in the direct layer array or at the head of one of three per-side lists.
 */
final class TileShapeTable extends Base {
    static int stateSetCount;
    static int defaultStateCount;
    static int updateCount;
    static int getCount;
    static boolean[][] flagTable;
    static int unusedCount;
    static int indexCount;
    static int gridCount;
    /**
     * The tile x of the map zone the zone update packets address (RenderUtil3 adds the x inside
     * the zone to it; ModeController2.slotB is the z).
     */
    static int zoneBaseX;
    static int[][] tileTable;

    final void setState(int state, byte mode) {
        try {
            // Any mode of -7 or above is ignored, so the state changes only for -8 or lower.
            if (mode >= -7) {
                return;
            } else {
                stateSetCount++;
                super.value = state;
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cs.C(" + state + ',' + mode + ')');
        }
    }

    final int getDefault(int flag) {
        try {
            defaultStateCount++;
            if (flag > -14)
                getDefault(-8);
            // This 1 is the value update substitutes for any state it does not keep.
            return 1;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cs.F(" + flag + ')');
        }
    }

    static final ViewportState createGrid(int cols, int rows, int mode) {
        try {
            gridCount++;
            if (mode <= 106)
                add(null, true);
            ViewportState grid = new ViewportState();
            grid.offsetX = -1;
            // The grid is six cells larger than requested on each axis, with width taken from rows
            // and height from cols. For example, cols 104 and rows 104 give a 110 by 110 flags
            // array.
            grid.width = rows + 6;
            grid.height = 5 + cols + 1;
            grid.offsetY = -1;
            grid.flags = new int[grid.width][grid.height];
            grid.reset(-1);
            return grid;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cs.D(" + cols + ',' + rows + ',' + mode + ')');
        }
    }

    /**
     * Only states 0 and 1 are kept (~state of -1 or -2). Any other state is replaced by
     * getDefault(-120), which returns 1. Afterwards the state is always 0 or 1.
     */
    final void update(int i) {
        try {
            int check = -92 / ((-58 - i) / 48);
            updateCount++;
            if (~super.value == -2 || ~super.value == -1)
                return;
            super.value = getDefault(-120);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cs.I(" + i + ')');
        }
    }

    final int getValue(int code) {
        try {
            getCount++;
            // Code 43 returns the stored state as it is. Any other code normalises the state to 0
            // or 1 first.
            if (code != 43)
                update(98);
            return super.value;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cs.A(" + code + ')');
        }
    }

    final int resolve(int slot, byte kind) {
        try {
            indexCount++;
            // slot plays no part in the result: kind 69 gives 1, and any other kind gives 31.
            if (kind != 69)
                return 31;
            return 1;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cs.E(" + slot + ',' + kind + ')');
        }
    }

    public static void clearStatics(int level) {
        try {
            if (level <= 115)
                clearStatics(-13);
            // Both lookup tables are dropped, so later reads of tileTable or flagTable must handle
            // null.
            tileTable = null;
            flagTable = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cs.G(" + level + ')');
        }
    }

    static {
        // flagTable has 13 rows of 4 flags. Rows 2 to 5 set index 2, row 6 sets indices 0 and 2,
        // and rows 7 and 8 set 0 and 3; all other rows are false.
        boolean[][] table = new boolean[13][];
        table[0] = new boolean[4];
        table[1] = new boolean[4];
        boolean[] row1 = new boolean[4];
        row1[2] = true;
        table[2] = row1;
        boolean[] row2 = new boolean[4];
        row2[2] = true;
        table[3] = row2;
        boolean[] row3 = new boolean[4];
        row3[2] = true;
        table[4] = row3;
        boolean[] row4 = new boolean[4];
        row4[2] = true;
        table[5] = row4;
        boolean[] row5 = new boolean[4];
        row5[0] = true;
        row5[2] = true;
        table[6] = row5;
        boolean[] row6 = new boolean[4];
        row6[0] = true;
        row6[3] = true;
        table[7] = row6;
        boolean[] row7 = new boolean[4];
        row7[0] = true;
        row7[3] = true;
        table[8] = row7;
        table[9] = new boolean[4];
        table[10] = new boolean[4];
        table[11] = new boolean[4];
        table[12] = new boolean[4];
        flagTable = table;
        // tileTable has 15 rows whose lengths are 2, 2, 3, 3, 3, 3, 4, 4, 4, 6, 6, 6, 2, 4, 4. In
        // the arrays filled by index, unassigned entries stay 0.
        int[][] tiles = new int[15][];
        tiles[0] = new int[] { 6, 6 };
        tiles[1] = new int[] { 6, 6 };
        tiles[2] = new int[] { 6, 5, 5 };
        tiles[3] = new int[] { 5, 6, 5 };
        tiles[4] = new int[] { 5, 5, 6 };
        tiles[5] = new int[] { 6, 5, 5 };
        int[] shape1 = new int[4];
        shape1[0] = 5;
        shape1[2] = 4;
        shape1[3] = 1;
        tiles[6] = shape1;
        tiles[7] = new int[] { 7, 7, 1, 2 };
        tiles[8] = new int[] { 7, 1, 2, 7 };
        int[] shape2 = new int[6];
        shape2[0] = 8;
        shape2[1] = 9;
        shape2[2] = 4;
        shape2[4] = 8;
        shape2[5] = 9;
        tiles[9] = shape2;
        int[] shape3 = new int[6];
        shape3[1] = 8;
        shape3[2] = 9;
        shape3[3] = 8;
        shape3[4] = 9;
        shape3[5] = 4;
        tiles[10] = shape3;
        int[] shape4 = new int[6];
        shape4[0] = 11;
        shape4[2] = 10;
        shape4[3] = 11;
        shape4[4] = 4;
        shape4[5] = 2;
        tiles[11] = shape4;
        tiles[12] = new int[] { 6, 6 };
        tiles[13] = new int[] { 7, 7, 1, 2 };
        tiles[14] = new int[] { 7, 7, 1, 2 };
        tileTable = tiles;
    }

    TileShapeTable(Context context) {
        super(context);
    }

    TileShapeTable(int id, Context context) {
        super(id, context);
    }

    /**
     * Returns false, doing nothing beyond updateBounds, when the overlay's refreshed bounds fall
     * outside the map. Otherwise it registers the overlay and returns true.
     */
    static final boolean add(LabelOverlay overlay, boolean direct) {
        // flag and side are both 1 exactly when TileRenderer4.cachedSprites is RenderCache2.sprites.
        int flag = TileRenderer4.cachedSprites != RenderCache2.sprites ? 0 : 1;
        int fillColor = 0;
        short fillShade = 0;
        byte fillTag = 0;
        overlay.updateBounds(32082);
        // The loops below treat the upper bounds as inclusive, so maxIndex must be below
        // ByteCodec.poolSize and mapLimit below Bounds.height. Both lower bounds must be 0 or
        // more.
        if (overlay.baseX >= 0 && overlay.baseY >= 0 && overlay.maxIndex < ByteCodec.poolSize && overlay.mapLimit < Bounds.height) {
            short maxLabel = 0;
            // Scans x in the outer loop and y in the inner. A footprint from (10,20) to (11,21)
            // visits (10,20), (10,21), (11,20), then (11,21).
            for (int tx = overlay.baseX; tx <= overlay.maxIndex; tx++) {
                for (int ty = overlay.baseY; ty <= overlay.mapLimit; ty++) {
                    SceneTile tile = SceneObject.getTile(overlay.plane, tx, ty);
                    if (tile != null) {
                        // Each tile that has a SceneTile gets its own node. Positions with no
                        // SceneTile are skipped and get none.
                        EntryNode entry = LoginFlow.acquireNode(overlay, -48);
                        EntryNode node = tile.entries;
                        // append the new node at the end of the tile's list
                        if (node != null) {
                            while (node.next != null) {
                                node = node.next;
                            }
                            node.next = entry;
                        } else {
                            tile.entries = entry;
                        }
                        // When several tiles have a fill with nonzero alpha, the last one in scan
                        // order is kept.
                        if (flag != 0 && (EffectMessageType.tileColors[tx][ty] & 0xff000000) != 0) {
                            fillColor = EffectMessageType.tileColors[tx][ty];
                            fillShade = ViewFactory.palette[tx][ty];
                            fillTag = GlTexture3.byteCache[tx][ty];
                        }
                        // maxLabel starts at 0, so only positive occupant heights count.
                        if (direct && tile.occupant != null && tile.occupant.height > maxLabel) {
                            maxLabel = tile.occupant.height;
                        }
                    }
                }
            }
            // copy the found fill to tiles in the area that have none
            if (flag != 0 && (fillColor & 0xff000000) != 0) {
                // Only tiles whose colour has a zero alpha byte are filled. The three arrays are
                // written together so they stay matched per tile.
                for (int tx = overlay.baseX; tx <= overlay.maxIndex; tx++) {
                    for (int ty = overlay.baseY; ty <= overlay.mapLimit; ty++) {
                        if ((EffectMessageType.tileColors[tx][ty] & 0xff000000) == 0) {
                            EffectMessageType.tileColors[tx][ty] = fillColor;
                            ViewFactory.palette[tx][ty] = fillShade;
                            GlTexture3.byteCache[tx][ty] = fillTag;
                        }
                    }
                }
            }
            if (direct) {
                // Appends at LayerConfig.count and advances it, so the array needs room for one
                // more entry.
                ColourLayerImpl.layers[LayerConfig.count++] = overlay;
            } else {
                // Non-direct overlays are pushed onto the front of a singly linked list through
                // parent, one list per side. Blocked and attackable ones go on
                // StreamSortUtil.entries, and blocked-only ones on RenderCache2.entities, which
                // also sets ReadablePacketLoader.isReady. All others go on StaticEntities.heads.
                int side = TileRenderer4.cachedSprites == RenderCache2.sprites ? 1 : 0;
                if (overlay.isBlocked(-122)) {
                    if (overlay.isAttackable(-99)) {
                        overlay.parent = StreamSortUtil.entries[side];
                        StreamSortUtil.entries[side] = overlay;
                    } else {
                        overlay.parent = RenderCache2.entities[side];
                        RenderCache2.entities[side] = overlay;
                        ReadablePacketLoader.isReady = true;
                    }
                } else {
                    overlay.parent = StaticEntities.heads[side];
                    StaticEntities.heads[side] = overlay;
                }
            }
            if (direct) {
                // Direct overlays are lowered by the tallest occupant found. With no occupant, or
                // only heights of 0 or below, heading is unchanged.
                overlay.heading -= maxLabel;
            }
            return true;
        }
        return false;
    }

}
