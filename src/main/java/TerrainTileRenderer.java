/**
 * Software terrain renderer for one level's tile grid. Each tile is stored in one of three forms,
 * chosen by whichever build method first allocates storage: quad and flat tiles (addBlendedTile with
 * bit 0x20 of renderFlags set), mesh tiles (addBlendedTile with that bit clear), or overlay quads and
 * triangles (addTile). Lighting is baked in at build time from heightShade minus
 * shadowLevels, so shadows must be raised before the tiles that use them are built.
 */
final class TerrainTileRenderer extends GL {

    /**
     * Triangle-list tiles built by addBlendedTile when bit 0x20 of renderFlags is set but the tile
     * fails the quad test. This array is allocated in the same step as quadTiles, so it is
     * non-null whenever quadTiles is. drawQuadTile and drawMeshRegion read a cell here only when
     * the matching quadTiles cell is null.
     */
    private TriangleTile[][] flatTiles;
    /**
     * Tiles built by addBlendedTile when bit 0x20 of renderFlags is clear. Every face uses three
     * consecutive vertices. drawMeshTile draws these tiles only in passes whose clipMode lacks bit
     * 2.
     */
    private MeshTile[][] meshTiles;
    /**
     * Two-triangle tiles whose four corners carry baked colour and water depth. A non-null array
     * makes drawTileLayers send every tile through drawQuadTile and makes renderLayer take
     * drawMeshRegion, even for cells that hold a flat tile instead.
     */
    private QuadTile[][] quadTiles;
    /**
     * Built by addTile together with overlayTriangles. addTile throws IllegalStateException if
     * quad or mesh storage already exists. When a cell has an entry here, that entry is drawn and
     * the same cell in overlayTriangles is ignored.
     */
    private OverlayQuad[][] overlayQuads;
    /**
     * Overlay tiles with indexed faces, used when a tile passed to addTile does not qualify as an
     * OverlayQuad.
     */
    private OverlayTriangle[][] overlayTriangles;
    /**
     * Per-corner shadow amounts, one more than the tile count on each axis, subtracted from
     * heightShade whenever a build method bakes light. They start at zero and rise only through
     * applyShadow. finish drops the array, so every applyShadow and every build call must come
     * before finish.
     */
    private byte[][] shadowLevels;
    /**
     * Per-corner terrain light from the constructor, clamped to 2..126 for inner corners. Corners
     * in row or column 0 and in the last row or column are never written by the constructor loop
     * and stay 0. Tiles touching the map edge therefore get light 0 minus any shadow at those
     * corners.
     */
    private byte[][] heightShade;
    /**
     * Bit 0x20 makes addBlendedTile build quad and flat storage instead of mesh storage. Bit 8
     * lets isBlendMode report texture blend modes at all.
     */
    private int renderFlags;
    /**
     * Camera transform entries copied from the scene camera before each pass.
     * Rows of the camera matrix: screen x is lightX2, lightY2, lightX, viewOffsetZ (m00, m01, m02,
     * tx); screen y lightZ, lightZ2, scaleX2, viewOffsetY (m10, m11, m12, ty); depth viewScale,
     * scaleY, scaleZ, viewOffsetX (m20, m21, m22, tz).
     */
    private float lightX2;
    private float lightY2;
    private float lightX;
    private float lightZ;
    private float lightZ2;
    private float scaleX2;
    private float viewScale;
    private float scaleY;
    private float scaleZ;
    private float viewOffsetX;
    private float viewOffsetY;
    private float viewOffsetZ;
    /** Fixed projection depth, or -1 to divide by each vertex's own depth. */
    private int sunLevel = -1;
    /**
     * Supplies the camera matrix, the per-thread rasterizer contexts, the near limit, the
     * projection scales, the texture definitions and the light direction. Every draw method and
     * the constructor read it.
     */
    private SoftwareRenderer scene;

    /**
     * Reports false for every argument, in line with findRenderable returning null and the empty
     * attach and detach methods.
     */
    final boolean canDraw(Loader2 entity, int x, int y, int level, int depth, boolean bridged) {
        return false;
    }

    /**
     * Draws one tile from overlay storage: the OverlayQuad if the cell has one, otherwise the
     * OverlayTriangle. sx, sy and sd are per-thread scratch arrays that receive each vertex's
     * screen x, screen y and integer depth, so they must be at least as long as the largest
     * overlay vertex count. The camera copies and sunLevel must already be set by drawLayerTiles.
     */
    private final void drawQuadFaces(int tileX, int tileY, Rasterizer2 raster, int[] sx, int[] sy, int[] sd, int[] shade, int clipMode) {
        OverlayQuad quad = overlayQuads[tileX][tileY];
        if (quad != null) {
            // Flag 2 comes from addTile when a quad had blend colours but face colour -1. Such
            // quads are skipped here but still drawn by drawOverlayRegion.
            if ((quad.flags & 2) != 0) {
                return;
            }
            // clipMode splits tiles into two passes. Bit 1 skips tiles with flag 4, meaning a
            // texture whose blend mode passes isBlendMode or that scrolls. Bit 2 skips tiles
            // without flag 4. With clipMode 0 both kinds are drawn; with clipMode 3 neither is.
            if (clipMode != 0) {
                if ((quad.flags & 4) != 0) {
                    if ((clipMode & 1) != 0) {
                        return;
                    }
                } else if ((clipMode & 2) != 0) {
                    return;
                }
            }
            // Corner world coordinates: (x0, z0) is corner 0, (x1, z0) corner 1, (x1, z1) corner 2
            // and (x0, z1) corner 3. For tileX 3 and tileSize 128, x0 is 384 and x1 is 512.
            int x0 = tileX * tileSize;
            int x1 = x0 + tileSize;
            int z0 = tileY * tileSize;
            int z1 = z0 + tileSize;
            float d0;
            float d1;
            float d2;
            float d3;
            int sx0;
            int sy0;
            int sx1;
            int sy1;
            int sx2;
            int sy2;
            int sx3;
            int sy3;
            // Flag 1 marks a tile whose four corner heights are equal. One height then serves
            // every corner, and its camera terms (heightDepth, heightX, heightY) are computed only
            // once.
            if ((quad.flags & 1) != 0) {
                int height = this.heights[tileX][tileY];
                float heightDepth = scaleY * height;
                // Perspective mode: a corner at or in front of scene.nearLimit drops the whole
                // tile at once. This method does not clip triangles against that plane, and the
                // rejection keeps the later division by depth away from zero and negative values.
                if (sunLevel == -1) {
                    d0 = viewOffsetX + (viewScale * x0 + heightDepth + scaleZ * z0);
                    if (d0 <= scene.nearLimit) {
                        return;
                    }
                    d1 = viewOffsetX + (viewScale * x1 + heightDepth + scaleZ * z0);
                    if (d1 <= scene.nearLimit) {
                        return;
                    }
                    d2 = viewOffsetX + (viewScale * x1 + heightDepth + scaleZ * z1);
                    if (d2 <= scene.nearLimit) {
                        return;
                    }
                    d3 = viewOffsetX + (viewScale * x0 + heightDepth + scaleZ * z1);
                    if (d3 <= scene.nearLimit) {
                        return;
                    }
                } else {
                    // Fixed-depth mode still computes each corner depth for the rasterizer. No
                    // corner is rejected against the near limit, because the projection below
                    // divides by sunLevel instead of by these depths.
                    d0 = viewOffsetX + (viewScale * x0 + heightDepth + scaleZ * z0);
                    d1 = viewOffsetX + (viewScale * x1 + heightDepth + scaleZ * z0);
                    d2 = viewOffsetX + (viewScale * x1 + heightDepth + scaleZ * z1);
                    d3 = viewOffsetX + (viewScale * x0 + heightDepth + scaleZ * z1);
                }
                // The height contribution to screen x and screen y for the shared corner height,
                // reused by all four corners.
                float heightX = lightY2 * height;
                float heightY = lightZ2 * height;
                if (sunLevel == -1) {
                    // Projection of corner 0: the first camera row gives a camera-space x, which
                    // is scaled by projScaleX, divided by the corner's own depth and offset by the
                    // rasterizer origin. For px0 100, projScaleX 512 and d0 256, sx0 is originX +
                    // 200.
                    float px0 = viewOffsetZ + (lightX2 * x0 + heightX + lightX * z0);
                    sx0 = raster.originX + (int) (px0 * scene.projScaleX / d0);
                    float py0 = viewOffsetY + (lightZ * x0 + heightY + scaleX2 * z0);
                    sy0 = raster.originY + (int) (py0 * scene.projScale / d0);
                    float px1 = viewOffsetZ + (lightX2 * x1 + heightX + lightX * z0);
                    sx1 = raster.originX + (int) (px1 * scene.projScaleX / d1);
                    float py1 = viewOffsetY + (lightZ * x1 + heightY + scaleX2 * z0);
                    sy1 = raster.originY + (int) (py1 * scene.projScale / d1);
                    float px2 = viewOffsetZ + (lightX2 * x1 + heightX + lightX * z1);
                    sx2 = raster.originX + (int) (px2 * scene.projScaleX / d2);
                    float py2 = viewOffsetY + (lightZ * x1 + heightY + scaleX2 * z1);
                    sy2 = raster.originY + (int) (py2 * scene.projScale / d2);
                    float px3 = viewOffsetZ + (lightX2 * x0 + heightX + lightX * z1);
                    sx3 = raster.originX + (int) (px3 * scene.projScaleX / d3);
                    float py3 = viewOffsetY + (lightZ * x0 + heightY + scaleX2 * z1);
                    sy3 = raster.originY + (int) (py3 * scene.projScale / d3);
                } else {
                    float px0 = viewOffsetZ + (lightX2 * x0 + heightX + lightX * z0);
                    sx0 = raster.originX + (int) (px0 * scene.projScaleX / sunLevel);
                    float py0 = viewOffsetY + (lightZ * x0 + heightY + scaleX2 * z0);
                    sy0 = raster.originY + (int) (py0 * scene.projScale / sunLevel);
                    float px1 = viewOffsetZ + (lightX2 * x1 + heightX + lightX * z0);
                    sx1 = raster.originX + (int) (px1 * scene.projScaleX / sunLevel);
                    float py1 = viewOffsetY + (lightZ * x1 + heightY + scaleX2 * z0);
                    sy1 = raster.originY + (int) (py1 * scene.projScale / sunLevel);
                    float px2 = viewOffsetZ + (lightX2 * x1 + heightX + lightX * z1);
                    sx2 = raster.originX + (int) (px2 * scene.projScaleX / sunLevel);
                    float py2 = viewOffsetY + (lightZ * x1 + heightY + scaleX2 * z1);
                    sy2 = raster.originY + (int) (py2 * scene.projScale / sunLevel);
                    float px3 = viewOffsetZ + (lightX2 * x0 + heightX + lightX * z1);
                    sx3 = raster.originX + (int) (px3 * scene.projScaleX / sunLevel);
                    float py3 = viewOffsetY + (lightZ * x0 + heightY + scaleX2 * z1);
                    sy3 = raster.originY + (int) (py3 * scene.projScale / sunLevel);
                }
            } else {
                // Sloped tile: each corner reads its own height, in the same corner order as
                // above. The heights array must therefore reach tileX + 1 and tileY + 1.
                int h0 = this.heights[tileX][tileY];
                int h1 = this.heights[tileX + 1][tileY];
                int h2 = this.heights[tileX + 1][tileY + 1];
                int h3 = this.heights[tileX][tileY + 1];
                if (sunLevel == -1) {
                    d0 = viewOffsetX + (viewScale * x0 + scaleY * h0 + scaleZ * z0);
                    if (d0 <= scene.nearLimit) {
                        return;
                    }
                    d1 = viewOffsetX + (viewScale * x1 + scaleY * h1 + scaleZ * z0);
                    if (d1 <= scene.nearLimit) {
                        return;
                    }
                    d2 = viewOffsetX + (viewScale * x1 + scaleY * h2 + scaleZ * z1);
                    if (d2 <= scene.nearLimit) {
                        return;
                    }
                    d3 = viewOffsetX + (viewScale * x0 + scaleY * h3 + scaleZ * z1);
                    if (d3 <= scene.nearLimit) {
                        return;
                    }
                    float px0 = viewOffsetZ + (lightX2 * x0 + lightY2 * h0 + lightX * z0);
                    sx0 = raster.originX + (int) (px0 * scene.projScaleX / d0);
                    float py0 = viewOffsetY + (lightZ * x0 + lightZ2 * h0 + scaleX2 * z0);
                    sy0 = raster.originY + (int) (py0 * scene.projScale / d0);
                    float px1 = viewOffsetZ + (lightX2 * x1 + lightY2 * h1 + lightX * z0);
                    sx1 = raster.originX + (int) (px1 * scene.projScaleX / d1);
                    float py1 = viewOffsetY + (lightZ * x1 + lightZ2 * h1 + scaleX2 * z0);
                    sy1 = raster.originY + (int) (py1 * scene.projScale / d1);
                    float px2 = viewOffsetZ + (lightX2 * x1 + lightY2 * h2 + lightX * z1);
                    sx2 = raster.originX + (int) (px2 * scene.projScaleX / d2);
                    float py2 = viewOffsetY + (lightZ * x1 + lightZ2 * h2 + scaleX2 * z1);
                    sy2 = raster.originY + (int) (py2 * scene.projScale / d2);
                    float px3 = viewOffsetZ + (lightX2 * x0 + lightY2 * h3 + lightX * z1);
                    sx3 = raster.originX + (int) (px3 * scene.projScaleX / d3);
                    float py3 = viewOffsetY + (lightZ * x0 + lightZ2 * h3 + scaleX2 * z1);
                    sy3 = raster.originY + (int) (py3 * scene.projScale / d3);
                } else {
                    d0 = viewOffsetX + (viewScale * x0 + scaleY * h0 + scaleZ * z0);
                    d1 = viewOffsetX + (viewScale * x1 + scaleY * h1 + scaleZ * z0);
                    d2 = viewOffsetX + (viewScale * x1 + scaleY * h2 + scaleZ * z1);
                    d3 = viewOffsetX + (viewScale * x0 + scaleY * h3 + scaleZ * z1);
                    float px0 = viewOffsetZ + (lightX2 * x0 + lightY2 * h0 + lightX * z0);
                    sx0 = raster.originX + (int) (px0 * scene.projScaleX / sunLevel);
                    float py0 = viewOffsetY + (lightZ * x0 + lightZ2 * h0 + scaleX2 * z0);
                    sy0 = raster.originY + (int) (py0 * scene.projScale / sunLevel);
                    float px1 = viewOffsetZ + (lightX2 * x1 + lightY2 * h1 + lightX * z0);
                    sx1 = raster.originX + (int) (px1 * scene.projScaleX / sunLevel);
                    float py1 = viewOffsetY + (lightZ * x1 + lightZ2 * h1 + scaleX2 * z0);
                    sy1 = raster.originY + (int) (py1 * scene.projScale / sunLevel);
                    float px2 = viewOffsetZ + (lightX2 * x1 + lightY2 * h2 + lightX * z1);
                    sx2 = raster.originX + (int) (px2 * scene.projScaleX / sunLevel);
                    float py2 = viewOffsetY + (lightZ * x1 + lightZ2 * h2 + scaleX2 * z1);
                    sy2 = raster.originY + (int) (py2 * scene.projScale / sunLevel);
                    float px3 = viewOffsetZ + (lightX2 * x0 + lightY2 * h3 + lightX * z1);
                    sx3 = raster.originX + (int) (px3 * scene.projScaleX / sunLevel);
                    float py3 = viewOffsetY + (lightZ * x0 + lightZ2 * h3 + scaleX2 * z1);
                    sy3 = raster.originY + (int) (py3 * scene.projScale / sunLevel);
                }
            }
            // Each tile splits into triangles (2, 3, 1) and (0, 1, 3) along the diagonal from
            // corner 1 to corner 3. A half is drawn only when the cross product of two of its
            // screen edges is positive. Back-facing and zero-area halves are skipped, and either
            // half may be drawn without the other.
            if (sunLevel == -1) {
                if ((sx2 - sx3) * (sy1 - sy3) - (sy2 - sy3) * (sx1 - sx3) > 0) {
                    // raster.clipped is recomputed before every triangle. It is true when any of
                    // the triangle's screen x values is below 0 or above raster.clipMax, and false
                    // when all three lie inside.
                    raster.clipped = sx2 < 0 || sx3 < 0 || sx1 < 0 || sx2 > raster.clipMax || sx3 > raster.clipMax || sx1 > raster.clipMax;
                    // OverlayQuad corners map as cornerC = 0, cornerB = 1, cornerD = 2 and cornerA
                    // = 3 (see addTile), so this triangle takes D, A, B. The texture
                    // coordinates are (1, 1) for corner 2, (0, 1) for corner 3 and (1, 0) for
                    // corner 1, which spans the texture once across the tile.
                    if (quad.textureId >= 0) {
                        // Textured half: each stored corner value is a light level (see addTile).
                        // It is looked up in ColorTables.colorTable and forced to full alpha with
                        // 0xff000000. The float depths and the quad's texture id go straight to
                        // the rasterizer.
                        raster.drawTriangle(sy2, sy3, sy1, sx2, sx3, sx1, d2, d3, d1, 1.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F,
                                0xff000000 | ColorTables.colorTable[quad.cornerD & 0xffff] & 0xffffff,
                                0xff000000 | ColorTables.colorTable[quad.cornerA & 0xffff] & 0xffffff,
                                0xff000000 | ColorTables.colorTable[quad.cornerB & 0xffff] & 0xffffff, 0, 0, 0, 0, quad.textureId);
                    } else {
                        // Untextured half: the corners already hold light-scaled colours from
                        // Bounds.scaleColor and are passed as floats. The depths are truncated to
                        // whole numbers before the float cast.
                        raster.drawTriangle((float) sy2, (float) sy3, (float) sy1, (float) sx2, (float) sx3, (float) sx1,
                                (float) (int) d2, (float) (int) d3, (float) (int) d1, (float) (quad.cornerD & 0xffff),
                                (float) (quad.cornerA & 0xffff), (float) (quad.cornerB & 0xffff));
                    }
                }
                // Second half, corners 0, 1 and 3, coloured from cornerC, cornerB and cornerA.
                // Both halves are the last work of the method, so returning straight after this
                // draw skips nothing.
                if ((sx0 - sx1) * (sy3 - sy1) - (sy0 - sy1) * (sx3 - sx1) > 0) {
                    raster.clipped = sx0 < 0 || sx1 < 0 || sx3 < 0 || sx0 > raster.clipMax || sx1 > raster.clipMax || sx3 > raster.clipMax;
                    if (quad.textureId >= 0) {
                        raster.drawTriangle(sy0, sy1, sy3, sx0, sx1, sx3, d0, d1, d3, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F,
                                0xff000000 | ColorTables.colorTable[quad.cornerC & 0xffff] & 0xffffff,
                                0xff000000 | ColorTables.colorTable[quad.cornerB & 0xffff] & 0xffffff,
                                0xff000000 | ColorTables.colorTable[quad.cornerA & 0xffff] & 0xffffff, 0, 0, 0, 0, quad.textureId);
                        return;
                    }
                    raster.drawTriangle((float) sy0, (float) sy1, (float) sy3, (float) sx0, (float) sx1, (float) sx3,
                            (float) (int) d0, (float) (int) d1, (float) (int) d3, (float) (quad.cornerC & 0xffff),
                            (float) (quad.cornerB & 0xffff), (float) (quad.cornerA & 0xffff));
                    return;
                }
            } else {
                // Fixed-depth mode draws the two halves with the same corner values, UVs and
                // culling as the perspective branch. Only the projected positions differ.
                if ((sx2 - sx3) * (sy1 - sy3) - (sy2 - sy3) * (sx1 - sx3) > 0) {
                    raster.clipped = sx2 < 0 || sx3 < 0 || sx1 < 0 || sx2 > raster.clipMax || sx3 > raster.clipMax || sx1 > raster.clipMax;
                    if (quad.textureId >= 0) {
                        raster.drawTriangle(sy2, sy3, sy1, sx2, sx3, sx1, d2, d3, d1, 1.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F,
                                0xff000000 | ColorTables.colorTable[quad.cornerD & 0xffff] & 0xffffff,
                                0xff000000 | ColorTables.colorTable[quad.cornerA & 0xffff] & 0xffffff,
                                0xff000000 | ColorTables.colorTable[quad.cornerB & 0xffff] & 0xffffff, 0, 0, 0, 0, quad.textureId);
                    } else {
                        raster.drawTriangle((float) sy2, (float) sy3, (float) sy1, (float) sx2, (float) sx3, (float) sx1,
                                (float) (int) d2, (float) (int) d3, (float) (int) d1, (float) (quad.cornerD & 0xffff),
                                (float) (quad.cornerA & 0xffff), (float) (quad.cornerB & 0xffff));
                    }
                }
                if ((sx0 - sx1) * (sy3 - sy1) - (sy0 - sy1) * (sx3 - sx1) > 0) {
                    raster.clipped = sx0 < 0 || sx1 < 0 || sx3 < 0 || sx0 > raster.clipMax || sx1 > raster.clipMax || sx3 > raster.clipMax;
                    if (quad.textureId >= 0) {
                        raster.drawTriangle(sy0, sy1, sy3, sx0, sx1, sx3, d0, d1, d3, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F,
                                0xff000000 | ColorTables.colorTable[quad.cornerC & 0xffff] & 0xffffff,
                                0xff000000 | ColorTables.colorTable[quad.cornerB & 0xffff] & 0xffffff,
                                0xff000000 | ColorTables.colorTable[quad.cornerA & 0xffff] & 0xffffff, 0, 0, 0, 0, quad.textureId);
                        return;
                    }
                    raster.drawTriangle((float) sy0, (float) sy1, (float) sy3, (float) sx0, (float) sx1, (float) sx3,
                            (float) (int) d0, (float) (int) d1, (float) (int) d3, (float) (quad.cornerC & 0xffff),
                            (float) (quad.cornerB & 0xffff), (float) (quad.cornerA & 0xffff));
                }
            }
            return;
        }
        // The cell has no OverlayQuad, so the indexed overlay triangles are drawn instead, if the
        // cell has any.
        OverlayTriangle mesh = overlayTriangles[tileX][tileY];
        if (mesh != null) {
            // Same two-pass clipMode filter as for quads. There is no flag 2 test here, because
            // addTile only ever adds flag 4 to an OverlayTriangle.
            if (clipMode != 0) {
                if ((mesh.flags & 4) != 0) {
                    if ((clipMode & 1) != 0) {
                        return;
                    }
                } else if ((clipMode & 2) != 0) {
                    return;
                }
            }
            // Vertex offsets are local to the tile, so the tile origin tileX << tileShift is added
            // to x and z. yOffsets already hold the full ground height plus any vertexY offset
            // from addTile.
            if (sunLevel == -1) {
                for (int vertex = 0; vertex < mesh.vertexCount; vertex++) {
                    int localX = mesh.xOffsets[vertex] + (tileX << tileShift);
                    short localY = mesh.yOffsets[vertex];
                    int localZ = mesh.zOffsets[vertex] + (tileY << tileShift);
                    float depth = viewOffsetX + (viewScale * localX + scaleY * localY + scaleZ * localZ);
                    // One vertex at or in front of the near limit drops the whole tile, leaving
                    // the scratch arrays partly written for this tile.
                    if (depth <= scene.nearLimit) {
                        return;
                    }
                    float projX = viewOffsetZ + (lightX2 * localX + lightY2 * localY + lightX * localZ);
                    float projY = viewOffsetY + (lightZ * localX + lightZ2 * localY + scaleX2 * localZ);
                    sx[vertex] = raster.originX + (int) (projX * scene.projScaleX / depth);
                    sy[vertex] = raster.originY + (int) (projY * scene.projScale / depth);
                    // sd keeps the depth as an int. The textured and coloured draws below pass it
                    // back to the rasterizer for each vertex.
                    sd[vertex] = (int) depth;
                }
            } else {
                for (int vertex = 0; vertex < mesh.vertexCount; vertex++) {
                    int localX = mesh.xOffsets[vertex] + (tileX << tileShift);
                    short localY = mesh.yOffsets[vertex];
                    int localZ = mesh.zOffsets[vertex] + (tileY << tileShift);
                    float depth = viewOffsetX + (viewScale * localX + scaleY * localY + scaleZ * localZ);
                    float projX = viewOffsetZ + (lightX2 * localX + lightY2 * localY + lightX * localZ);
                    float projY = viewOffsetY + (lightZ * localX + lightZ2 * localY + scaleX2 * localZ);
                    sx[vertex] = raster.originX + (int) (projX * scene.projScaleX / sunLevel);
                    sy[vertex] = raster.originY + (int) (projY * scene.projScale / sunLevel);
                    sd[vertex] = (int) depth;
                }
            }
            // faceTextures exists only when addTile found at least one face with a visible
            // texture. Otherwise every face takes the colour-only loop at the end of the method.
            if (mesh.faceTextures != null) {
                if (sunLevel == -1) {
                    // Faces name their vertices through indexA, indexB and indexC. Shared vertices
                    // are projected once and reused by every face that lists them.
                    for (int tri = 0; tri < mesh.faceCount; tri++) {
                        short a = mesh.indexA[tri];
                        short b = mesh.indexB[tri];
                        short c = mesh.indexC[tri];
                        int xa = sx[a];
                        int xb = sx[b];
                        int xc = sx[c];
                        int ya = sy[a];
                        int yb = sy[b];
                        int yc = sy[c];
                        // Same positive-cross-product rule as the quad halves; faces wound the
                        // other way on screen are skipped.
                        if ((xa - xb) * (yc - yb) - (ya - yb) * (xc - xb) > 0) {
                            raster.clipped = xa < 0 || xb < 0 || xc < 0 || xa > raster.clipMax || xb > raster.clipMax || xc > raster.clipMax;
                            short texture = mesh.faceTextures[tri];
                            if (texture != -1) {
                                // UVs are the vertex offsets divided by tileSize, so the texture
                                // spans the tile once; an offset of 64 on a tile of 128 gives 0.5.
                                // The light values in mod.heights select each vertex colour from
                                // ColorTables.colorTable.
                                raster.drawTriangle(ya, yb, yc, xa, xb, xc, sd[a], sd[b], sd[c], (float) mesh.xOffsets[a] / tileSize,
                                        (float) mesh.xOffsets[b] / tileSize, (float) mesh.xOffsets[c] / tileSize, (float) mesh.zOffsets[a] / tileSize,
                                        (float) mesh.zOffsets[b] / tileSize, (float) mesh.zOffsets[c] / tileSize,
                                        0xff000000 | ColorTables.colorTable[mesh.heights[a] & 0xffff] & 0xffffff,
                                        0xff000000 | ColorTables.colorTable[mesh.heights[b] & 0xffff] & 0xffffff,
                                        0xff000000 | ColorTables.colorTable[mesh.heights[c] & 0xffff] & 0xffffff, 0, 0, 0, 0, texture);
                            } else {
                                // A face without a usable texture is drawn in its face colour,
                                // scaled by each vertex's light. A stored colour of -1 marks a
                                // face that was kept only for its blend colour, and this view
                                // skips it.
                                int color = mesh.faceColors[tri];
                                if (color != -1) {
                                    raster.drawTriangle((float) ya, (float) yb, (float) yc, (float) xa, (float) xb, (float) xc,
                                            (float) sd[a], (float) sd[b], (float) sd[c],
                                            (float) Bounds.scaleColor(color, mesh.heights[a], 127), (float) Bounds.scaleColor(color, mesh.heights[b], 127),
                                            (float) Bounds.scaleColor(color, mesh.heights[c], 127));
                                }
                            }
                        }
                    }
                    return;
                }
                // Fixed-depth version of the same face loop; only the screen positions in sx and
                // sy were computed differently.
                for (int tri = 0; tri < mesh.faceCount; tri++) {
                    short a = mesh.indexA[tri];
                    short b = mesh.indexB[tri];
                    short c = mesh.indexC[tri];
                    int xa = sx[a];
                    int xb = sx[b];
                    int xc = sx[c];
                    int ya = sy[a];
                    int yb = sy[b];
                    int yc = sy[c];
                    if ((xa - xb) * (yc - yb) - (ya - yb) * (xc - xb) > 0) {
                        raster.clipped = xa < 0 || xb < 0 || xc < 0 || xa > raster.clipMax || xb > raster.clipMax || xc > raster.clipMax;
                        short texture = mesh.faceTextures[tri];
                        if (texture != -1) {
                            raster.drawTriangle(ya, yb, yc, xa, xb, xc, sd[a], sd[b], sd[c], (float) mesh.xOffsets[a] / tileSize,
                                    (float) mesh.xOffsets[b] / tileSize, (float) mesh.xOffsets[c] / tileSize, (float) mesh.zOffsets[a] / tileSize,
                                    (float) mesh.zOffsets[b] / tileSize, (float) mesh.zOffsets[c] / tileSize,
                                    0xff000000 | ColorTables.colorTable[mesh.heights[a] & 0xffff] & 0xffffff,
                                    0xff000000 | ColorTables.colorTable[mesh.heights[b] & 0xffff] & 0xffffff,
                                    0xff000000 | ColorTables.colorTable[mesh.heights[c] & 0xffff] & 0xffffff, 0, 0, 0, 0, texture);
                        } else {
                            int color = mesh.faceColors[tri];
                            if (color != -1) {
                                raster.drawTriangle((float) ya, (float) yb, (float) yc, (float) xa, (float) xb, (float) xc,
                                        (float) sd[a], (float) sd[b], (float) sd[c],
                                        (float) Bounds.scaleColor(color, mesh.heights[a], 127), (float) Bounds.scaleColor(color, mesh.heights[b], 127),
                                        (float) Bounds.scaleColor(color, mesh.heights[c], 127));
                            }
                        }
                    }
                }
                return;
            }
            // Untextured overlay: only faceColors is read. faceColorIds, the encoded blend
            // colours, are used by drawOverlayRegion and not by this 3D path. raster.clipped is
            // set only for faces that are actually drawn.
            for (int tri = 0; tri < mesh.faceCount; tri++) {
                short a = mesh.indexA[tri];
                short b = mesh.indexB[tri];
                short c = mesh.indexC[tri];
                int xa = sx[a];
                int xb = sx[b];
                int xc = sx[c];
                int ya = sy[a];
                int yb = sy[b];
                int yc = sy[c];
                if ((xa - xb) * (yc - yb) - (ya - yb) * (xc - xb) > 0) {
                    int color = mesh.faceColors[tri];
                    if (color != -1) {
                        raster.clipped = xa < 0 || xb < 0 || xc < 0 || xa > raster.clipMax || xb > raster.clipMax || xc > raster.clipMax;
                        raster.drawTriangle((float) ya, (float) yb, (float) yc, (float) xa, (float) xb, (float) xc, (float) sd[a],
                                (float) sd[b], (float) sd[c], (float) Bounds.scaleColor(color, mesh.heights[a], 127),
                                (float) Bounds.scaleColor(color, mesh.heights[b], 127), (float) Bounds.scaleColor(color, mesh.heights[c], 127));
                    }
                }
            }
            return;
        }
    }

    /**
     * Empty: this class stores no renderables.
     */
    final void detachRenderable(Loader2 entity, int x, int y, int level, int depth, boolean bridged) {
    }

    /**
     * Decides whether a texture blend mode counts as blended. With bit 8 of renderFlags clear,
     * every mode gives false, so no build sets flag 4 or the 0x9b alpha byte because of a blend
     * mode. With bit 8 set, only modes 4, 8 and 9 give true.
     */
    private final boolean isBlendMode(int blendMode) {
        if ((renderFlags & 8) == 0) {
            return false;
        }
        if (blendMode == 4) {
            return true;
        }
        if (blendMode == 8) {
            return true;
        }
        if (blendMode == 9) {
            return true;
        }
        return false;
    }

    /**
     * Draws a flat top-down picture of tiles [minTileX, maxTileX) by [minTileY, maxTileY) with
     * this thread's rasterizer, clearing the depth buffer first. Quad or mesh storage goes through
     * drawMeshRegion and overlay-only storage through drawOverlayRegion. With no storage at all,
     * nothing is drawn after the clear.
     */
    final void renderLayer(int screenX, int screenY, int scale, int minTileX, int minTileY, int maxTileX, int maxTileY, boolean[][] mask) {
        Factory visibility = scene.getThreadContext(Thread.currentThread());
        Rasterizer2 raster = visibility.rasterizer;
        // tint and clipped are set here once for the whole pass, because neither region method
        // touches them per triangle. Every triangle of the pass is therefore drawn with clipped
        // true.
        raster.tint = 0;
        raster.clipped = true;
        scene.clearDepthBuffer();
        if (quadTiles == null && meshTiles == null) {
            if (overlayQuads != null) {
                drawOverlayRegion(screenX, screenY, scale, minTileX, minTileY, maxTileX, maxTileY, mask, visibility, raster, visibility.screenX, visibility.screenY);
            }
            return;
        }
        drawMeshRegion(screenX, screenY, scale, minTileX, minTileY, maxTileX, maxTileY, mask, visibility, raster, visibility.screenX, visibility.screenY);
    }

    /**
     * Each tile becomes a square pixelStep pixels wide. Columns run right from screenX as tileX
     * grows, and rows run up from the bottom as tileY grows. With 64 rows and scale 1024,
     * halfTileSize is 64 × 1024 / 256 = 256, the full height of the region, and pixelStep is 4.
     * Row minTileY then spans screenY + 252 to screenY + 256.
     */
    private final void drawOverlayRegion(int screenX, int screenY, int scale, int minTileX, int minTileY, int maxTileX, int maxTileY, boolean[][] mask, Factory visibility, Rasterizer2 raster, int[] ax, int[] ay) {
        int halfTileSize = (maxTileY - minTileY) * scale / 256;
        int pixelStep = scale >> 8;
        // The depth test is switched off while drawing and restored at the end to its earlier value.
        boolean previousTrackingEnabled = visibility.depthTest;
        scene.setDepthTest(false);
        // While drawing, writeSuspended is false and interpolate is false. On exit writeSuspended
        // is set to true whatever it was before, whereas the depth test is put back to its earlier
        // value.
        raster.writeSuspended = false;
        raster.interpolate = false;
        int centerX = screenX;
        int centerY = screenY + halfTileSize;
        for (int tileX = minTileX; tileX < maxTileX; tileX++) {
            for (int tileY = minTileY; tileY < maxTileY; tileY++) {
                // The mask is indexed from the region's own origin. It must be at least (maxTileX
                // - minTileX) by (maxTileY - minTileY).
                if (mask[tileX - minTileX][tileY - minTileY]) {
                    if (overlayQuads[tileX][tileY] != null) {
                        OverlayQuad quad = overlayQuads[tileX][tileY];
                        // Visible textured quad without a tint: the value
                        // scene.getModelVertexCount returns for the texture id serves as the base
                        // colour, scaled by each corner's light. The first triangle puts cornerD
                        // top-right, cornerA top-left and cornerB bottom-right. The second puts
                        // cornerC bottom-left, with cornerB and cornerA, matching the corner
                        // layout drawQuadFaces uses.
                        if (quad.textureId != -1 && (quad.flags & 2) == 0 && quad.tint == -1) {
                            int textureColor = scene.getModelVertexCount(quad.textureId);
                            raster.drawTriangle((float) (centerY - pixelStep), (float) (centerY - pixelStep), (float) centerY, (float) (centerX + pixelStep), (float) centerX,
                                    (float) (centerX + pixelStep), 100.0F, 100.0F, 100.0F, (float) Bounds.scaleColor(textureColor, quad.cornerD & 0xffff, 127),
                                    (float) Bounds.scaleColor(textureColor, quad.cornerA & 0xffff, 127), (float) Bounds.scaleColor(textureColor, quad.cornerB & 0xffff, 127));
                            raster.drawTriangle((float) centerY, (float) centerY, (float) (centerY - pixelStep), (float) centerX, (float) (centerX + pixelStep),
                                    (float) centerX, 100.0F, 100.0F, 100.0F, (float) Bounds.scaleColor(textureColor, quad.cornerC & 0xffff, 127),
                                    (float) Bounds.scaleColor(textureColor, quad.cornerB & 0xffff, 127), (float) Bounds.scaleColor(textureColor, quad.cornerA & 0xffff, 127));
                        } else if (quad.tint == -1) {
                            // Untextured, untinted quad: the corners already hold light-scaled
                            // colours from addTile and reach the rasterizer unchanged.
                            raster.drawTriangle((float) (centerY - pixelStep), (float) (centerY - pixelStep), (float) centerY, (float) (centerX + pixelStep), (float) centerX,
                                    (float) (centerX + pixelStep), 100.0F, 100.0F, 100.0F, (float) (quad.cornerD & 0xffff),
                                    (float) (quad.cornerA & 0xffff), (float) (quad.cornerB & 0xffff));
                            raster.drawTriangle((float) centerY, (float) centerY, (float) (centerY - pixelStep), (float) centerX, (float) (centerX + pixelStep),
                                    (float) centerX, 100.0F, 100.0F, 100.0F, (float) (quad.cornerC & 0xffff),
                                    (float) (quad.cornerB & 0xffff), (float) (quad.cornerA & 0xffff));
                        } else {
                            // A quad with a tint fills its whole square in that single colour.
                            // addTile sets flag 2 only in the same branch that assigns tint, so
                            // hidden quads with a tint are drawn here too.
                            int tint = quad.tint;
                            raster.drawTriangle((float) (centerY - pixelStep), (float) (centerY - pixelStep), (float) centerY, (float) (centerX + pixelStep), (float) centerX,
                                    (float) (centerX + pixelStep), 100.0F, 100.0F, 100.0F, (float) tint, (float) tint, (float) tint);
                            raster.drawTriangle((float) centerY, (float) centerY, (float) (centerY - pixelStep), (float) centerX, (float) (centerX + pixelStep),
                                    (float) centerX, 100.0F, 100.0F, 100.0F, (float) tint, (float) tint, (float) tint);
                        }
                    } else if (overlayTriangles[tileX][tileY] != null) {
                        OverlayTriangle mesh = overlayTriangles[tileX][tileY];
                        // Offsets shrink from world units to pixels as offset × pixelStep /
                        // tileSize, with z flipped because screen y grows downward. With pixelStep
                        // 4 and tileSize 128, an x offset of 64 lands 2 pixels right of centerX.
                        for (int point = 0; point < mesh.vertexCount; point++) {
                            ax[point] = centerX + mesh.xOffsets[point] * pixelStep / tileSize;
                            ay[point] = centerY - mesh.zOffsets[point] * pixelStep / tileSize;
                        }
                        for (int tri = 0; tri < mesh.faceCount; tri++) {
                            short p1 = mesh.indexA[tri];
                            short p2 = mesh.indexB[tri];
                            short p3 = mesh.indexC[tri];
                            int px1 = ax[p1];
                            int px2 = ax[p2];
                            int px3 = ax[p3];
                            int py1 = ay[p1];
                            int py2 = ay[p2];
                            int py3 = ay[p3];
                            // Colour choice for each face: an encoded blend colour comes first,
                            // then the value getModelVertexCount gives for the face's texture,
                            // then the face colour. Each is scaled by the light of the three
                            // vertices.
                            if (mesh.faceColorIds != null && mesh.faceColorIds[tri] != -1) {
                                int color = mesh.faceColorIds[tri];
                                raster.drawTriangle((float) py1, (float) py2, (float) py3, (float) px1, (float) px2, (float) px3,
                                        100.0F, 100.0F, 100.0F, (float) Bounds.scaleColor(color, mesh.heights[p1], 127),
                                        (float) Bounds.scaleColor(color, mesh.heights[p2], 127), (float) Bounds.scaleColor(color, mesh.heights[p3], 127));
                            } else if (mesh.faceTextures != null && mesh.faceTextures[tri] != -1) {
                                int textureColor = scene.getModelVertexCount(mesh.faceTextures[tri]);
                                raster.drawTriangle((float) py1, (float) py2, (float) py3, (float) px1, (float) px2, (float) px3,
                                        100.0F, 100.0F, 100.0F, (float) Bounds.scaleColor(textureColor, mesh.heights[p1], 127),
                                        (float) Bounds.scaleColor(textureColor, mesh.heights[p2], 127), (float) Bounds.scaleColor(textureColor, mesh.heights[p3], 127));
                            } else {
                                int color = mesh.faceColors[tri];
                                raster.drawTriangle((float) py1, (float) py2, (float) py3, (float) px1, (float) px2, (float) px3,
                                        100.0F, 100.0F, 100.0F, (float) Bounds.scaleColor(color, mesh.heights[p1], 127),
                                        (float) Bounds.scaleColor(color, mesh.heights[p2], 127), (float) Bounds.scaleColor(color, mesh.heights[p3], 127));
                            }
                        }
                    }
                }
                // Moving to the next tileY steps one square up. After each column, centerY goes
                // back to the bottom and centerX steps one square right.
                centerY -= pixelStep;
            }
            centerY = screenY + halfTileSize;
            centerX += pixelStep;
        }
        raster.writeSuspended = true;
        scene.setDepthTest(previousTrackingEnabled);
    }

    /**
     * Same region layout, square size and depth-test handling as drawOverlayRegion, but for quad,
     * flat and mesh storage. When quadTiles exists, each cell takes its QuadTile or else its flat
     * tile; otherwise every cell comes from meshTiles.
     */
    private final void drawMeshRegion(int screenX, int screenY, int scale, int minTileX, int minTileY, int maxTileX, int maxTileY, boolean[][] mask, Factory visibility, Rasterizer2 raster, int[] ax, int[] ay) {
        int halfTileSize = (maxTileY - minTileY) * scale / 256;
        int pixelStep = scale >> 8;
        boolean previousTrackingEnabled = visibility.depthTest;
        scene.setDepthTest(false);
        raster.writeSuspended = false;
        raster.interpolate = false;
        int centerX = screenX;
        int centerY = screenY + halfTileSize;
        for (int tileX = minTileX; tileX < maxTileX; tileX++) {
            for (int tileY = minTileY; tileY < maxTileY; tileY++) {
                if (mask[tileX - minTileX][tileY - minTileY]) {
                    if (this.quadTiles != null) {
                        if (this.quadTiles[tileX][tileY] != null) {
                            QuadTile quad = this.quadTiles[tileX][tileY];
                            // QuadTile corners differ from OverlayQuad corners: colorA is (0, 0),
                            // colorB (1, 0), colorC (1, 1) and colorD (0, 1), as addBlendedTile
                            // stores them. The first triangle is therefore C top-right, D
                            // top-left, B bottom-right, and the second is A bottom-left, B, D. A
                            // textured quad without a blend colour scales its texture's
                            // getModelVertexCount value by each stored corner value.
                            if (quad.textureId != -1 && (quad.flags & 2) == 0 && quad.blendColor == 0) {
                                int textureColor = this.scene.getModelVertexCount(quad.textureId);
                                raster.drawTriangle((float) (centerY - pixelStep), (float) (centerY - pixelStep), (float) centerY, (float) (centerX + pixelStep),
                                        (float) centerX, (float) (centerX + pixelStep), 100.0F, 100.0F, 100.0F,
                                        (float) Bounds.scaleColor(textureColor, quad.colorC, 127), (float) Bounds.scaleColor(textureColor, quad.colorD, 127),
                                        (float) Bounds.scaleColor(textureColor, quad.colorB, 127));
                                raster.drawTriangle((float) centerY, (float) centerY, (float) (centerY - pixelStep), (float) centerX, (float) (centerX + pixelStep),
                                        (float) centerX, 100.0F, 100.0F, 100.0F, (float) Bounds.scaleColor(textureColor, quad.colorA, 127),
                                        (float) Bounds.scaleColor(textureColor, quad.colorB, 127), (float) Bounds.scaleColor(textureColor, quad.colorD, 127));
                            } else if (quad.blendColor == 0) {
                                // Plain quad: the four baked corner colours go to the rasterizer
                                // as they are.
                                raster.drawTriangle(centerY - pixelStep, centerY - pixelStep, centerY, centerX + pixelStep, centerX, centerX + pixelStep, 100.0F, 100.0F, 100.0F, quad.colorC,
                                        quad.colorD, quad.colorB);
                                raster.drawTriangle(centerY, centerY, centerY - pixelStep, centerX, centerX + pixelStep, centerX, 100.0F, 100.0F, 100.0F, quad.colorA, quad.colorB, quad.colorD);
                            } else {
                                int alpha = quad.blendColor;
                                // & ~0xffffff keeps only the top byte, where addBlendedTile stored the
                                // inverted light for quads with alpha.
                                raster.drawTriangle(centerY - pixelStep, centerY - pixelStep, centerY, centerX + pixelStep, centerX, centerX + pixelStep, 100.0F, 100.0F, 100.0F,
                                        TerrainRenderer.blendColor(quad.colorC & ~0xffffff, alpha, (byte) -54),
                                        TerrainRenderer.blendColor(quad.colorD & ~0xffffff, alpha, (byte) -54),
                                        TerrainRenderer.blendColor(quad.colorB & ~0xffffff, alpha, (byte) -54));
                                raster.drawTriangle(centerY, centerY, centerY - pixelStep, centerX, centerX + pixelStep, centerX, 100.0F, 100.0F, 100.0F,
                                        TerrainRenderer.blendColor(quad.colorA & ~0xffffff, alpha, (byte) -54),
                                        TerrainRenderer.blendColor(quad.colorB & ~0xffffff, alpha, (byte) -54),
                                        TerrainRenderer.blendColor(quad.colorD & ~0xffffff, alpha, (byte) -54));
                            }
                        } else if (this.flatTiles[tileX][tileY] != null) {
                            // Flat tile: face i uses vertices 3i, 3i + 1 and 3i + 2, so the tile
                            // has no index arrays.
                            TriangleTile flat = this.flatTiles[tileX][tileY];
                            for (int vertex = 0; vertex < flat.vertexCount; vertex++) {
                                ax[vertex] = centerX + flat.xOffsets[vertex] * pixelStep / tileSize;
                                ay[vertex] = centerY - flat.zOffsets[vertex] * pixelStep / tileSize;
                            }
                            for (int tri = 0; tri < flat.faceCount; tri++) {
                                int p1 = tri * 3;
                                int p2 = p1 + 1;
                                int p3 = p2 + 1;
                                int px1 = ax[p1];
                                int px2 = ax[p2];
                                int px3 = ax[p3];
                                int py1 = ay[p1];
                                int py2 = ay[p2];
                                int py3 = ay[p3];
                                // Untextured face with a blend colour: the stored vertex colour
                                // keeps light << 25 in its top bits. Subtracting those bits from
                                // 0xff000000 leaves an alpha byte that falls as light rises. For
                                // light 40, 40 << 25 is 0x50000000, and the result is 0xaf000000
                                // (175). That value goes into TerrainRenderer.blendColor together
                                // with the face's blend colour.
                                if (flat.faceBlendColors != null && flat.faceBlendColors[tri] != 0
                                        && (flat.faceTextures == null || flat.faceTextures != null && flat.faceTextures[tri] == -1)) {
                                    int blendColor = flat.faceBlendColors[tri];
                                    raster.drawTriangle(py1, py2, py3, px1, px2, px3, 100.0F, 100.0F, 100.0F,
                                            TerrainRenderer.blendColor(-16777216 - (flat.vertexColors[p1] & ~0xffffff), blendColor, (byte) -54),
                                            TerrainRenderer.blendColor(-16777216 - (flat.vertexColors[p2] & ~0xffffff), blendColor, (byte) -54),
                                            TerrainRenderer.blendColor(-16777216 - (flat.vertexColors[p3] & ~0xffffff), blendColor, (byte) -54));
                                } else if (flat.faceTextures != null && flat.faceTextures[tri] != -1) {
                                    // Textured face in the map view: one flat colour from
                                    // getModelVertexCount for all three vertices, with no light
                                    // applied.
                                    int textureColor = this.scene.getModelVertexCount(flat.faceTextures[tri]);
                                    raster.drawTriangle((float) py1, (float) py2, (float) py3, (float) px1, (float) px2, (float) px3,
                                            100.0F, 100.0F, 100.0F, (float) textureColor, (float) textureColor, (float) textureColor);
                                } else {
                                    // Any other face uses the baked vertex colours directly,
                                    // including any light bits stored in their top byte.
                                    raster.drawTriangle(py1, py2, py3, px1, px2, px3, 100.0F, 100.0F, 100.0F, flat.vertexColors[p1],
                                            flat.vertexColors[p2], flat.vertexColors[p3]);
                                }
                            }
                        }
                    } else if (this.meshTiles[tileX][tileY] != null) {
                        // Mesh tiles use the same layout of three consecutive vertices per face as
                        // flat tiles.
                        MeshTile mesh = this.meshTiles[tileX][tileY];
                        for (int vertex = 0; vertex < mesh.vertexCount; vertex++) {
                            ax[vertex] = centerX + mesh.xOffsets[vertex] * pixelStep / tileSize;
                            ay[vertex] = centerY - mesh.zOffsets[vertex] * pixelStep / tileSize;
                        }
                        for (int tri = 0; tri < mesh.faceCount; tri++) {
                            int p1 = tri * 3;
                            int p2 = p1 + 1;
                            int p3 = p2 + 1;
                            int px1 = ax[p1];
                            int px2 = ax[p2];
                            int px3 = ax[p3];
                            int py1 = ay[p1];
                            int py2 = ay[p2];
                            int py3 = ay[p3];
                            // A non-zero faceColors entry fills the face with that single colour.
                            // Otherwise the baked vertex colours are used.
                            if (mesh.faceColors != null && mesh.faceColors[tri] != 0) {
                                int faceColor = mesh.faceColors[tri];
                                raster.drawTriangle(py1, py2, py3, px1, px2, px3, 100.0F, 100.0F, 100.0F, faceColor, faceColor, faceColor);
                            } else {
                                raster.drawTriangle(py1, py2, py3, px1, px2, px3, 100.0F, 100.0F, 100.0F, mesh.vertexColors[p1], mesh.vertexColors[p2],
                                        mesh.vertexColors[p3]);
                            }
                        }
                    }
                }
                centerY -= pixelStep;
            }
            centerY = screenY + halfTileSize;
            centerX += pixelStep;
        }
        raster.writeSuspended = true;
        scene.setDepthTest(previousTrackingEnabled);
    }

    /**
     * Scales each 8-bit channel of an RGB colour by level / 128 and clamps the result to 2..253.
     * Red is shifted down 23 rather than 7 because it sits 16 bits up: channel 200 with level 64
     * gives 100. With level at most 128, the red product stays inside int range (16711680 × 128 =
     * 2139095040).
     */
    private static final int shadeChannels(int color, int level) {
        int r = (color & 16711680) * level >> 23;
        if (r < 2) {
            r = 2;
        } else if (r > 253) {
            r = 253;
        }
        int g = (color & '\uff00') * level >> 15;
        if (g < 2) {
            g = 2;
        } else if (g > 253) {
            g = 253;
        }
        int b = (color & 255) * level >> 7;
        if (b < 2) {
            b = 2;
        } else if (b > 253) {
            b = 253;
        }
        return r << 16 | g << 8 | b;
    }

    /**
     * Does nothing; terrain light comes from heightShade and shadowLevels at build time.
     */
    final void applyShading(Camera2 hint, int[] config) {
    }

    /**
     * Drops the two lighting arrays once all tiles are built. addTile and addBlendedTile read both
     * arrays and applyShadow writes shadowLevels, so calling any of them after finish throws
     * NullPointerException.
     */
    final void finish() {
        heightShade = null;
        shadowLevels = null;
    }

    final void attachRenderable(Loader2 entity, int x, int y, int level, int depth, boolean bridged) {
    }

    /**
     * Returns null for every argument, as canDraw returns false.
     */
    final Loader2 findRenderable(int x, int y, Loader2 entity) {
        return null;
    }

    /**
     * Builds overlay storage for one tile from the caller's geometry. Two matching faces that fit
     * the four corners become an OverlayQuad with per-corner light or shaded colour; anything else
     * becomes an OverlayTriangle with indexed faces. Vertex x and z are offsets within the tile,
     * 0..tileSize, and y offsets, when given, are added to the ground height. Shadows on the
     * corners involved must be applied first.
     */
    final void addTile(int tileX, int tileY, int[] vertexX, int[] vertexY, int[] vertexZ, int[] vertexDepths,
                                int[] faceA, int[] faceB, int[] faceC, int[] faceColors, int[] faceBlendColors,
                                int[] faceTextures, int[] faceTextureScales, int mixColor, int maxDepth, int reserved, boolean reservedFlag) {
        // The first call allocates both overlay arrays. A later call that finds quad or mesh
        // storage throws IllegalStateException.
        if (overlayQuads == null) {
            overlayQuads = new OverlayQuad[width][length];
            overlayTriangles = new OverlayTriangle[width][length];
        } else if (quadTiles != null || meshTiles != null) {
            throw new IllegalStateException();
        }
        boolean supportsOverlayQuad = false;
        // Quad candidate: exactly two faces, with either equal face colours or a texture on face 0
        // that face 1 shares. The loop then runs once, for index 1, and requires the first vertex
        // of face 1 to sit on a tile corner, each coordinate being 0 or tileSize.
        if (faceColors.length == 2 && faceA.length == 2 && (faceColors[0] == faceColors[1] || faceTextures[0] != -1 && faceTextures[0] == faceTextures[1])) {
            supportsOverlayQuad = true;
            for (int index = 1; index < 2; index++) {
                int localX = vertexX[faceA[index]];
                int localZ = vertexZ[faceA[index]];
                if (localX != 0 && localX != tileSize || localZ != 0 && localZ != tileSize) {
                    supportsOverlayQuad = false;
                    break;
                }
            }
        }
        // Triangle path: every vertex is kept and lit from the corner shades, and only faces with
        // a colour or a blend colour are kept.
        if (!supportsOverlayQuad) {
            OverlayTriangle mod = new OverlayTriangle();
            // Counts are stored as shorts, so vertex and face counts must stay within 32767.
            short vertexCount = (short) vertexX.length;
            short faceCount = (short) faceColors.length;
            mod.vertexCount = vertexCount;
            mod.heights = new short[vertexCount];
            mod.xOffsets = new short[vertexCount];
            mod.yOffsets = new short[vertexCount];
            mod.zOffsets = new short[vertexCount];
            for (int vertex = 0; vertex < vertexCount; vertex++) {
                int localX = vertexX[vertex];
                int localZ = vertexZ[vertex];
                if (localX == 0 && localZ == 0) {
                    // mod.heights holds vertex light (heightShade minus shadowLevels), not a
                    // height. Textured faces later index ColorTables.colorTable with it, and coloured
                    // faces pass it to Bounds.scaleColor.
                    mod.heights[vertex] = (short) (heightShade[tileX][tileY] - shadowLevels[tileX][tileY]);
                } else if (localX == 0 && localZ == tileSize) {
                    mod.heights[vertex] = (short) (heightShade[tileX][tileY + 1] - shadowLevels[tileX][tileY + 1]);
                } else if (localX == tileSize && localZ == tileSize) {
                    mod.heights[vertex] = (short) (heightShade[tileX + 1][tileY + 1] - shadowLevels[tileX + 1][tileY + 1]);
                } else if (localX == tileSize && localZ == 0) {
                    mod.heights[vertex] = (short) (heightShade[tileX + 1][tileY] - shadowLevels[tileX + 1][tileY]);
                } else {
                    // bilinear blend of the four corner shades
                    int top = (heightShade[tileX][tileY] - shadowLevels[tileX][tileY]) * (tileSize - localX) + (heightShade[tileX + 1][tileY] - shadowLevels[tileX + 1][tileY]) * localX;
                    // Same bilinear light as in addBlendedTile. The shift by 2 * tileShift stands in
                    // for dividing by tileSize squared, so a vertex halfway between corner lights
                    // 60 and 40 comes out at 50.
                    int bottom = (heightShade[tileX][tileY + 1] - shadowLevels[tileX][tileY + 1]) * (tileSize - localX) + (heightShade[tileX + 1][tileY + 1] - shadowLevels[tileX + 1][tileY + 1]) * localX;
                    mod.heights[vertex] = (short) (top * (tileSize - localZ) + bottom * localZ >> 2 * tileShift);
                }
                // World position of the vertex, used to read the ground height at that exact point
                // rather than at a tile corner.
                int worldX = (tileX << tileShift) + localX;
                int worldZ = (tileY << tileShift) + localZ;
                mod.xOffsets[vertex] = (short) localX;
                mod.zOffsets[vertex] = (short) localZ;
                // Final y is the ground height at the vertex plus its vertexY offset, or the
                // ground height alone when vertexY is null.
                mod.yOffsets[vertex] = (short) (heightAt(worldX, worldZ, 30) + (vertexY != null ? vertexY[vertex] : 0));
                // Light is floored at 2 here, whereas addBlendedTile floors it at 0.
                if (mod.heights[vertex] < 2) {
                    mod.heights[vertex] = 2;
                }
            }
            // First pass over the faces: it counts the faces that will be kept and notes whether
            // any face has a visible texture. The texture test runs for every face, kept or not. A
            // visible texture with a blend mode or a scroll speed sets flag 4 on the whole tile.
            boolean textured = false;
            int drawnFaces = 0;
            for (int face = 0; face < faceCount; face++) {
                if (faceColors[face] >= 0 || faceBlendColors != null && faceBlendColors[face] >= 0) {
                    drawnFaces++;
                }
                int texture = faceTextures[face];
                if (texture != -1) {
                    TextureDef definition = scene.graphics.getDefinition(texture, -59);
                    if (!definition.hidden) {
                        textured = true;
                        if (isBlendMode(definition.blendMode) || definition.scrollU != 0 || definition.scrollV != 0) {
                            mod.flags |= 4;
                        }
                    }
                }
            }
            // Arrays are sized to the kept faces. In the second pass, mod.faceCount serves as the
            // write index into them.
            mod.faceColors = new int[drawnFaces];
            if (faceBlendColors != null) {
                mod.faceColorIds = new int[drawnFaces];
            }
            mod.indexA = new short[drawnFaces];
            mod.indexB = new short[drawnFaces];
            mod.indexC = new short[drawnFaces];
            if (textured) {
                mod.faceTextures = new short[drawnFaces];
                mod.faceTextureArgs = new short[drawnFaces];
            }
            for (int face = 0; face < faceCount; face++) {
                if (faceColors[face] >= 0 || faceBlendColors != null && faceBlendColors[face] >= 0) {
                    // A face kept only for its blend colour stores -1 as its face colour, which
                    // drawQuadFaces skips.
                    if (faceColors[face] >= 0) {
                        mod.faceColors[mod.faceCount] = WorldInitializer.encodeShort(-594362713, faceColors[face]);
                    } else {
                        mod.faceColors[mod.faceCount] = -1;
                    }
                    if (faceBlendColors != null) {
                        if (faceBlendColors[face] != -1) {
                            mod.faceColorIds[mod.faceCount] = WorldInitializer.encodeShort(-594362713, faceBlendColors[face]);
                        } else {
                            mod.faceColorIds[mod.faceCount] = -1;
                        }
                    }
                    mod.indexA[mod.faceCount] = (short) faceA[face];
                    mod.indexB[mod.faceCount] = (short) faceB[face];
                    mod.indexC[mod.faceCount] = (short) faceC[face];
                    // Faces whose texture is -1 or hidden store texture -1 and are drawn by
                    // colour. A texture scale is kept only for visible textures.
                    if (textured) {
                        if (faceTextures[face] != -1 && !scene.graphics.getDefinition(faceTextures[face], -44).hidden) {
                            mod.faceTextures[mod.faceCount] = (short) faceTextures[face];
                            mod.faceTextureArgs[mod.faceCount] = (short) faceTextureScales[face];
                        } else {
                            mod.faceTextures[mod.faceCount] = -1;
                        }
                    }
                    mod.faceCount++;
                }
            }
            overlayTriangles[tileX][tileY] = mod;
            return;
        }
        // Quad path: nothing is stored unless face 0 has a colour or a blend colour, so otherwise
        // the cell keeps whatever it held before.
        if (faceColors[0] >= 0 || faceBlendColors != null && faceBlendColors[0] >= 0) {
            OverlayQuad gel = new OverlayQuad();
            int color = faceColors[0];
            int shadeId = faceTextures[0];
            if (faceBlendColors != null) {
                // The tint is the encoded blend colour scaled by the light of corner (0, 0) only,
                // so one value covers the whole tile. A quad with a blend colour but face colour
                // -1 gets flag 2, which hides it in drawQuadFaces.
                gel.tint = Bounds.scaleColor(WorldInitializer.encodeShort(-594362713, faceBlendColors[0]), heightShade[tileX][tileY] - shadowLevels[tileX][tileY], 127);
                if (color == -1) {
                    gel.flags |= 2;
                }
            }
            if (heights[tileX][tileY] == heights[tileX + 1][tileY] && heights[tileX][tileY] == heights[tileX + 1][tileY + 1]
                    && heights[tileX][tileY] == heights[tileX][tileY + 1]) {
                gel.flags |= 1;
            }
            TextureDef definition = null;
            if (shadeId != -1) {
                definition = scene.graphics.getDefinition(shadeId, -98);
            }
            // Visible texture: the corners keep bare light values (heightShade minus shadowLevels)
            // rather than colours, because drawQuadFaces turns them into colours through
            // ColorTables.colorTable. Corner order is cornerC (0, 0), cornerB (1, 0), cornerD (1,
            // 1) and cornerA (0, 1).
            if (definition != null && (gel.flags & 2) == 0 && !definition.hidden) {
                gel.cornerC = (short) (heightShade[tileX][tileY] - shadowLevels[tileX][tileY]);
                gel.cornerB = (short) (heightShade[tileX + 1][tileY] - shadowLevels[tileX + 1][tileY]);
                gel.cornerD = (short) (heightShade[tileX + 1][tileY + 1] - shadowLevels[tileX + 1][tileY + 1]);
                gel.cornerA = (short) (heightShade[tileX][tileY + 1] - shadowLevels[tileX][tileY + 1]);
                gel.textureId = (short) shadeId;
                if (isBlendMode(definition.blendMode) || definition.scrollU != 0 || definition.scrollV != 0) {
                    gel.flags |= 4;
                }
            } else {
                // Untextured: each corner holds the encoded face colour scaled by that corner's
                // light, cast to short. textureId -1 sends drawQuadFaces to the colour draw.
                short baseColor = WorldInitializer.encodeShort(-594362713, color);
                gel.cornerC = (short) Bounds.scaleColor(baseColor, heightShade[tileX][tileY] - shadowLevels[tileX][tileY], 127);
                gel.cornerB = (short) Bounds.scaleColor(baseColor, heightShade[tileX + 1][tileY] - shadowLevels[tileX + 1][tileY], 127);
                gel.cornerD = (short) Bounds.scaleColor(baseColor, heightShade[tileX + 1][tileY + 1] - shadowLevels[tileX + 1][tileY + 1], 127);
                gel.cornerA = (short) Bounds.scaleColor(baseColor, heightShade[tileX][tileY + 1] - shadowLevels[tileX][tileY + 1], 127);
                gel.textureId = -1;
            }
            overlayQuads[tileX][tileY] = gel;
        }
    }

    /**
     * Draws the masked square window of 2 × tilesVisible tiles a side around (tileX, tileY).
     * Vertices are divided by litDistance, or by their own depth when litDistance is -1. For tileX
     * 50 and tilesVisible 25, columns 25..74 are visited, and mask column 0 is tile 25. The camera
     * matrix is copied first, so drawTileLayers and later clearTile calls all see the same
     * transform.
     */
    final void drawLayerTiles(int tileX, int tileY, int tilesVisible, boolean[][] mask, boolean useFog, int litDistance, int flags) {
        AffineMatrix settings = scene.camera;
        // Stays in effect for later clearTile calls until another drawLayerTiles call
        // changes it.
        sunLevel = litDistance;
        lightX2 = settings.m00;
        lightY2 = settings.m01;
        lightX = settings.m02;
        viewOffsetZ = settings.tx;
        lightZ = settings.m10;
        lightZ2 = settings.m11;
        scaleX2 = settings.m12;
        viewOffsetY = settings.ty;
        viewScale = settings.m20;
        scaleY = settings.m21;
        scaleZ = settings.m22;
        viewOffsetX = settings.tz;
        for (int localX = 0; localX < tilesVisible + tilesVisible; localX++) {
            for (int localY = 0; localY < tilesVisible + tilesVisible; localY++) {
                if (mask[localX][localY]) {
                    int tileX_ = tileX - tilesVisible + localX;
                    int tileY_ = tileY - tilesVisible + localY;
                    // Window cells outside the map are skipped, so the window may hang over the
                    // map edge without indexing past the tile arrays.
                    if (tileX_ >= 0 && tileX_ < width && tileY_ >= 0 && tileY_ < length) {
                        drawTileLayers(tileX_, tileY_, flags);
                    }
                }
            }
        }
    }

    /**
     * Draws a mesh tile: it projects each vertex, works out per-vertex fog and underwater sinking,
     * then draws each face as fog, one texture, or per-vertex textures. Mesh tiles carry no flag
     * 4, so any clipMode with bit 2 skips them all.
     */
    private final void drawMeshTile(int x, int y, boolean underwater, Factory visibility, Rasterizer2 raster,
                                    int[] sx, int[] sy, int[] sd, int[] shade, int clipMode) {
        MeshTile face = meshTiles[x][y];
        if (clipMode != 0 && (clipMode & 2) != 0) {
            return;
        }
        if (face != null) {
            // Perspective projection; the whole tile is dropped if any vertex reaches the near
            // limit.
            if (sunLevel == -1) {
                for (int vertex = 0; vertex < face.vertexCount; vertex++) {
                    int localX = face.xOffsets[vertex] + (x << tileShift);
                    int localY = face.yOffsets[vertex];
                    int localZ = face.zOffsets[vertex] + (y << tileShift);
                    float depth = viewOffsetX + (viewScale * localX + scaleY * localY + scaleZ * localZ);
                    if (depth <= scene.nearLimit) {
                        return;
                    }
                    // shade holds each vertex's fog amount, from 0 for none up to 255 for full
                    // fog. It is cleared first so that no value from an earlier tile leaks in.
                    shade[vertex] = 0;
                    // Underwater, fog grows with distance past visibility.fogStart and also sinks
                    // the vertex. vertexDepth exists only when addBlendedTile received
                    // vertexDepths, so an underwater pass needs tiles built with them.
                    if (underwater) {
                        int fog = (int) (depth - visibility.fogStart);
                        if (fog > 255) {
                            fog = 255;
                        }
                        if (fog > 0) {
                            shade[vertex] = fog;
                            // Example: vertexDepth 60 with fog 255 sinks the vertex by 60. depth
                            // and sd were taken before the sink, so only the screen position
                            // changes.
                            int sink = face.vertexDepth[vertex] * fog / 255;
                            if (sink > 0) {
                                localY -= sink;
                            }
                        }
                    } else if (visibility.fogEnabled) {
                        // Above water with fog on, only the shade is set; the vertex keeps its
                        // height.
                        int fog = (int) (depth - visibility.fogStart);
                        if (fog > 0) {
                            shade[vertex] = fog;
                            if (shade[vertex] > 255) {
                                shade[vertex] = 255;
                            }
                        }
                    }
                    float projX = viewOffsetZ + (lightX2 * localX + lightY2 * localY + lightX * localZ);
                    float projY = viewOffsetY + (lightZ * localX + lightZ2 * localY + scaleX2 * localZ);
                    sx[vertex] = raster.originX + (int) (projX * scene.projScaleX / depth);
                    sy[vertex] = raster.originY + (int) (projY * scene.projScale / depth);
                    sd[vertex] = (int) depth;
                }
            } else {
                // Fixed-depth mode: the fog amount is sunLevel - fogStart, the same for every
                // vertex of every tile in the pass, and no vertex is rejected against the near
                // limit.
                for (int vertex = 0; vertex < face.vertexCount; vertex++) {
                    int localX = face.xOffsets[vertex] + (x << tileShift);
                    int localY = face.yOffsets[vertex];
                    int localZ = face.zOffsets[vertex] + (y << tileShift);
                    float depth = viewOffsetX + (viewScale * localX + scaleY * localY + scaleZ * localZ);
                    shade[vertex] = 0;
                    if (underwater) {
                        int fog = sunLevel - visibility.fogStart;
                        if (fog > 255) {
                            fog = 255;
                        }
                        if (fog > 0) {
                            shade[vertex] = fog;
                            int sink = face.vertexDepth[vertex] * fog / 255;
                            if (sink > 0) {
                                localY -= sink;
                            }
                        }
                    } else if (visibility.fogEnabled) {
                        int fog = sunLevel - visibility.fogStart;
                        if (fog > 0) {
                            shade[vertex] = fog;
                            if (shade[vertex] > 255) {
                                shade[vertex] = 255;
                            }
                        }
                    }
                    float projX = viewOffsetZ + (lightX2 * localX + lightY2 * localY + lightX * localZ);
                    float projY = viewOffsetY + (lightZ * localX + lightZ2 * localY + scaleX2 * localZ);
                    sx[vertex] = raster.originX + (int) (projX * scene.projScaleX / sunLevel);
                    sy[vertex] = raster.originY + (int) (projY * scene.projScale / sunLevel);
                    sd[vertex] = (int) depth;
                }
            }
            // Base texture scale. The per-vertex draw passes tileSize / vertexScale, so a scale of
            // 256 on a tile of 128 gives 0.5.
            float textureScale = tileSize;
            for (int tri = 0; tri < face.faceCount; tri++) {
                int p1 = tri * 3;
                int p2 = p1 + 1;
                int p3 = p2 + 1;
                int px1 = sx[p1];
                int px2 = sx[p2];
                int px3 = sx[p3];
                int py1 = sy[p1];
                int py2 = sy[p2];
                int py3 = sy[p3];
                if ((px1 - px2) * (py3 - py2) - (py1 - py2) * (px3 - px2) > 0) {
                    raster.clipped = px1 < 0 || px2 < 0 || px3 < 0 || px1 > raster.clipMax || px2 > raster.clipMax || px3 > raster.clipMax;
                    // 765 is three times 255. A face whose three vertices are all fully fogged is
                    // filled with the fog colour instead of its texture.
                    if (shade[p1] + shade[p2] + shade[p3] < 765) {
                        int baseX = x << tileShift;
                        int baseZ = y << tileShift;
                        // Only the first vertex's colour is tested: a face whose first vertex has
                        // RGB 0 is not drawn at all.
                        if ((face.vertexColors[p1] & 0xffffff) != 0) {
                            // When all three vertices share one texture and one scale, the UVs are
                            // world x and z divided by that scale, so the texture runs on across
                            // neighbouring tiles; world x 384 with scale 128 gives u 3.0.
                            // Otherwise each vertex passes its own texture and the ratio tileSize
                            // / scale.
                            if (face.vertexTextures[p1] == face.vertexTextures[p2] && face.vertexTextures[p1] == face.vertexTextures[p3]
                                    && face.vertexScales[p1] == face.vertexScales[p2] && face.vertexScales[p1] == face.vertexScales[p3]) {
                                raster.drawTriangle(py1, py2, py3, px1, px2, px3, sd[p1], sd[p2], sd[p3],
                                        (float) (baseX + face.xOffsets[p1]) / face.vertexScales[p1], (float) (baseX + face.xOffsets[p2]) / face.vertexScales[p2],
                                        (float) (baseX + face.xOffsets[p3]) / face.vertexScales[p3], (float) (baseZ + face.zOffsets[p1]) / face.vertexScales[p1],
                                        (float) (baseZ + face.zOffsets[p2]) / face.vertexScales[p2], (float) (baseZ + face.zOffsets[p3]) / face.vertexScales[p3],
                                        face.vertexColors[p1], face.vertexColors[p2], face.vertexColors[p3], visibility.fogColor, shade[p1], shade[p2], shade[p3], face.vertexTextures[p1]);
                            } else {
                                raster.drawTriangle(py1, py2, py3, px1, px2, px3, sd[p1], sd[p2], sd[p3], (baseX + face.xOffsets[p1]) / textureScale,
                                        (baseX + face.xOffsets[p2]) / textureScale, (baseX + face.xOffsets[p3]) / textureScale, (baseZ + face.zOffsets[p1]) / textureScale,
                                        (baseZ + face.zOffsets[p2]) / textureScale, (baseZ + face.zOffsets[p3]) / textureScale, face.vertexColors[p1], face.vertexColors[p2], face.vertexColors[p3],
                                        visibility.fogColor, shade[p1], shade[p2], shade[p3], face.vertexTextures[p1], textureScale / face.vertexScales[p1], face.vertexTextures[p2],
                                        textureScale / face.vertexScales[p2], face.vertexTextures[p3], textureScale / face.vertexScales[p3]);
                            }
                        }
                    } else {
                        // Fully fogged face: drawn in the fog colour alone.
                        raster.drawTriangle(py1, py2, py3, px1, px2, px3, sd[p1], sd[p2], sd[p3], visibility.fogColor);
                    }
                }
            }
            return;
        }
    }

    /**
     * Draws one tile from whichever storage exists, checked in the order quad, overlay, mesh.
     * Builds keep overlay storage apart from the other two, so a tile is drawn from only one of
     * them. The camera copies and sunLevel are whatever the last drawLayerTiles call
     * left.
     */
    private final void drawTileLayers(int tileX, int tileY, int clipMode) {
        // The context, looked up for the calling thread, supplies the rasterizer, the scratch
        // arrays, the fog settings and the underwater flag.
        Factory visibility = scene.getThreadContext(Thread.currentThread());
        // Each tile starts with tint 0, whatever the previous tile's draws left in it.
        visibility.rasterizer.tint = 0;
        if (quadTiles != null) {
            drawQuadTile(tileX, tileY, visibility.underwater, visibility, visibility.rasterizer, visibility.screenX, visibility.screenY, visibility.depths, visibility.vertexShade, clipMode);
            return;
        }
        if (overlayQuads != null) {
            drawQuadFaces(tileX, tileY, visibility.rasterizer, visibility.screenX, visibility.screenY, visibility.depths, visibility.vertexShade, clipMode);
            return;
        }
        if (meshTiles != null) {
            drawMeshTile(tileX, tileY, visibility.underwater, visibility, visibility.rasterizer, visibility.screenX, visibility.screenY, visibility.depths, visibility.vertexShade, clipMode);
        }
    }

    /**
     * Draws a QuadTile as two triangles with fog and underwater handling or, if the cell has no
     * quad, its flat tile. The corner projection matches drawQuadFaces. On top of it, each corner
     * gets a fog amount in depth0..depth3, and underwater corners sink by their stored depth.
     */
    private final void drawQuadTile(int tileX, int tileY, boolean underwater, Factory visibility, Rasterizer2 raster, int[] sx, int[] sy, int[] sd, int[] shade, int clipMode) {
        QuadTile face = quadTiles[tileX][tileY];
        if (face != null) {
            // Flag-2 quads, which have a blend colour but no base colour, are not drawn here;
            // drawMeshRegion still draws them in the map view.
            if ((face.flags & 2) != 0) {
                return;
            }
            if (clipMode != 0) {
                if ((face.flags & 4) != 0) {
                    if ((clipMode & 1) != 0) {
                        return;
                    }
                } else if ((clipMode & 2) != 0) {
                    return;
                }
            }
            int x0 = tileX * tileSize;
            int x1 = x0 + tileSize;
            int z0 = tileY * tileSize;
            int z1 = z0 + tileSize;
            // Fog amount per corner, 0 for none up to 255 for full fog. They stay 0 when fog is
            // off and the view is not underwater.
            int depth0 = 0;
            int depth1 = 0;
            int depth2 = 0;
            int depth3 = 0;
            float d0;
            float d1;
            float d2;
            float d3;
            int sx0;
            int sy0;
            int sx1;
            int sy1;
            int sx2;
            int sy2;
            int sx3;
            int sy3;
            // The level-tile shortcut is not used underwater, since each corner may sink by a
            // different amount and a single shared height would no longer fit.
            if ((face.flags & 1) != 0 && !underwater) {
                int height = this.heights[tileX][tileY];
                float heightDepth = scaleY * height;
                if (sunLevel == -1) {
                    d0 = viewOffsetX + (viewScale * x0 + heightDepth + scaleZ * z0);
                    if (d0 <= scene.nearLimit) {
                        return;
                    }
                    d1 = viewOffsetX + (viewScale * x1 + heightDepth + scaleZ * z0);
                    if (d1 <= scene.nearLimit) {
                        return;
                    }
                    d2 = viewOffsetX + (viewScale * x1 + heightDepth + scaleZ * z1);
                    if (d2 <= scene.nearLimit) {
                        return;
                    }
                    d3 = viewOffsetX + (viewScale * x0 + heightDepth + scaleZ * z1);
                    if (d3 <= scene.nearLimit) {
                        return;
                    }
                } else {
                    d0 = viewOffsetX + (viewScale * x0 + heightDepth + scaleZ * z0);
                    d1 = viewOffsetX + (viewScale * x1 + heightDepth + scaleZ * z0);
                    d2 = viewOffsetX + (viewScale * x1 + heightDepth + scaleZ * z1);
                    d3 = viewOffsetX + (viewScale * x0 + heightDepth + scaleZ * z1);
                }
                // The fog amount is how far a corner lies beyond fogStart, capped at 255: depth
                // 300 with fogStart 200 gives 100. A corner nearer than fogStart keeps 0.
                if (visibility.fogEnabled) {
                    int fog0 = (int) (d0 - visibility.fogStart);
                    if (fog0 > 0) {
                        depth0 = fog0;
                        if (depth0 > 255) {
                            depth0 = 255;
                        }
                    }
                    int fog1 = (int) (d1 - visibility.fogStart);
                    if (fog1 > 0) {
                        depth1 = fog1;
                        if (depth1 > 255) {
                            depth1 = 255;
                        }
                    }
                    int fog2 = (int) (d2 - visibility.fogStart);
                    if (fog2 > 0) {
                        depth2 = fog2;
                        if (depth2 > 255) {
                            depth2 = 255;
                        }
                    }
                    int fog3 = (int) (d3 - visibility.fogStart);
                    if (fog3 > 0) {
                        depth3 = fog3;
                        if (depth3 > 255) {
                            depth3 = 255;
                        }
                    }
                }
                float heightX = lightY2 * height;
                float heightY = lightZ2 * height;
                if (sunLevel == -1) {
                    float px0 = viewOffsetZ + (lightX2 * x0 + heightX + lightX * z0);
                    sx0 = raster.originX + (int) (px0 * scene.projScaleX / d0);
                    float py0 = viewOffsetY + (lightZ * x0 + heightY + scaleX2 * z0);
                    sy0 = raster.originY + (int) (py0 * scene.projScale / d0);
                    float px1 = viewOffsetZ + (lightX2 * x1 + heightX + lightX * z0);
                    sx1 = raster.originX + (int) (px1 * scene.projScaleX / d1);
                    float py1 = viewOffsetY + (lightZ * x1 + heightY + scaleX2 * z0);
                    sy1 = raster.originY + (int) (py1 * scene.projScale / d1);
                    float px2 = viewOffsetZ + (lightX2 * x1 + heightX + lightX * z1);
                    sx2 = raster.originX + (int) (px2 * scene.projScaleX / d2);
                    float py2 = viewOffsetY + (lightZ * x1 + heightY + scaleX2 * z1);
                    sy2 = raster.originY + (int) (py2 * scene.projScale / d2);
                    float px3 = viewOffsetZ + (lightX2 * x0 + heightX + lightX * z1);
                    sx3 = raster.originX + (int) (px3 * scene.projScaleX / d3);
                    float py3 = viewOffsetY + (lightZ * x0 + heightY + scaleX2 * z1);
                    sy3 = raster.originY + (int) (py3 * scene.projScale / d3);
                } else {
                    float px0 = viewOffsetZ + (lightX2 * x0 + heightX + lightX * z0);
                    sx0 = raster.originX + (int) (px0 * scene.projScaleX / sunLevel);
                    float py0 = viewOffsetY + (lightZ * x0 + heightY + scaleX2 * z0);
                    sy0 = raster.originY + (int) (py0 * scene.projScale / sunLevel);
                    float px1 = viewOffsetZ + (lightX2 * x1 + heightX + lightX * z0);
                    sx1 = raster.originX + (int) (px1 * scene.projScaleX / sunLevel);
                    float py1 = viewOffsetY + (lightZ * x1 + heightY + scaleX2 * z0);
                    sy1 = raster.originY + (int) (py1 * scene.projScale / sunLevel);
                    float px2 = viewOffsetZ + (lightX2 * x1 + heightX + lightX * z1);
                    sx2 = raster.originX + (int) (px2 * scene.projScaleX / sunLevel);
                    float py2 = viewOffsetY + (lightZ * x1 + heightY + scaleX2 * z1);
                    sy2 = raster.originY + (int) (py2 * scene.projScale / sunLevel);
                    float px3 = viewOffsetZ + (lightX2 * x0 + heightX + lightX * z1);
                    sx3 = raster.originX + (int) (px3 * scene.projScaleX / sunLevel);
                    float py3 = viewOffsetY + (lightZ * x0 + heightY + scaleX2 * z1);
                    sy3 = raster.originY + (int) (py3 * scene.projScale / sunLevel);
                }
            } else {
                int h0 = heights[tileX][tileY];
                int h1 = heights[tileX + 1][tileY];
                int h2 = heights[tileX + 1][tileY + 1];
                int h3 = heights[tileX][tileY + 1];
                if (sunLevel == -1) {
                    d0 = viewOffsetX + (viewScale * x0 + scaleY * h0 + scaleZ * z0);
                    if (d0 <= scene.nearLimit) {
                        return;
                    }
                    d1 = viewOffsetX + (viewScale * x1 + scaleY * h1 + scaleZ * z0);
                    if (d1 <= scene.nearLimit) {
                        return;
                    }
                    d2 = viewOffsetX + (viewScale * x1 + scaleY * h2 + scaleZ * z1);
                    if (d2 <= scene.nearLimit) {
                        return;
                    }
                    d3 = viewOffsetX + (viewScale * x0 + scaleY * h3 + scaleZ * z1);
                    if (d3 <= scene.nearLimit) {
                        return;
                    }
                } else {
                    d0 = viewOffsetX + (viewScale * x0 + scaleY * h0 + scaleZ * z0);
                    d1 = viewOffsetX + (viewScale * x1 + scaleY * h1 + scaleZ * z0);
                    d2 = viewOffsetX + (viewScale * x1 + scaleY * h2 + scaleZ * z1);
                    d3 = viewOffsetX + (viewScale * x0 + scaleY * h3 + scaleZ * z1);
                }
                if (underwater) {
                    // corners sink by their depth shade as the fog thickens
                    int fog0 = (int) (d0 - visibility.fogStart);
                    if (fog0 > 255) {
                        fog0 = 255;
                    }
                    if (fog0 > 0) {
                        depth0 = fog0;
                        // shadeA..shadeD hold the raw vertex depths from addBlendedTile. A corner
                        // 40 deep under fog 128 sinks 40 × 128 / 255 = 20 units.
                        int sink0 = face.shadeA * fog0 / 255;
                        if (sink0 > 0) {
                            h0 -= sink0;
                        }
                    }
                    int fog1 = (int) (d1 - visibility.fogStart);
                    if (fog1 > 255) {
                        fog1 = 255;
                    }
                    if (fog1 > 0) {
                        depth1 = fog1;
                        int sink1 = face.shadeB * fog1 / 255;
                        if (sink1 > 0) {
                            h1 -= sink1;
                        }
                    }
                    int fog2 = (int) (d2 - visibility.fogStart);
                    if (fog2 > 255) {
                        fog2 = 255;
                    }
                    if (fog2 > 0) {
                        depth2 = fog2;
                        int sink2 = face.shadeC * fog2 / 255;
                        if (sink2 > 0) {
                            h2 -= sink2;
                        }
                    }
                    int fog3 = (int) (d3 - visibility.fogStart);
                    if (fog3 > 255) {
                        fog3 = 255;
                    }
                    if (fog3 > 0) {
                        depth3 = fog3;
                        int sink3 = face.shadeD * fog3 / 255;
                        if (sink3 > 0) {
                            h3 -= sink3;
                        }
                    }
                } else if (visibility.fogEnabled) {
                    int fog0 = (int) (d0 - visibility.fogStart);
                    if (fog0 > 0) {
                        depth0 = fog0;
                        if (depth0 > 255) {
                            depth0 = 255;
                        }
                    }
                    int fog1 = (int) (d1 - visibility.fogStart);
                    if (fog1 > 0) {
                        depth1 = fog1;
                        if (depth1 > 255) {
                            depth1 = 255;
                        }
                    }
                    int fog2 = (int) (d2 - visibility.fogStart);
                    if (fog2 > 0) {
                        depth2 = fog2;
                        if (depth2 > 255) {
                            depth2 = 255;
                        }
                    }
                    int fog3 = (int) (d3 - visibility.fogStart);
                    if (fog3 > 0) {
                        depth3 = fog3;
                        if (depth3 > 255) {
                            depth3 = 255;
                        }
                    }
                }
                if (sunLevel == -1) {
                    float px0 = viewOffsetZ + (lightX2 * x0 + lightY2 * h0 + lightX * z0);
                    sx0 = raster.originX + (int) (px0 * scene.projScaleX / d0);
                    float py0 = viewOffsetY + (lightZ * x0 + lightZ2 * h0 + scaleX2 * z0);
                    sy0 = raster.originY + (int) (py0 * scene.projScale / d0);
                    float px1 = viewOffsetZ + (lightX2 * x1 + lightY2 * h1 + lightX * z0);
                    sx1 = raster.originX + (int) (px1 * scene.projScaleX / d1);
                    float py1 = viewOffsetY + (lightZ * x1 + lightZ2 * h1 + scaleX2 * z0);
                    sy1 = raster.originY + (int) (py1 * scene.projScale / d1);
                    float px2 = viewOffsetZ + (lightX2 * x1 + lightY2 * h2 + lightX * z1);
                    sx2 = raster.originX + (int) (px2 * scene.projScaleX / d2);
                    float py2 = viewOffsetY + (lightZ * x1 + lightZ2 * h2 + scaleX2 * z1);
                    sy2 = raster.originY + (int) (py2 * scene.projScale / d2);
                    float px3 = viewOffsetZ + (lightX2 * x0 + lightY2 * h3 + lightX * z1);
                    sx3 = raster.originX + (int) (px3 * scene.projScaleX / d3);
                    float py3 = viewOffsetY + (lightZ * x0 + lightZ2 * h3 + scaleX2 * z1);
                    sy3 = raster.originY + (int) (py3 * scene.projScale / d3);
                } else {
                    float px0 = viewOffsetZ + (lightX2 * x0 + lightY2 * h0 + lightX * z0);
                    sx0 = raster.originX + (int) (px0 * scene.projScaleX / sunLevel);
                    float py0 = viewOffsetY + (lightZ * x0 + lightZ2 * h0 + scaleX2 * z0);
                    sy0 = raster.originY + (int) (py0 * scene.projScale / sunLevel);
                    float px1 = viewOffsetZ + (lightX2 * x1 + lightY2 * h1 + lightX * z0);
                    sx1 = raster.originX + (int) (px1 * scene.projScaleX / sunLevel);
                    float py1 = viewOffsetY + (lightZ * x1 + lightZ2 * h1 + scaleX2 * z0);
                    sy1 = raster.originY + (int) (py1 * scene.projScale / sunLevel);
                    float px2 = viewOffsetZ + (lightX2 * x1 + lightY2 * h2 + lightX * z1);
                    sx2 = raster.originX + (int) (px2 * scene.projScaleX / sunLevel);
                    float py2 = viewOffsetY + (lightZ * x1 + lightZ2 * h2 + scaleX2 * z1);
                    sy2 = raster.originY + (int) (py2 * scene.projScale / sunLevel);
                    float px3 = viewOffsetZ + (lightX2 * x0 + lightY2 * h3 + lightX * z1);
                    sx3 = raster.originX + (int) (px3 * scene.projScaleX / sunLevel);
                    float py3 = viewOffsetY + (lightZ * x0 + lightZ2 * h3 + scaleX2 * z1);
                    sy3 = raster.originY + (int) (py3 * scene.projScale / sunLevel);
                }
            }
            // blend is decided once per tile from the texture's blend mode. It picks the 0x9b
            // alpha byte for textured draws and a raster tint for coloured draws.
            boolean blend;
            if (face.textureId != -1 && isBlendMode(scene.graphics.getDefinition(face.textureId, -102).blendMode)) {
                blend = true;
            } else {
                blend = false;
            }
            if (sunLevel == -1) {
                // sum is the fog total for the first half (corners 1, 2, 3). A total of 765 means
                // all three are fully fogged, and the half is filled with the fog colour.
                int sum = depth1 + depth2 + depth3;
                if ((sx2 - sx3) * (sy1 - sy3) - (sy2 - sy3) * (sx1 - sx3) > 0) {
                    raster.clipped = sx2 < 0 || sx3 < 0 || sx1 < 0 || sx2 > raster.clipMax || sx3 > raster.clipMax || sx1 > raster.clipMax;
                    if (sum < 765) {
                        // Partly fogged: a textured half passes the fog colour and the three fog
                        // amounts to the rasterizer. A coloured half pre-mixes each corner colour
                        // with the fog colour, the fog amount riding in the top byte of the first
                        // blendColor argument.
                        if (sum > 0) {
                            if (face.textureId >= 0) {
                                // Alpha byte for textured draws, ORed over each corner's RGB:
                                // 0xff000000 normally, 0x9b000000 for a blend-mode texture.
                                int tid = -16777216;
                                if (blend) {
                                    tid = -1694498816;
                                }
                                raster.drawTriangle(sy2, sy3, sy1, sx2, sx3, sx1, d2, d3, d1, 1.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F,
                                        tid | face.colorC & 0xffffff, tid | face.colorD & 0xffffff, tid | face.colorB & 0xffffff, visibility.fogColor,
                                        depth2, depth3, depth1, face.textureId);
                            } else {
                                if (blend) {
                                    // Coloured halves of a blend-mode tile draw with tint 100,
                                    // which is set back to 0 right after.
                                    raster.tint = 100;
                                }
                                raster.drawTriangle(sy2, sy3, sy1, sx2, sx3, sx1, (int) d2, (int) d3, (int) d1,
                                        TerrainRenderer.blendColor(depth2 << 24 | visibility.fogColor, face.colorC, (byte) -54),
                                        TerrainRenderer.blendColor(depth3 << 24 | visibility.fogColor, face.colorD, (byte) -54),
                                        TerrainRenderer.blendColor(depth1 << 24 | visibility.fogColor, face.colorB, (byte) -54));
                                raster.tint = 0;
                            }
                        } else if (face.textureId >= 0) {
                            int tid = -16777216;
                            if (blend) {
                                tid = -1694498816;
                            }
                            // No fog at any corner: the textured call gets zero for the fog colour
                            // and for every fog amount.
                            raster.drawTriangle(sy2, sy3, sy1, sx2, sx3, sx1, d2, d3, d1, 1.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F,
                                    tid | face.colorC & 0xffffff, tid | face.colorD & 0xffffff, tid | face.colorB & 0xffffff, 0, 0, 0, 0,
                                    face.textureId);
                        } else {
                            if (blend) {
                                raster.tint = 100;
                            }
                            raster.drawTriangle(sy2, sy3, sy1, sx2, sx3, sx1, (int) d2, (int) d3, (int) d1, face.colorC, face.colorD, face.colorB);
                            raster.tint = 0;
                        }
                    } else {
                        raster.drawTriangle(sy2, sy3, sy1, sx2, sx3, sx1, (int) d2, (int) d3, (int) d1, visibility.fogColor);
                    }
                }
                // The second half (corners 0, 1, 3) repeats the same choices, and every path
                // through it ends the method.
                sum = depth0 + depth1 + depth3;
                if ((sx0 - sx1) * (sy3 - sy1) - (sy0 - sy1) * (sx3 - sx1) > 0) {
                    raster.clipped = sx0 < 0 || sx1 < 0 || sx3 < 0 || sx0 > raster.clipMax || sx1 > raster.clipMax || sx3 > raster.clipMax;
                    if (sum < 765) {
                        // For blend tiles this half sets the raster tint to 0x9b000000 before
                        // choosing a path; the coloured paths replace it with 100 and then 0.
                        if (blend) {
                            raster.tint = -1694498816;
                        }
                        if (sum > 0) {
                            if (face.textureId >= 0) {
                                int tid = -16777216;
                                if (blend) {
                                    tid = -1694498816;
                                }
                                raster.drawTriangle(sy0, sy1, sy3, sx0, sx1, sx3, d0, d1, d3, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F,
                                        tid | face.colorA & 0xffffff, tid | face.colorB & 0xffffff, tid | face.colorD & 0xffffff, visibility.fogColor,
                                        depth0, depth1, depth3, face.textureId);
                                return;
                            }
                            if (blend) {
                                raster.tint = 100;
                            }
                            raster.drawTriangle(sy0, sy1, sy3, sx0, sx1, sx3, (int) d0, (int) d1, (int) d3,
                                    TerrainRenderer.blendColor(depth0 << 24 | visibility.fogColor, face.colorA, (byte) -54),
                                    TerrainRenderer.blendColor(depth1 << 24 | visibility.fogColor, face.colorB, (byte) -54),
                                    TerrainRenderer.blendColor(depth3 << 24 | visibility.fogColor, face.colorD, (byte) -54));
                            raster.tint = 0;
                            return;
                        }
                        if (face.textureId >= 0) {
                            int tid = -16777216;
                            if (blend) {
                                tid = -1694498816;
                            }
                            raster.drawTriangle(sy0, sy1, sy3, sx0, sx1, sx3, d0, d1, d3, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F,
                                    tid | face.colorA & 0xffffff, tid | face.colorB & 0xffffff, tid | face.colorD & 0xffffff, 0, 0, 0, 0,
                                    face.textureId);
                            return;
                        }
                        if (blend) {
                            raster.tint = 100;
                        }
                        raster.drawTriangle(sy0, sy1, sy3, sx0, sx1, sx3, (int) d0, (int) d1, (int) d3, face.colorA, face.colorB, face.colorD);
                        raster.tint = 0;
                        return;
                    }
                    raster.drawTriangle(sy0, sy1, sy3, sx0, sx1, sx3, (int) d0, (int) d1, (int) d3, visibility.fogColor);
                    return;
                }
            } else {
                // Fixed-depth branch: both halves make the same fog, texture and blend choices.
                // The fog amounts come from the real corner depths computed above, whereas
                // fixed-depth fog for flat and mesh tiles uses sunLevel.
                int sum = depth1 + depth2 + depth3;
                if ((sx2 - sx3) * (sy1 - sy3) - (sy2 - sy3) * (sx1 - sx3) > 0) {
                    raster.clipped = sx2 < 0 || sx3 < 0 || sx1 < 0 || sx2 > raster.clipMax || sx3 > raster.clipMax || sx1 > raster.clipMax;
                    if (sum < 765) {
                        if (blend) {
                            raster.tint = -1694498816;
                        }
                        if (sum > 0) {
                            if (face.textureId >= 0) {
                                int tid = -16777216;
                                if (blend) {
                                    tid = -1694498816;
                                }
                                raster.drawTriangle(sy2, sy3, sy1, sx2, sx3, sx1, d2, d3, d1, 1.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F,
                                        tid | face.colorC & 0xffffff, tid | face.colorD & 0xffffff, tid | face.colorB & 0xffffff, visibility.fogColor,
                                        depth2, depth3, depth1, face.textureId);
                            } else {
                                if (blend) {
                                    raster.tint = 100;
                                }
                                raster.drawTriangle(sy2, sy3, sy1, sx2, sx3, sx1, (int) d2, (int) d3, (int) d1,
                                        TerrainRenderer.blendColor(depth2 << 24 | visibility.fogColor, face.colorC, (byte) -54),
                                        TerrainRenderer.blendColor(depth3 << 24 | visibility.fogColor, face.colorD, (byte) -54),
                                        TerrainRenderer.blendColor(depth1 << 24 | visibility.fogColor, face.colorB, (byte) -54));
                                raster.tint = 0;
                            }
                        } else if (face.textureId >= 0) {
                            int tid = -16777216;
                            if (blend) {
                                tid = -1694498816;
                            }
                            raster.drawTriangle(sy2, sy3, sy1, sx2, sx3, sx1, d2, d3, d1, 1.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F,
                                    tid | face.colorC & 0xffffff, tid | face.colorD & 0xffffff, tid | face.colorB & 0xffffff, 0, 0, 0, 0,
                                    face.textureId);
                        } else {
                            if (blend) {
                                raster.tint = 100;
                            }
                            raster.drawTriangle(sy2, sy3, sy1, sx2, sx3, sx1, (int) d2, (int) d3, (int) d1, face.colorC, face.colorD, face.colorB);
                            raster.tint = 0;
                        }
                    } else {
                        raster.drawTriangle(sy2, sy3, sy1, sx2, sx3, sx1, (int) d2, (int) d3, (int) d1, visibility.fogColor);
                    }
                }
                sum = depth0 + depth1 + depth3;
                if ((sx0 - sx1) * (sy3 - sy1) - (sy0 - sy1) * (sx3 - sx1) > 0) {
                    raster.clipped = sx0 < 0 || sx1 < 0 || sx3 < 0 || sx0 > raster.clipMax || sx1 > raster.clipMax || sx3 > raster.clipMax;
                    if (sum < 765) {
                        if (blend) {
                            raster.tint = -1694498816;
                        }
                        if (sum > 0) {
                            if (face.textureId >= 0) {
                                int tid = -16777216;
                                if (blend) {
                                    tid = -1694498816;
                                }
                                raster.drawTriangle(sy0, sy1, sy3, sx0, sx1, sx3, d0, d1, d3, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F,
                                        tid | face.colorA & 0xffffff, tid | face.colorB & 0xffffff, tid | face.colorD & 0xffffff, visibility.fogColor,
                                        depth0, depth1, depth3, face.textureId);
                                return;
                            }
                            if (blend) {
                                raster.tint = 100;
                            }
                            raster.drawTriangle(sy0, sy1, sy3, sx0, sx1, sx3, (int) d0, (int) d1, (int) d3,
                                    TerrainRenderer.blendColor(depth0 << 24 | visibility.fogColor, face.colorA, (byte) -54),
                                    TerrainRenderer.blendColor(depth1 << 24 | visibility.fogColor, face.colorB, (byte) -54),
                                    TerrainRenderer.blendColor(depth3 << 24 | visibility.fogColor, face.colorD, (byte) -54));
                            raster.tint = 0;
                            return;
                        }
                        if (face.textureId >= 0) {
                            int tid = -16777216;
                            if (blend) {
                                tid = -1694498816;
                            }
                            raster.drawTriangle(sy0, sy1, sy3, sx0, sx1, sx3, d0, d1, d3, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F,
                                    tid | face.colorA & 0xffffff, tid | face.colorB & 0xffffff, tid | face.colorD & 0xffffff, 0, 0, 0, 0,
                                    face.textureId);
                            return;
                        }
                        if (blend) {
                            raster.tint = 100;
                        }
                        raster.drawTriangle(sy0, sy1, sy3, sx0, sx1, sx3, (int) d0, (int) d1, (int) d3, face.colorA, face.colorB, face.colorD);
                        raster.tint = 0;
                        return;
                    }
                    raster.drawTriangle(sy0, sy1, sy3, sx0, sx1, sx3, (int) d0, (int) d1, (int) d3, visibility.fogColor);
                }
            }
            return;
        }
        // No quad in this cell: the flat tile is drawn instead, if the cell has one.
        TriangleTile faceFlatTile = flatTiles[tileX][tileY];
        if (faceFlatTile != null) {
            // Same two-pass clipMode filter as for quads.
            if (clipMode != 0) {
                if ((faceFlatTile.flags & 4) != 0) {
                    if ((clipMode & 1) != 0) {
                        return;
                    }
                } else if ((clipMode & 2) != 0) {
                    return;
                }
            }
            // Perspective projection for flat-tile vertices, with the same near-limit rejection
            // and per-vertex fog as drawMeshTile.
            if (sunLevel == -1) {
                for (int faceVertex = 0; faceVertex < faceFlatTile.vertexCount; faceVertex++) {
                    int localX = faceFlatTile.xOffsets[faceVertex] + (tileX << tileShift);
                    int localY = faceFlatTile.yOffsets[faceVertex];
                    int localZ = faceFlatTile.zOffsets[faceVertex] + (tileY << tileShift);
                    float depth = viewOffsetX + (viewScale * localX + scaleY * localY + scaleZ * localZ);
                    if (depth <= scene.nearLimit) {
                        return;
                    }
                    shade[faceVertex] = 0;
                    // The sink uses waterDepths, the raw vertex depth stored at build time. It
                    // lowers only the screen position, since depth and sd were taken before it.
                    if (underwater) {
                        int darkness = (int) (depth - visibility.fogStart);
                        if (darkness > 255) {
                            darkness = 255;
                        }
                        if (darkness > 0) {
                            shade[faceVertex] = darkness;
                            int sink = faceFlatTile.waterDepths[faceVertex] * darkness / 255;
                            if (sink > 0) {
                                localY -= sink;
                            }
                        }
                    } else if (visibility.fogEnabled) {
                        int darkness = (int) (depth - visibility.fogStart);
                        if (darkness > 0) {
                            shade[faceVertex] = darkness;
                            if (shade[faceVertex] > 255) {
                                shade[faceVertex] = 255;
                            }
                        }
                    }
                    float projX = viewOffsetZ + (lightX2 * localX + lightY2 * localY + lightX * localZ);
                    float projY = viewOffsetY + (lightZ * localX + lightZ2 * localY + scaleX2 * localZ);
                    sx[faceVertex] = raster.originX + (int) (projX * scene.projScaleX / depth);
                    sy[faceVertex] = raster.originY + (int) (projY * scene.projScale / depth);
                    sd[faceVertex] = (int) depth;
                }
            } else {
                for (int faceVertex = 0; faceVertex < faceFlatTile.vertexCount; faceVertex++) {
                    int localX = faceFlatTile.xOffsets[faceVertex] + (tileX << tileShift);
                    int localY = faceFlatTile.yOffsets[faceVertex];
                    int localZ = faceFlatTile.zOffsets[faceVertex] + (tileY << tileShift);
                    float depth = viewOffsetX + (viewScale * localX + scaleY * localY + scaleZ * localZ);
                    shade[faceVertex] = 0;
                    if (underwater) {
                        // Fixed-depth mode: the same darkness, sunLevel - fogStart, applies to
                        // every vertex of the tile, so underwater sinking then scales only with
                        // each vertex's waterDepths entry.
                        int darkness = sunLevel - visibility.fogStart;
                        if (darkness > 255) {
                            darkness = 255;
                        }
                        if (darkness > 0) {
                            shade[faceVertex] = darkness;
                            int sink = faceFlatTile.waterDepths[faceVertex] * darkness / 255;
                            if (sink > 0) {
                                localY -= sink;
                            }
                        }
                    } else if (visibility.fogEnabled) {
                        int darkness = sunLevel - visibility.fogStart;
                        if (darkness > 0) {
                            shade[faceVertex] = darkness;
                            if (shade[faceVertex] > 255) {
                                shade[faceVertex] = 255;
                            }
                        }
                    }
                    float projX = viewOffsetZ + (lightX2 * localX + lightY2 * localY + lightX * localZ);
                    float projY = viewOffsetY + (lightZ * localX + lightZ2 * localY + scaleX2 * localZ);
                    sx[faceVertex] = raster.originX + (int) (projX * scene.projScaleX / sunLevel);
                    sy[faceVertex] = raster.originY + (int) (projY * scene.projScale / sunLevel);
                    sd[faceVertex] = (int) depth;
                }
            }
            // Flat tiles with any visible texture take the two textured loops. The rest take the
            // untextured loop at the end, which mixes fog with ColorMixer.mix.
            if (faceFlatTile.faceTextures != null) {
                if (sunLevel == -1) {
                    for (int tri = 0; tri < faceFlatTile.faceCount; tri++) {
                        int p1 = tri * 3;
                        int p2 = p1 + 1;
                        int p3 = p2 + 1;
                        int px1 = sx[p1];
                        int px2 = sx[p2];
                        int px3 = sx[p3];
                        int py1 = sy[p1];
                        int py2 = sy[p2];
                        int py3 = sy[p3];
                        // Fog total for the face, worked out before the culling test; 765 means
                        // fully fogged.
                        int shadeSum = shade[p1] + shade[p2] + shade[p3];
                        if ((px1 - px2) * (py3 - py2) - (py1 - py2) * (px3 - px2) > 0) {
                            raster.clipped = px1 < 0 || px2 < 0 || px3 < 0 || px1 > raster.clipMax || px2 > raster.clipMax || px3 > raster.clipMax;
                            short texture = faceFlatTile.faceTextures[tri];
                            if (shadeSum < 765) {
                                if (shadeSum > 0) {
                                    // Textured, partly fogged face: the UVs are vertex offsets
                                    // over tileSize, so the texture spans the tile once. The alpha
                                    // byte is 0x9b for blend-mode textures and 0xff otherwise.
                                    if (texture != -1) {
                                        int tid = -16777216;
                                        if (texture != -1 && isBlendMode(scene.graphics.getDefinition(texture, -21).blendMode)) {
                                            tid = -1694498816;
                                        }
                                        raster.drawTriangle(py1, py2, py3, px1, px2, px3, sd[p1], sd[p2], sd[p3],
                                                (float) faceFlatTile.xOffsets[p1] / tileSize, (float) faceFlatTile.xOffsets[p2] / tileSize,
                                                (float) faceFlatTile.xOffsets[p3] / tileSize, (float) faceFlatTile.zOffsets[p1] / tileSize,
                                                (float) faceFlatTile.zOffsets[p2] / tileSize, (float) faceFlatTile.zOffsets[p3] / tileSize,
                                                tid | faceFlatTile.vertexColors[p1] & 0xffffff, tid | faceFlatTile.vertexColors[p2] & 0xffffff,
                                                tid | faceFlatTile.vertexColors[p3] & 0xffffff, visibility.fogColor, shade[p1], shade[p2], shade[p3], texture);
                                    } else if ((faceFlatTile.vertexColors[p1] & 0xffffff) != 0) {
                                        if (texture != -1 && isBlendMode(scene.graphics.getDefinition(texture, -58).blendMode)) {
                                            raster.tint = -1694498816;
                                        }
                                        // A face with texture -1 whose first vertex has a colour
                                        // mixes each vertex colour toward the fog colour with
                                        // TerrainRenderer.blendColor, the fog amount sitting in
                                        // the top byte.
                                        raster.drawTriangle(py1, py2, py3, px1, px2, px3, sd[p1], sd[p2], sd[p3],
                                                TerrainRenderer.blendColor(shade[p1] << 24 | visibility.fogColor, faceFlatTile.vertexColors[p1], (byte) -54),
                                                TerrainRenderer.blendColor(shade[p2] << 24 | visibility.fogColor, faceFlatTile.vertexColors[p2], (byte) -54),
                                                TerrainRenderer.blendColor(shade[p3] << 24 | visibility.fogColor, faceFlatTile.vertexColors[p3], (byte) -54));
                                        raster.tint = 0;
                                    }
                                } else if (texture != -1) {
                                    int tid = -16777216;
                                    if (texture != -1 && isBlendMode(scene.graphics.getDefinition(texture, -36).blendMode)) {
                                        tid = -1694498816;
                                    }
                                    // Unfogged textured face: zero is passed for the fog colour
                                    // and for every fog amount.
                                    raster.drawTriangle(py1, py2, py3, px1, px2, px3, sd[p1], sd[p2], sd[p3],
                                            (float) faceFlatTile.xOffsets[p1] / tileSize, (float) faceFlatTile.xOffsets[p2] / tileSize,
                                            (float) faceFlatTile.xOffsets[p3] / tileSize, (float) faceFlatTile.zOffsets[p1] / tileSize,
                                            (float) faceFlatTile.zOffsets[p2] / tileSize, (float) faceFlatTile.zOffsets[p3] / tileSize,
                                            tid | faceFlatTile.vertexColors[p1] & 0xffffff, tid | faceFlatTile.vertexColors[p2] & 0xffffff,
                                            tid | faceFlatTile.vertexColors[p3] & 0xffffff, 0, 0, 0, 0, texture);
                                } else if ((faceFlatTile.vertexColors[p1] & 0xffffff) != 0) {
                                    if (texture != -1 && isBlendMode(scene.graphics.getDefinition(texture, -27).blendMode)) {
                                        raster.tint = -1694498816;
                                    }
                                    // Unfogged coloured face: the vertex colours go through
                                    // unchanged; a first vertex with RGB 0 leaves the face
                                    // undrawn.
                                    raster.drawTriangle(py1, py2, py3, px1, px2, px3, sd[p1], sd[p2], sd[p3], faceFlatTile.vertexColors[p1],
                                            faceFlatTile.vertexColors[p2], faceFlatTile.vertexColors[p3]);
                                    raster.tint = 0;
                                }
                            } else {
                                raster.drawTriangle(py1, py2, py3, px1, px2, px3, sd[p1], sd[p2], sd[p3], visibility.fogColor);
                            }
                        }
                    }
                    return;
                }
                // Fixed-depth textured loop with the same choices. The tint is set for blend-mode
                // textures before a path is chosen and cleared at the end of each face that passes
                // the cull.
                for (int tri = 0; tri < faceFlatTile.faceCount; tri++) {
                    int p1 = tri * 3;
                    int p2 = p1 + 1;
                    int p3 = p2 + 1;
                    int px1 = sx[p1];
                    int px2 = sx[p2];
                    int px3 = sx[p3];
                    int py1 = sy[p1];
                    int py2 = sy[p2];
                    int py3 = sy[p3];
                    int shadeSum = shade[p1] + shade[p2] + shade[p3];
                    if ((px1 - px2) * (py3 - py2) - (py1 - py2) * (px3 - px2) > 0) {
                        raster.clipped = px1 < 0 || px2 < 0 || px3 < 0 || px1 > raster.clipMax || px2 > raster.clipMax || px3 > raster.clipMax;
                        short texture = faceFlatTile.faceTextures[tri];
                        if (shadeSum < 765) {
                            if (texture != -1 && isBlendMode(scene.graphics.getDefinition(texture, -62).blendMode)) {
                                raster.tint = -1694498816;
                            }
                            if (shadeSum > 0) {
                                if (texture != -1) {
                                    int tid = -16777216;
                                    if (texture != -1 && isBlendMode(scene.graphics.getDefinition(texture, -121).blendMode)) {
                                        tid = -1694498816;
                                    }
                                    raster.drawTriangle(py1, py2, py3, px1, px2, px3, sd[p1], sd[p2], sd[p3],
                                            (float) faceFlatTile.xOffsets[p1] / tileSize, (float) faceFlatTile.xOffsets[p2] / tileSize,
                                            (float) faceFlatTile.xOffsets[p3] / tileSize, (float) faceFlatTile.zOffsets[p1] / tileSize,
                                            (float) faceFlatTile.zOffsets[p2] / tileSize, (float) faceFlatTile.zOffsets[p3] / tileSize,
                                            tid | faceFlatTile.vertexColors[p1] & 0xffffff, tid | faceFlatTile.vertexColors[p2] & 0xffffff,
                                            tid | faceFlatTile.vertexColors[p3] & 0xffffff, visibility.fogColor, shade[p1], shade[p2], shade[p3], texture);
                                } else if ((faceFlatTile.vertexColors[p1] & 0xffffff) != 0) {
                                    if (texture != -1 && isBlendMode(scene.graphics.getDefinition(texture, -97).blendMode)) {
                                        raster.tint = -1694498816;
                                    }
                                    raster.drawTriangle(py1, py2, py3, px1, px2, px3, sd[p1], sd[p2], sd[p3],
                                            TerrainRenderer.blendColor(shade[p1] << 24 | visibility.fogColor, faceFlatTile.vertexColors[p1], (byte) -54),
                                            TerrainRenderer.blendColor(shade[p2] << 24 | visibility.fogColor, faceFlatTile.vertexColors[p2], (byte) -54),
                                            TerrainRenderer.blendColor(shade[p3] << 24 | visibility.fogColor, faceFlatTile.vertexColors[p3], (byte) -54));
                                    raster.tint = 0;
                                }
                            } else if (texture != -1) {
                                int tid = -16777216;
                                if (texture != -1 && isBlendMode(scene.graphics.getDefinition(texture, -115).blendMode)) {
                                    tid = -1694498816;
                                }
                                raster.drawTriangle(py1, py2, py3, px1, px2, px3, sd[p1], sd[p2], sd[p3], (float) faceFlatTile.xOffsets[p1] / tileSize,
                                        (float) faceFlatTile.xOffsets[p2] / tileSize, (float) faceFlatTile.xOffsets[p3] / tileSize, (float) faceFlatTile.zOffsets[p1] / tileSize,
                                        (float) faceFlatTile.zOffsets[p2] / tileSize, (float) faceFlatTile.zOffsets[p3] / tileSize, tid | faceFlatTile.vertexColors[p1] & 0xffffff,
                                        tid | faceFlatTile.vertexColors[p2] & 0xffffff, tid | faceFlatTile.vertexColors[p3] & 0xffffff, 0, 0, 0, 0, texture);
                            } else if ((faceFlatTile.vertexColors[p1] & 0xffffff) != 0) {
                                if (texture != -1 && isBlendMode(scene.graphics.getDefinition(texture, -109).blendMode)) {
                                    raster.tint = -1694498816;
                                }
                                raster.drawTriangle(py1, py2, py3, px1, px2, px3, sd[p1], sd[p2], sd[p3], faceFlatTile.vertexColors[p1], faceFlatTile.vertexColors[p2],
                                        faceFlatTile.vertexColors[p3]);
                                raster.tint = 0;
                            }
                            raster.tint = 0;
                        } else {
                            raster.drawTriangle(py1, py2, py3, px1, px2, px3, sd[p1], sd[p2], sd[p3], visibility.fogColor);
                        }
                    }
                }
                return;
            }
            // Untextured triangle list. Partly fogged faces mix each vertex colour toward the fog
            // colour with ColorMixer.mix instead of TerrainRenderer.blendColor.
            for (int tri = 0; tri < faceFlatTile.faceCount; tri++) {
                int p1 = tri * 3;
                int p2 = p1 + 1;
                int p3 = p2 + 1;
                int px1 = sx[p1];
                int px2 = sx[p2];
                int px3 = sx[p3];
                int py1 = sy[p1];
                int py2 = sy[p2];
                int py3 = sy[p3];
                int shadeSum = shade[p1] + shade[p2] + shade[p3];
                if ((px1 - px2) * (py3 - py2) - (py1 - py2) * (px3 - px2) > 0) {
                    raster.clipped = px1 < 0 || px2 < 0 || px3 < 0 || px1 > raster.clipMax || px2 > raster.clipMax || px3 > raster.clipMax;
                    if (shadeSum < 765) {
                        if (shadeSum > 0) {
                            if ((faceFlatTile.vertexColors[p1] & 0xffffff) != 0) {
                                // Partly fogged coloured face: ColorMixer.mix takes each vertex's
                                // fog amount and the fog colour. Faces whose first vertex has RGB
                                // 0 are not drawn.
                                raster.drawTriangle(py1, py2, py3, px1, px2, px3, sd[p1], sd[p2], sd[p3],
                                        ColorMixer.mix(shade[p1], visibility.fogColor, 16711680, faceFlatTile.vertexColors[p1]),
                                        ColorMixer.mix(shade[p2], visibility.fogColor, 16711680, faceFlatTile.vertexColors[p2]),
                                        ColorMixer.mix(shade[p3], visibility.fogColor, 16711680, faceFlatTile.vertexColors[p3]));
                            }
                        } else if ((faceFlatTile.vertexColors[p1] & 0xffffff) != 0) {
                            raster.drawTriangle(py1, py2, py3, px1, px2, px3, sd[p1], sd[p2], sd[p3], faceFlatTile.vertexColors[p1], faceFlatTile.vertexColors[p2],
                                    faceFlatTile.vertexColors[p3]);
                        }
                    } else {
                        raster.drawTriangle(py1, py2, py3, px1, px2, px3, sd[p1], sd[p2], sd[p3], visibility.fogColor);
                    }
                }
            }
            return;
        }
    }

    /**
     * Draws one tile with no clip filtering, using the camera copies and sunLevel from the last
     * drawLayerTiles call.
     */
    final void clearTile(int tileX, int tileY) {
        drawTileLayers(tileX, tileY, 0);
    }

    /**
     * Builds quad, flat or mesh storage for one tile from per-vertex arrays, baking light, water
     * depth and colour into the stored values. Vertex x and z are offsets within the tile, taken
     * in groups of three per face. colors and blendColors are rewritten in place, so the caller's
     * arrays come back converted.
     */
    final void addBlendedTile(int tileX, int tileY, int[] vertexX, int[] vertexY, int[] vertexZ, int[] vertexDepths, int[] colors,
                         int[] blendColors, int[] textureIds, int[] textureScales, int mixColor, int maxDepth, int reserved, boolean reservedFlag) {
        // meshMode follows bit 0x20 of renderFlags, which in this class is assigned only by the
        // constructor.
        boolean meshMode = (renderFlags & 0x20) == 0;
        // Storage for the chosen mode is allocated on first use. Once it exists, a call that finds
        // overlay storage throws IllegalStateException.
        if (quadTiles == null && !meshMode) {
            quadTiles = new QuadTile[width][length];
            flatTiles = new TriangleTile[width][length];
        } else if (meshTiles == null && meshMode) {
            meshTiles = new MeshTile[width][length];
        } else if (overlayQuads != null) {
            throw new IllegalStateException();
        }
        // A null or empty vertex list stores nothing, though the storage arrays may just have been
        // allocated.
        if (vertexX != null && vertexX.length != 0) {
            // Converts the caller's colour arrays in place. -1 becomes 0, meaning no colour. Any
            // other value becomes its RGB from ColorTables.colorTable shifted left 8 with 0xff in the
            // low byte, so a converted colour is never 0 and colors[v] >> 8 recovers the RGB.
            for (int vertex = 0; vertex < colors.length; vertex++) {
                if (colors[vertex] == -1) {
                    colors[vertex] = 0;
                } else {
                    colors[vertex] = ColorTables.colorTable[WorldInitializer.encodeShort(-594362713, colors[vertex]) & 0xffff] << 8 | 0xff;
                }
            }
            if (blendColors != null) {
                for (int vertex = 0; vertex < blendColors.length; vertex++) {
                    if (blendColors[vertex] == -1) {
                        blendColors[vertex] = 0;
                    } else {
                        blendColors[vertex] = ColorTables.colorTable[WorldInitializer.encodeShort(-594362713, blendColors[vertex]) & 0xffff] << 8 | 0xff;
                    }
                }
            }
            if (meshMode) {
                MeshTile mesh = new MeshTile();
                mesh.vertexCount = (short) vertexX.length;
                // vertexX.length / 3 faces, so vertices beyond a multiple of three are kept but
                // belong to no face; 7 vertices give 2 faces.
                mesh.faceCount = (short) (vertexX.length / 3);
                mesh.xOffsets = new short[mesh.vertexCount];
                mesh.yOffsets = new short[mesh.vertexCount];
                mesh.zOffsets = new short[mesh.vertexCount];
                mesh.vertexColors = new int[mesh.vertexCount];
                mesh.vertexTextures = new short[mesh.vertexCount];
                mesh.vertexScales = new short[mesh.vertexCount];
                // vertexLight is filled only when blend colours are given.
                mesh.vertexLight = new byte[mesh.vertexCount];
                if (vertexDepths != null) {
                    mesh.vertexDepth = new short[mesh.vertexCount];
                }
                for (int vertex = 0; vertex < mesh.vertexCount; vertex++) {
                    int localX = vertexX[vertex];
                    int localZ = vertexZ[vertex];
                    int light;
                    if (localX == 0 && localZ == 0) {
                        light = heightShade[tileX][tileY] - shadowLevels[tileX][tileY];
                    } else if (localX == 0 && localZ == tileSize) {
                        light = heightShade[tileX][tileY + 1] - shadowLevels[tileX][tileY + 1];
                    } else if (localX == tileSize && localZ == tileSize) {
                        light = heightShade[tileX + 1][tileY + 1] - shadowLevels[tileX + 1][tileY + 1];
                    } else if (localX == tileSize && localZ == 0) {
                        light = heightShade[tileX + 1][tileY] - shadowLevels[tileX + 1][tileY];
                    } else {
                        // bilinear blend of the four corner shades
                        int top = (heightShade[tileX][tileY] - shadowLevels[tileX][tileY]) * (tileSize - localX) + (heightShade[tileX + 1][tileY] - shadowLevels[tileX + 1][tileY]) * localX;
                        int bottom = (heightShade[tileX][tileY + 1] - shadowLevels[tileX][tileY + 1]) * (tileSize - localX)
                                + (heightShade[tileX + 1][tileY + 1] - shadowLevels[tileX + 1][tileY + 1]) * localX;
                        // Bilinear light for inner vertices. With tileSize 128 and tileShift 7,
                        // corner lights 80 and 40 along the first edge and a vertex at x 32, z 0
                        // give top = 80 × 96 + 40 × 32 = 8960, and 8960 × 128 >> 14 = 70.
                        light = top * (tileSize - localZ) + bottom * localZ >> 2 * tileShift;
                    }
                    int worldX = (tileX << tileShift) + localX;
                    int worldZ = (tileY << tileShift) + localZ;
                    mesh.xOffsets[vertex] = (short) localX;
                    mesh.zOffsets[vertex] = (short) localZ;
                    mesh.yOffsets[vertex] = (short) (heightAt(worldX, worldZ, 71) + (vertexY != null ? vertexY[vertex] : 0));
                    // Light is floored at 0, so shadows deeper than the corner light do not give a
                    // negative shade.
                    if (light < 0) {
                        light = 0;
                    }
                    // Colour 0 means no colour after the conversion above. Such vertices store 0,
                    // which drawMeshTile's first-vertex test skips.
                    if (colors[vertex] == 0) {
                        mesh.vertexColors[vertex] = 0;
                        if (blendColors != null) {
                            mesh.vertexLight[vertex] = (byte) light;
                        }
                    } else {
                        // Water-depth shade is 255 × depth / maxDepth, clamped to 0..255: depth 30
                        // with maxDepth 120 gives 63. A maxDepth of 0 leaves the shade at 0 and
                        // avoids a division by zero.
                        int depthShade = 0;
                        if (vertexDepths != null) {
                            short depth = mesh.vertexDepth[vertex] = (short) vertexDepths[vertex];
                            if (maxDepth != 0) {
                                depthShade = 255 * depth / maxDepth;
                                if (depthShade < 0) {
                                    depthShade = 0;
                                } else if (depthShade > 255) {
                                    depthShade = 255;
                                }
                            }
                        }
                        // Alpha byte: 0xff normally, 0x9b for a blend-mode texture. drawMeshTile
                        // passes the colour on with this byte intact.
                        int alphaMask = -16777216;
                        if (textureIds[vertex] != -1 && isBlendMode(scene.graphics.getDefinition(textureIds[vertex], -50).blendMode)) {
                            alphaMask = -1694498816;
                        }
                        // Final colour: the converted RGB scaled by light through shadeChannels,
                        // then mixed with mixColor by depthShade through ColorMixer.mix, with the
                        // alpha byte on top.
                        mesh.vertexColors[vertex] = alphaMask | ColorMixer.mix(depthShade, mixColor, 16711680, shadeChannels(colors[vertex] >> 8, light));
                        if (blendColors != null) {
                            mesh.vertexLight[vertex] = (byte) light;
                        }
                    }
                    mesh.vertexTextures[vertex] = (short) textureIds[vertex];
                    mesh.vertexScales[vertex] = (short) textureScales[vertex];
                }
                if (blendColors != null) {
                    mesh.faceColors = new int[mesh.faceCount];
                }
                // A face's blend colour comes from its first vertex. Faces whose first vertex had
                // none keep 0, which drawMeshRegion reads as an instruction to use the vertex
                // colours.
                for (int face = 0; face < mesh.faceCount; face++) {
                    int first = face * 3;
                    if (blendColors != null && blendColors[first] != 0) {
                        mesh.faceColors[face] = 0xff000000 | blendColors[first] >> 8;
                    }
                }
                meshTiles[tileX][tileY] = mesh;
                return;
            }
            // a two-triangle tile covering exactly the four corners is stored as a quad
            boolean isQuad = true;
            int corner00 = -1;
            int corner10 = -1;
            int corner11 = -1;
            int corner01 = -1;
            // The quad test needs exactly 6 vertices, all four corners present, and the repeated
            // copies of each corner sharing one converted colour.
            if (vertexX.length == 6) {
                for (int vertex = 0; vertex < 6; vertex++) {
                    if (vertexX[vertex] == 0 && vertexZ[vertex] == 0) {
                        if (corner00 != -1 && colors[corner00] != colors[vertex]) {
                            isQuad = false;
                            break;
                        }
                        corner00 = vertex;
                    } else if (vertexX[vertex] == tileSize && vertexZ[vertex] == 0) {
                        if (corner10 != -1 && colors[corner10] != colors[vertex]) {
                            isQuad = false;
                            break;
                        }
                        corner10 = vertex;
                    } else if (vertexX[vertex] == tileSize && vertexZ[vertex] == tileSize) {
                        if (corner11 != -1 && colors[corner11] != colors[vertex]) {
                            isQuad = false;
                            break;
                        }
                        corner11 = vertex;
                    } else if (vertexX[vertex] == 0 && vertexZ[vertex] == tileSize) {
                        if (corner01 != -1 && colors[corner01] != colors[vertex]) {
                            isQuad = false;
                            break;
                        }
                        corner01 = vertex;
                    }
                }
                if (corner00 == -1 || corner10 == -1 || corner11 == -1 || corner01 == -1) {
                    isQuad = false;
                }
                if (isQuad) {
                    // When vertexY is given, its first four entries must all be 0.
                    if (vertexY != null) {
                        for (int vertex = 0; vertex < 4; vertex++) {
                            if (vertexY[vertex] != 0) {
                                isQuad = false;
                                break;
                            }
                        }
                    }
                    if (isQuad) {
                        // Vertices 1 to 3 must lie within one tile step of vertex 0 on each axis.
                        for (int vertex = 1; vertex < 4; vertex++) {
                            if (vertexX[vertex] != vertexX[0] && vertexX[vertex] != vertexX[0] + tileSize && vertexX[vertex] != vertexX[0] - tileSize) {
                                isQuad = false;
                                break;
                            }
                            if (vertexZ[vertex] != vertexZ[0] && vertexZ[vertex] != vertexZ[0] + tileSize && vertexZ[vertex] != vertexZ[0] - tileSize) {
                                isQuad = false;
                                break;
                            }
                        }
                    }
                }
            } else {
                isQuad = false;
            }
            if (isQuad) {
                QuadTile quad = new QuadTile();
                // The quad takes its colour and texture from vertex 0.
                int color = colors[0];
                int texture = textureIds[0];
                if (blendColors != null) {
                    // blendColor keeps only the RGB of the converted blend colour. A quad with a
                    // blend colour but no base colour gets flag 2. Without a blend colour, a
                    // colourless quad is not stored at all.
                    quad.blendColor = blendColors[0] >> 8;
                    if (color == 0) {
                        quad.flags |= 2;
                    }
                } else if (color == 0) {
                    return;
                }
                // Flag 1 when all four corner heights are equal, allowing the single-height
                // shortcut in drawQuadTile.
                if (this.heights[tileX][tileY] == this.heights[tileX + 1][tileY] && this.heights[tileX][tileY] == this.heights[tileX + 1][tileY + 1]
                        && this.heights[tileX][tileY] == this.heights[tileX][tileY + 1]) {
                    quad.flags |= 1;
                }
                // Both branches bake colorA..colorD the same way; the textured branch also keeps
                // the texture id, and the other stores -1.
                if (texture != -1 && (quad.flags & 2) == 0 && !scene.graphics.getDefinition(texture, -76).hidden) {
                    int shade00;
                    // Per-corner water-depth shade, as for mesh vertices: 255 × depth / maxDepth
                    // clamped to 0..255, or 0 when there are no depths or maxDepth is 0.
                    if (vertexDepths != null && maxDepth != 0) {
                        shade00 = 255 * vertexDepths[corner00] / maxDepth;
                        if (shade00 < 0) {
                            shade00 = 0;
                        } else if (shade00 > 255) {
                            shade00 = 255;
                        }
                    } else {
                        shade00 = 0;
                    }
                    quad.colorA = ColorMixer.mix(shade00, mixColor, 16711680, shadeChannels(colors[corner00] >> 8, heightShade[tileX][tileY] - shadowLevels[tileX][tileY]));
                    if (quad.blendColor != 0) {
                        // With a blend colour, (255 - light) << 25 is ORed into the top bits. The
                        // shift keeps only the low seven bits of 255 - light, so light 40 gives
                        // 215 and a top byte of 0xae.
                        quad.colorA |= 255 - (heightShade[tileX][tileY] - shadowLevels[tileX][tileY]) << 25;
                    }
                    int shade10;
                    if (vertexDepths != null && maxDepth != 0) {
                        shade10 = 255 * vertexDepths[corner10] / maxDepth;
                        if (shade10 < 0) {
                            shade10 = 0;
                        } else if (shade10 > 255) {
                            shade10 = 255;
                        }
                    } else {
                        shade10 = 0;
                    }
                    quad.colorB = ColorMixer.mix(shade10, mixColor, 16711680, shadeChannels(colors[corner10] >> 8, heightShade[tileX + 1][tileY] - shadowLevels[tileX + 1][tileY]));
                    if (quad.blendColor != 0) {
                        quad.colorB |= 255 - (heightShade[tileX + 1][tileY] - shadowLevels[tileX + 1][tileY]) << 25;
                    }
                    int shade11;
                    if (vertexDepths != null && maxDepth != 0) {
                        shade11 = 255 * vertexDepths[corner11] / maxDepth;
                        if (shade11 < 0) {
                            shade11 = 0;
                        } else if (shade11 > 255) {
                            shade11 = 255;
                        }
                    } else {
                        shade11 = 0;
                    }
                    quad.colorC = ColorMixer.mix(shade11, mixColor, 16711680, shadeChannels(colors[corner11] >> 8, heightShade[tileX + 1][tileY + 1] - shadowLevels[tileX + 1][tileY + 1]));
                    if (quad.blendColor != 0) {
                        quad.colorC |= 255 - (heightShade[tileX + 1][tileY + 1] - shadowLevels[tileX + 1][tileY + 1]) << 25;
                    }
                    int shade01;
                    if (vertexDepths != null && maxDepth != 0) {
                        shade01 = 255 * vertexDepths[corner01] / maxDepth;
                        if (shade01 < 0) {
                            shade01 = 0;
                        } else if (shade01 > 255) {
                            shade01 = 255;
                        }
                    } else {
                        shade01 = 0;
                    }
                    quad.colorD = ColorMixer.mix(shade01, mixColor, 16711680, shadeChannels(colors[corner01] >> 8, heightShade[tileX][tileY + 1] - shadowLevels[tileX][tileY + 1]));
                    if (quad.blendColor != 0) {
                        quad.colorD |= 255 - (heightShade[tileX][tileY + 1] - shadowLevels[tileX][tileY + 1]) << 25;
                    }
                    quad.textureId = (short) texture;
                } else {
                    int shade00;
                    if (vertexDepths != null && maxDepth != 0) {
                        shade00 = 255 * vertexDepths[corner00] / maxDepth;
                        if (shade00 < 0) {
                            shade00 = 0;
                        } else if (shade00 > 255) {
                            shade00 = 255;
                        }
                    } else {
                        shade00 = 0;
                    }
                    quad.colorA = ColorMixer.mix(shade00, mixColor, 16711680, shadeChannels(colors[corner00] >> 8, heightShade[tileX][tileY] - shadowLevels[tileX][tileY]));
                    if (quad.blendColor != 0) {
                        quad.colorA |= 255 - (heightShade[tileX][tileY] - shadowLevels[tileX][tileY]) << 25;
                    }
                    int shade10;
                    if (vertexDepths != null && maxDepth != 0) {
                        shade10 = 255 * vertexDepths[corner10] / maxDepth;
                        if (shade10 < 0) {
                            shade10 = 0;
                        } else if (shade10 > 255) {
                            shade10 = 255;
                        }
                    } else {
                        shade10 = 0;
                    }
                    quad.colorB = ColorMixer.mix(shade10, mixColor, 16711680, shadeChannels(colors[corner10] >> 8, heightShade[tileX + 1][tileY] - shadowLevels[tileX + 1][tileY]));
                    if (quad.blendColor != 0) {
                        quad.colorB |= 255 - (heightShade[tileX + 1][tileY] - shadowLevels[tileX + 1][tileY]) << 25;
                    }
                    int shade11;
                    if (vertexDepths != null && maxDepth != 0) {
                        shade11 = 255 * vertexDepths[corner11] / maxDepth;
                        if (shade11 < 0) {
                            shade11 = 0;
                        } else if (shade11 > 255) {
                            shade11 = 255;
                        }
                    } else {
                        shade11 = 0;
                    }
                    quad.colorC = ColorMixer.mix(shade11, mixColor, 16711680, shadeChannels(colors[corner11] >> 8, heightShade[tileX + 1][tileY + 1] - shadowLevels[tileX + 1][tileY + 1]));
                    if (quad.blendColor != 0) {
                        quad.colorC |= 255 - (heightShade[tileX + 1][tileY + 1] - shadowLevels[tileX + 1][tileY + 1]) << 25;
                    }
                    int shade01;
                    if (vertexDepths != null && maxDepth != 0) {
                        shade01 = 255 * vertexDepths[corner01] / maxDepth;
                        if (shade01 < 0) {
                            shade01 = 0;
                        } else if (shade01 > 255) {
                            shade01 = 255;
                        }
                    } else {
                        shade01 = 0;
                    }
                    quad.colorD = ColorMixer.mix(shade01, mixColor, 16711680, shadeChannels(colors[corner01] >> 8, heightShade[tileX][tileY + 1] - shadowLevels[tileX][tileY + 1]));
                    if (quad.blendColor != 0) {
                        quad.colorD |= 255 - (heightShade[tileX][tileY + 1] - shadowLevels[tileX][tileY + 1]) << 25;
                    }
                    quad.textureId = -1;
                }
                // Raw corner depths for the underwater sinking in drawQuadTile: shadeA is corner
                // (0, 0), shadeB (1, 0), shadeC (1, 1) and shadeD (0, 1).
                if (vertexDepths != null) {
                    quad.shadeC = (short) vertexDepths[corner11];
                    quad.shadeD = (short) vertexDepths[corner01];
                    quad.shadeB = (short) vertexDepths[corner10];
                    quad.shadeA = (short) vertexDepths[corner00];
                }
                quadTiles[tileX][tileY] = quad;
                return;
            }
            // Flat tile for everything that failed the quad test. Light is worked out per vertex
            // exactly as for mesh tiles.
            TriangleTile flat = new TriangleTile();
            flat.vertexCount = (short) vertexX.length;
            flat.faceCount = (short) (vertexX.length / 3);
            flat.xOffsets = new short[flat.vertexCount];
            flat.yOffsets = new short[flat.vertexCount];
            flat.zOffsets = new short[flat.vertexCount];
            flat.vertexColors = new int[flat.vertexCount];
            if (vertexDepths != null) {
                flat.waterDepths = new short[flat.vertexCount];
            }
            for (int vertex = 0; vertex < flat.vertexCount; vertex++) {
                int localX = vertexX[vertex];
                int localZ = vertexZ[vertex];
                int light;
                if (localX == 0 && localZ == 0) {
                    light = heightShade[tileX][tileY] - shadowLevels[tileX][tileY];
                } else if (localX == 0 && localZ == tileSize) {
                    light = heightShade[tileX][tileY + 1] - shadowLevels[tileX][tileY + 1];
                } else if (localX == tileSize && localZ == tileSize) {
                    light = heightShade[tileX + 1][tileY + 1] - shadowLevels[tileX + 1][tileY + 1];
                } else if (localX == tileSize && localZ == 0) {
                    light = heightShade[tileX + 1][tileY] - shadowLevels[tileX + 1][tileY];
                } else {
                    int top = (heightShade[tileX][tileY] - shadowLevels[tileX][tileY]) * (tileSize - localX) + (heightShade[tileX + 1][tileY] - shadowLevels[tileX + 1][tileY]) * localX;
                    int bottom = (heightShade[tileX][tileY + 1] - shadowLevels[tileX][tileY + 1]) * (tileSize - localX) + (heightShade[tileX + 1][tileY + 1] - shadowLevels[tileX + 1][tileY + 1]) * localX;
                    light = top * (tileSize - localZ) + bottom * localZ >> 2 * tileShift;
                }
                int worldX = (tileX << tileShift) + localX;
                int worldZ = (tileY << tileShift) + localZ;
                flat.xOffsets[vertex] = (short) localX;
                flat.zOffsets[vertex] = (short) localZ;
                flat.yOffsets[vertex] = (short) (heightAt(worldX, worldZ, 77) + (vertexY != null ? vertexY[vertex] : 0));
                if (light < 0) {
                    light = 0;
                }
                // A colourless vertex with blend colours keeps only light << 25, which
                // drawMeshRegion turns into the blend alpha.
                if (colors[vertex] == 0) {
                    if (blendColors != null) {
                        flat.vertexColors[vertex] = light << 25;
                    } else {
                        flat.vertexColors[vertex] = 0;
                    }
                } else {
                    int depthShade = 0;
                    if (vertexDepths != null) {
                        short depth = flat.waterDepths[vertex] = (short) vertexDepths[vertex];
                        if (maxDepth != 0) {
                            depthShade = 255 * depth / maxDepth;
                            if (depthShade < 0) {
                                depthShade = 0;
                            } else if (depthShade > 255) {
                                depthShade = 255;
                            }
                        }
                    }
                    // Colour is baked as for mesh vertices but without an alpha mask. With blend
                    // colours, light << 25 is ORed into the top bits.
                    flat.vertexColors[vertex] = ColorMixer.mix(depthShade, mixColor, 16711680, shadeChannels(colors[vertex] >> 8, light));
                    if (blendColors != null) {
                        flat.vertexColors[vertex] |= light << 25;
                    }
                }
            }
            boolean textured = false;
            // The tile counts as textured if the first vertex of any face has a visible texture.
            for (int face = 0; face < flat.faceCount; face++) {
                if (textureIds[face * 3] != -1 && !scene.graphics.getDefinition(textureIds[face * 3], -90).hidden) {
                    textured = true;
                }
            }
            if (blendColors != null) {
                flat.faceBlendColors = new int[flat.faceCount];
            }
            if (textured) {
                flat.faceTextures = new short[flat.faceCount];
                flat.faceTextureScales = new short[flat.faceCount];
            }
            for (int face = 0; face < flat.faceCount; face++) {
                int first = face * 3;
                // Each face's blend colour comes from its first vertex, stored as bare RGB.
                if (blendColors != null && blendColors[first] != 0) {
                    flat.faceBlendColors[face] = blendColors[first] >> 8;
                }
                // A face is textured only when all three of its vertices have visible textures; it
                // then takes the third vertex's texture id with the first vertex's scale.
                // Otherwise, each vertex that has a visible texture gets that texture's
                // averageColor from ColorTables.colorTable, replacing its baked colour, and the
                // face stores -1.
                if (textured) {
                    int second = first + 1;
                    int third = second + 1;
                    boolean anyTextured = false;
                    boolean allTextured = true;
                    int texture0 = textureIds[first];
                    if (texture0 != -1 && !scene.graphics.getDefinition(texture0, -114).hidden) {
                        anyTextured = true;
                    } else {
                        allTextured = false;
                    }
                    int texture1 = textureIds[second];
                    if (texture1 != -1 && !scene.graphics.getDefinition(texture1, -55).hidden) {
                        anyTextured = true;
                    } else {
                        allTextured = false;
                    }
                    int texture2 = textureIds[third];
                    if (texture2 != -1 && !scene.graphics.getDefinition(texture2, -63).hidden) {
                        anyTextured = true;
                    } else {
                        allTextured = false;
                    }
                    if (allTextured) {
                        flat.faceTextures[face] = (short) texture2;
                        flat.faceTextureScales[face] = (short) textureScales[first];
                    } else {
                        // partly textured faces fall back to each texture's average colour
                        if (anyTextured) {
                            int fallback0 = textureIds[first];
                            if (fallback0 != -1 && !scene.graphics.getDefinition(fallback0, -68).hidden) {
                                flat.vertexColors[first] = ColorTables.colorTable[WorldInitializer.encodeShort(-594362713, scene.graphics.getDefinition(fallback0, -103).averageColor & 0xffff) & 0xffff];
                            }
                            int fallback1 = textureIds[second];
                            if (fallback1 != -1 && !scene.graphics.getDefinition(fallback1, -91).hidden) {
                                flat.vertexColors[second] = ColorTables.colorTable[WorldInitializer.encodeShort(-594362713, scene.graphics.getDefinition(fallback1, -43).averageColor & 0xffff) & 0xffff];
                            }
                            int fallback2 = textureIds[third];
                            if (fallback2 != -1 && !scene.graphics.getDefinition(fallback2, -92).hidden) {
                                flat.vertexColors[third] = ColorTables.colorTable[WorldInitializer.encodeShort(-594362713, scene.graphics.getDefinition(fallback2, -87).averageColor & 0xffff) & 0xffff];
                            }
                        }
                        flat.faceTextures[face] = -1;
                    }
                }
            }
            flatTiles[tileX][tileY] = flat;
            return;
        }
    }

    /**
     * Draws the masked window around (tileX, tileY) with true perspective. The window and bounds
     * rules match the seven-argument drawLayerTiles.
     */
    final void drawLayerTiles(int tileX, int tileY, int tilesVisible, boolean[][] mask, boolean useFog, int flags) {
        AffineMatrix settings = scene.camera;
        // -1 selects perspective division for this pass and for any later clearTile calls.
        sunLevel = -1;
        lightX2 = settings.m00;
        lightY2 = settings.m01;
        lightX = settings.m02;
        viewOffsetZ = settings.tx;
        lightZ = settings.m10;
        lightZ2 = settings.m11;
        scaleX2 = settings.m12;
        viewOffsetY = settings.ty;
        viewScale = settings.m20;
        scaleY = settings.m21;
        scaleZ = settings.m22;
        viewOffsetX = settings.tz;
        for (int localX = 0; localX < tilesVisible + tilesVisible; localX++) {
            for (int localY = 0; localY < tilesVisible + tilesVisible; localY++) {
                if (mask[localX][localY]) {
                    int tileX_ = tileX - tilesVisible + localX;
                    int tileY_ = tileY - tilesVisible + localY;
                    if (tileX_ >= 0 && tileX_ < width && tileY_ >= 0 && tileY_ < length) {
                        drawTileLayers(tileX_, tileY_, flags);
                    }
                }
            }
        }
    }

    /**
     * Computes per-corner light from the height map and the scene's light direction; label is
     * passed only to the superclass.
     */
    TerrainTileRenderer(SoftwareRenderer scene, int level, int renderFlags, int width, int height, int[][] label, int[][] heights, int heightScale) {
        super(width, height, heightScale, label);
        this.scene = scene;
        this.renderFlags = renderFlags;
        heightShade = new byte[width + 1][height + 1];
        // Ambient part of every inner corner's light.
        int baseShadeSamples = this.scene.ambientIntensity >> 9;
        for (int tileY = 1; tileY < height; tileY++) {
            for (int tileX = 1; tileX < width; tileX++) {
                int brightness = baseShadeSamples;
                // Slopes come from central differences across the corner's neighbours, which is
                // why corners in the outer rows and columns are skipped.
                int slopeX = heights[tileX + 1][tileY] - heights[tileX - 1][tileY];
                int slopeZ = heights[tileX][tileY + 1] - heights[tileX][tileY - 1];
                // Length term sqrt(slopeX² + 512 × heightScale + slopeZ²). On level ground with
                // heightScale 8 it is sqrt(4096) = 64, giving a normal of (0, -64, 0). heightScale
                // must keep this above zero on level ground, or the divisions below throw
                // ArithmeticException.
                int denom = (int) Math.sqrt(slopeX * slopeX + 512 * heightScale + slopeZ * slopeZ);
                int normalX = (slopeX << 8) / denom;
                int normalY = -512 * heightScale / denom;
                int normalZ = (slopeZ << 8) / denom;
                // Light is the ambient term plus the light-direction dot product shifted down 17,
                // with the sum then halved: ambient 100 and a dot term of 40 give 70.
                int shade = brightness + (this.scene.lightDirX * normalX + this.scene.lightDirY * normalY + this.scene.lightDirZ * normalZ >> 17) >> 1;
                // Clamped to 2..126, so the shade fits a positive byte.
                if (shade < 2) {
                    shade = 2;
                } else if (shade > 126) {
                    shade = 126;
                }
                heightShade[tileX][tileY] = (byte) shade;
            }
        }
        // Shadows start at 0 everywhere and grow only through applyShadow.
        shadowLevels = new byte[width + 1][height + 1];
    }

    /**
     * Keeps the largest shadow applied to a corner; smaller or equal values leave it as it is.
     * Values above 127 wrap negative in the byte cast. A shadow must be applied before the tiles
     * touching that corner are built, since building bakes the light.
     */
    final void applyShadow(int x, int y, int height) {
        if (shadowLevels[x][y] < height) {
            shadowLevels[x][y] = (byte) height;
        }
    }
}
