/*
 * Keeps a byte raster of terrain, framed by a one-pixel border and split into square tiles 128
 * pixels on a side, and draws those tiles through a RenderContext. The constructor sizes the
 * raster and tile grid from the TerrainChunk and the renderer's scale shift. initTiles must then
 * fill the tile array before renderMasked or markDirtyTiles can reach any tile. The two blit
 * methods clip a TriangleRasterizer3 image into the raster and flag the tiles they touched as
 * dirty. renderMasked picks tiles whose cells are set in a square mask and submits their face
 * indices, and isTileVisible clips the same way before asking CollisionMap about the covered area.
 */
import jaclib.memory.Buffer;
import jaclib.memory.Stream;

import java.io.FileOutputStream;

final class TileRenderer3
{

    /**
     * Tile counts across and down, set in the constructor by shifting the grid size right by
     * tileShift, so a partial tile at the far edge is dropped.
     */
    private int	 columns;
    private int	 rows;
    /**
     * Log2 of the grid cells per tile side, chosen so one tile spans 128 raster pixels.
     */
    private int	 tileShift;
    /**
     * Call counters, each incremented on entry to one method of this class.
     */
    static int	 blitCount	= 0;
    static int	 initCalls	= 0;
    static int	 clipCount	= 0;
    static int	 drawCalls	= 0;
    static int	 stringCount	= 0;
    static int	 hitTestCount	= 0;
    static int	 initCount	= 0;
    static int	 sentinel	= -1;
    /**
     * Raster of paddedWidth rows of stride bytes. The clipping in the blit methods never writes
     * row 0, the last row, column 0 or the last column.
     */
    byte[]	 pixels;
    /**
     * Row count of the raster despite the name: the scaled grid length plus two border rows.
     */
    private int	 paddedWidth;
    /**
     * Bytes per raster row: the scaled grid width plus two border columns. Pixel (x, y) is at
     * offset x + y * stride.
     */
    int		 stride;
    /**
     * Indexed [column][row]. Slots are null until initTiles creates tiles, and stay null for tiles
     * that had no content.
     */
    private TileRenderer[][] tiles;

    private RenderContext renderer;
    private TerrainChunk  grid;

    static WidgetDefaults tileCache				     = new WidgetDefaults(28, 2);
    static ScratchBuffer  archive				     = new ScratchBuffer("WTI", "office", "_wti", 5);
    /**
     * Filled once by the static block below and nulled by releaseResources.
     */
    static int[]	  crcTable				     = new int[256];

    static WidgetDefaults	  sharedState				     = null;

    // CRC-32 lookup table (reflected polynomial 0xedb88320)
    static
    {
        // Trace for i = 128: the first seven steps only shift, leaving 1, and the eighth step
        // gives 0 ^ 0xedb88320, so crcTable[128] = 0xedb88320.
        for (int i = 0; i < 256; i++)
        {
            int crc = i;
            for (int j = 0; j < 8; j++)
            {
                if ((crc & 1) == 1)
                {
                    crc = crc >>> 1 ^ 0xedb88320;
                }
                else
                {
                    crc >>>= 1;
                }
            }
            crcTable[i] = crc;
        }
    }

    /**
     * Nulls the static caches, the CRC table and the log stream. The argument is not read.
     */
    public static void releaseResources(int unused)
    {
        archive	   = null;
        tileCache  = null;
        crcTable   = null;
        logStream  = null;
        sharedState = null;
    }

    static FileOutputStream logStream = null;

    // Replaces every occurrence of target in text with replacement
    static final String replaceAll(String replacement, String target, byte check, String text)
    {
        // A check other than 22 releases the static resources first, and the replacement still
        // runs.
        if (check != 22)
        {
            releaseResources(-82);
        }

        stringCount++;

        int index = text.indexOf(target);
        while (index != -1)
        {
            // Each match rebuilds the whole string, so the cost grows with the number of matches.
            text = new StringBuffer(String.valueOf(text.substring(0, index))).append(replacement)
                    .append(text.substring(index + target.length())).toString();
            // The search resumes just past the inserted replacement, so a replacement that
            // contains target is not rescanned. For example, "aXb" with target "X" and replacement
            // "XX" yields "aXXb" after one pass.
            index = text.indexOf(target, index + replacement.length());
        }
        return text;
    }

    /**
     * Allocates the tile grid. With deferred true every slot stays null. Otherwise each slot gets
     * a TileRenderer whose pixel origin is (col*128 + 1, row*128 + 1), skipping the border. Tiles
     * with count 0 are discarded so later loops skip them.
     */
    final void initTiles(boolean deferred)
    {
        try
        {
            initCalls++;

            this.tiles = new TileRenderer[this.columns][this.rows];
            if (deferred)
            {
                return;
            }

            for (int row = 0; row < this.rows; row++)
            {
                for (int col = 0; col < this.columns; col++)
                {
                    this.tiles[col][row] = new TileRenderer(this.renderer, this, this.grid, col, row, this.tileShift,
                                                            col * 128 + 1, 1 + row * 128);
                    if (this.tiles[col][row].count == 0)
                    {
                        this.tiles[col][row] = null;
                    }
                }
            }
        }
        catch (RuntimeException e)
        {
            // Runtime failures are rethrown through ErrorWrapper with the method tag and argument
            // values. Every method here does the same.
            throw ErrorWrapper.wrap(e, new StringBuffer("jaa.F(").append(deferred).append(')').toString());
        }
    }

    /**
     * The mask is a square of side 2*radius + 1. Entry [a][b] covers cell (zLevel - radius + a,
     * originY - radius + b), where the first coordinate runs along a tile's first array index.
     */
    final void renderMasked(boolean[][] mask, boolean wireframe, int radius,
                            int zLevel, int token, int originY)
    {
        try
        {
            initCount++;

            this.renderer.setState(16544, false);
            this.renderer.setState((byte) 54, false);
            if (token != 23749)
            {
                drawEdgeClippedV(-48, -106, null, -71);
            }
            this.renderer.setMode(-57, 1);
            // The token 23749 passes 0 here.
            this.renderer.setBlend(token - 23749, 1);
            this.renderer.configure(false, -2, 27016, false);

            // Maps tile-local units back to a unit scale. For example, zoom 2 gives 1/256.
            float scale = 1.0F / (this.renderer.zoom * 128);

            if (wireframe)
            {
                // Variable names are crossed: col counts to rows and row counts to columns, and
                // tiles are read as tiles[row][col]. So row is the first array index throughout
                // both branches.
                for (int col = 0; col < this.rows; col++)
                {
                    int x0 = col << this.tileShift;
                    int x1 = col + 1 << this.tileShift;

                    for (int row = 0; row < this.columns; row++)
                    {

                        if (this.tiles[row][col] == null)
                        {
                            continue;
                        }

                        int y0 = row << this.tileShift;
                        int y1 = row + 1 << this.tileShift;

                        // The label lets the first masked cell end the scan, so each tile is drawn
                        // at most once per call.
                        scan:
                        for (int x = y0; x < y1; x++)
                        {

                            if (x - zLevel < -radius || x - zLevel > radius)
                            {
                                continue;
                            }

                            for (int y = x0; y < x1; y++)
                            {

                                if (y - originY < -radius || y - originY > radius)
                                {
                                    continue;
                                }

                                // Trace with zLevel 50, radius 10 and x = 45: the first mask index
                                // is 45 - 40 = 5.
                                if (mask[x - (zLevel - radius)][y - (originY - radius)])
                                {
                                    TransformMatrix vertex = this.renderer.newVertex(token ^ 0x5cc6);
                                    vertex.scale(scale, scale, 1.0F, (byte) -89);
                                    // Shifts by the tile indices, which are negated, so each tile
                                    // draws with its own transform.
                                    vertex.translate(-row, -col, 0);
                                    this.renderer.applyPreset((byte) 72, BufferSlot.indices);
                                    this.tiles[row][col].updateLayer(31);
                                    break scan;
                                }
                            }
                        }
                    }
                }

                this.renderer.finish((byte) 86);

            }
            else
            {
                for (int col = 0; col < this.rows; col++)
                {
                    int x0 = col << this.tileShift;
                    int x1 = col + 1 << this.tileShift;

                    for (int row = 0; row < this.columns; row++)
                    {
                        TileRenderer tile = this.tiles[row][col];
                        if (tile == null)
                        {
                            continue;
                        }

                        // Capacity is three indices per counted item of the tile. If the lock
                        // returns no buffer, the tile is skipped for this call.
                        ChunkReader chunk = this.renderer.openChunk(2, tile.count * 3);
                        Buffer	buf   = chunk.lock(-120, true);
                        if (buf == null)
                        {
                            continue;
                        }

                        // Indices go into the locked buffer through this stream until stream.a()
                        // closes it below.
                        Stream stream = this.renderer.openStream(0, buf);

                        int count = 0;
                        int y0    = row << this.tileShift;
                        int y1    = row + 1 << this.tileShift;

                        for (int x = x0; x < x1; x++)
                        {

                            if (x - originY < -radius || x - originY > radius)
                            {
                                continue;
                            }

                            // Row-major cell index into the grid: x picks the row of width
                            // grid.width and y0 the first column. idx then advances with y.
                            int	    idx = y0 + grid.width * x;
                            short[] codes;

                            for (int y = y0; y < y1; y++, idx++)
                            {

                                if (y - zLevel < -radius || y - zLevel > radius)
                                {
                                    continue;
                                }

                                if (mask[y - (zLevel - radius)][x - (originY - radius)])
                                {
			       codes = this.grid.tileFaceIndices[idx];
                                    if (codes != null)
                                    {
                                        // Stream.b() selects whether the indices are written with
                                        // a or with e. Masking with 0xffff turns the signed short
                                        // into 0..65535, so -1 is written as 65535.
                                        if (Stream.b())
                                        {
                                            for (int i = 0; i < codes.length; i++)
                                            {
                                                stream.a(codes[i] & 0xffff);
                                                count++;
                                            }

                                        }
                                        else
                                        {
                                            for (int i = 0; i < codes.length; i++)
                                            {
                                                stream.e(codes[i] & 0xffff);
                                                count++;
                                            }

                                        }

                                    }

                                }

                            }

                        }

                        stream.a();

                        // Draws only if unlock succeeds and at least one index was written.
                        // processFrame gets groups of three, so 12 indices become 4.
                        if (chunk.unlock(18579) && count > 0)
                        {
                            TransformMatrix vertex = this.renderer.newVertex(3);
                            vertex.scale(scale, scale, 1.0F, (byte) -89);
                            vertex.translate(-row, -col, 0);
                            this.renderer.applyPreset((byte) 61, BufferSlot.indices);
                            tile.processFrame(chunk, count / 3, token ^ 0x5cc5);
                        }

                    }

                }

                // Both branches end with the same finish call after all tiles are submitted.
                this.renderer.finish((byte) 86);
            }
        }
        catch (RuntimeException e)
        {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("jaa.A(").append(mask != null ? "{...}" : "null").append(',').append(wireframe)
                    .append(',').append(radius).append(',').append(zLevel).append(',').append(token).append(',')
                    .append(originY).append(')').toString());
        }
    }

    /**
     * Scaled size example: grid width 64, tileSize 128 and scaleShift 2 give stride (8192 >> 2) +
     * 2 = 2050.
     */
    TileRenderer3(RenderContext renderer, TerrainChunk grid)
    {
        try
        {
            this.renderer   = renderer;
            this.grid	= grid;
            this.stride	= (this.grid.width * this.grid.tileSize >> this.renderer.scaleShift) + 2;
            this.paddedWidth   = 2 - -(this.grid.length * this.grid.tileSize >> this.renderer.scaleShift);
            this.pixels	   = new byte[this.paddedWidth * this.stride];
            // Cells per tile are 1 << tileShift. If tileSize is 1 << grid.tileShift, each cell is
            // 2^(grid.tileShift - scaleShift) pixels. For example, grid.tileShift 7 and scaleShift
            // 2 give tileShift 2: four cells of 32 pixels, which is 128.
            this.tileShift	   = -this.grid.tileShift + this.renderer.scaleShift + 7;
            this.columns	   = this.grid.width >> this.tileShift;
            this.rows	   = this.grid.length >> this.tileShift;
        }
        catch (RuntimeException e)
        {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("jaa.<init>(").append(renderer != null ? "{...}" : "null").append(',')
                    .append(grid != null ? "{...}" : "null").append(')').toString());
        }
    }

    // Flags every tile (128 units wide) overlapping the given region as dirty
    private final void markDirtyTiles(int width, int tag, int x, int y, int extent)
    {
        try
        {
            clipCount++;

            if (this.tiles == null)
            {
                return;
            }

            // Coordinates include the one-pixel border, so 1 is subtracted before dividing by 128.
            // The max bounds use the last covered pixel. For example, x = 100 and width = 40 give
            // tiles 99>>7 = 0 through 138>>7 = 1.
            int frustMinX = -1 + x >> 7;
            int frustMaxX = -1 + (-1 + (x - -width)) >> 7;
            int frustMinY = -1 + y >> 7;
            int frustMaxY = y + (-1 + extent - 1) >> 7;

            if (tag != 18707)
            {
                drawEdgeClippedH(null, 60, 80, 112);
            }

            for (int i = frustMinX; i <= frustMaxX; i++)
            {
                TileRenderer[] tileRow = this.tiles[i];
                for (int j = frustMinY; j <= frustMaxY; j++)
                {
                    if (tileRow[j] != null)
                    {
		        tileRow[j].dirty = true;
                    }
                }
            }
        }
        catch (RuntimeException e)
        {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("jaa.D(").append(width).append(',').append(tag).append(',').append(x).append(',')
                    .append(y).append(',').append(extent).append(')').toString());
        }
    }

    final void drawEdgeClippedH(Loader2 source, int alpha, int x, int y)
    {
        try
        {
            blitCount++;

            TriangleRasterizer3 rasterizer = (TriangleRasterizer3) source;

            // The extra 1 skips the border column and row. The rasterizer's originX and baseLevel
            // offset where its image lands.
            x += 1 + rasterizer.originX;
            y += 1 + rasterizer.baseLevel;

            int baseOffset = x + stride * y;
            int srcOffset  = 0;
            int height     = rasterizer.spanLength;
            int width      = rasterizer.rowStride;
            if (alpha != 256)
            {
                this.grid = null;
            }
            // Destination bytes skipped after each copied row so the next row starts one stride
            // lower.
            int gap	       = -width + stride;
            int srcSkip    = 0;

            // Top clip: rows above row 1 are dropped from both source and destination. For
            // example, y = -2 gives clip 3, so copying starts at source row 3 and raster row 1.
            if (y <= 0)
            {
                int clip   = 1 + -y;
                srcOffset  += clip * width;
                baseOffset += clip * stride;
                y	    = 1;
                height -= clip;
            }

            // Bottom clip keeps the last written row at paddedWidth - 2. For example, paddedWidth
            // 258, y 250 and height 10 give clip 3, so rows 250..256 are written.
            if (y + height >= this.paddedWidth)
            {
                int clip = 1 + (y - (-height + this.paddedWidth));
                height -= clip;
            }

            // Left clip: clipped columns are added to both skips so each row still lines up, and
            // width shrinks to match.
            if (x <= 0)
            {
                int clip = 1 - x;
                gap	+= clip;
                srcOffset += clip;
                srcSkip += clip;
                baseOffset += clip;
                x	= 1;
                width -= clip;
            }

            // ~a >= ~b holds exactly when a <= b, so this tests stride <= x + width. The clip
            // keeps the last written column at stride - 2.
            if (~this.stride >= ~(x + width))
            {
                int clip = -this.stride + (x + width + 1);
                width -= clip;
                gap	+= clip;
                srcSkip	    += clip;
            }

            // ~width >= -1 means width <= 0. A fully clipped image writes nothing and marks no
            // tile.
            if (~width >= -1 || height <= 0)
            {
                return;
            }

            PingWorker.addBytes(srcOffset, height, rasterizer.pixels, this.pixels, width, gap, srcSkip, 0, baseOffset);
            // Marks every tile the clipped rectangle touched. Tag 18707 keeps markDirtyTiles on
            // its normal path.
            markDirtyTiles(width, 18707, x, y, height);
        }
        catch (RuntimeException e)
        {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("jaa.H(").append(source != null ? "{...}" : "null").append(',').append(alpha)
                    .append(',').append(x).append(',').append(y).append(')').toString());
        }
    }

    /**
     * Same clipping as drawEdgeClippedH, but it writes through Interaction.drawSpan and only when
     * alpha is 19583.
     */
    final void drawEdgeClippedV(int alpha, int x, Loader2 source, int y)
    {
        try
        {
            drawCalls++;

            TriangleRasterizer3 rasterizer = (TriangleRasterizer3) source;

            x += 1 + rasterizer.originX;
            y += 1 + rasterizer.baseLevel;

            int baseOffset = x + stride * y;
            int srcOffset  = 0;
            int height     = rasterizer.spanLength;
            int width      = rasterizer.rowStride;
            int gap	       = stride + -width;
            int srcSkip    = 0;

            // ~y >= -1 is y <= 0, the same top test as in drawEdgeClippedH.
            if (~y >= -1)
            {
                int clip   = 1 - y;
                height -= clip;
                baseOffset  += clip * stride;
                srcOffset += clip * width;
                y	    = 1;
            }

            if (this.paddedWidth <= y - -height)
            {
                int clip = 1 + (y + height - this.paddedWidth);
                height -= clip;
            }

            if (x <= 0)
            {
                int clip = -x + 1;
                srcSkip += clip;
                baseOffset += clip;
                width -= clip;
                gap	+= clip;
                srcOffset += clip;
                x	= 1;
            }

            if (~(width + x) <= ~stride)
            {
                int clip = -stride + (1 + x - -width);
                srcSkip += clip;
                width -= clip;
                gap	+= clip;
            }

            // Any other alpha returns after clipping, having written nothing.
            if (alpha != 19583)
            {
                return;
            }

            // ~height < -1 means height > 0.
            if (width > 0 && ~height < -1)
            {
                Interaction.drawSpan(rasterizer.pixels, height, 3, srcSkip, gap, baseOffset, srcOffset, this.pixels, width);
                // 19583 ^ 0x56c = 0x4c7f ^ 0x056c = 0x4913 = 18707, the tag markDirtyTiles
                // expects.
                markDirtyTiles(width, alpha ^ 0x56c, x, y, height);
            }
        }
        catch (RuntimeException e)
        {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("jaa.G(").append(alpha).append(',').append(x).append(',')
                    .append(source != null ? "{...}" : "null").append(',').append(y).append(')').toString());
        }
    }

    /**
     * Clips the source rectangle exactly as the blit methods do, without tracking source offsets,
     * and returns false when nothing remains.
     */
    final boolean isTileVisible(Loader2 source, int clipCode, int rawY,
                                int rawX)
    {
        try
        {
            hitTestCount++;

            TriangleRasterizer3 rasterizer = (TriangleRasterizer3) source;

            int x	   = rawX + 1 + rasterizer.originX;
            int y	   = rawY + 1 + rasterizer.baseLevel;
            int offset = x + y * this.stride;
            int height = rasterizer.spanLength;
            int width  = rasterizer.rowStride;
            int gap	   = -width + this.stride;

            if (~y >= -1)
            {
                int clip   = 1 - y;
                y	    = 1;
                height -= clip;
                offset += clip * this.stride;
            }

            if (this.paddedWidth <= y - -height)
            {
                int clip = 1 + (y - (-height - -this.paddedWidth));
                height -= clip;
            }

            if (x <= 0)
            {
                int clip = -x + 1;
                gap	+= clip;
                x	= 1;
                width -= clip;
                offset += clip;
            }

            // Tests x + width >= stride, trimming so the last column checked is stride - 2.
            if (~(x + width) <= ~this.stride)
            {
                int clip = -this.stride + (x - (-width - 1));
                gap	+= clip;
                width -= clip;
            }

            if (~width < -1 && height > 0)
            {
                int maxBlocks = 8;
                // The value passed is gap plus stride rows counted as 8 + clipCode. For example,
                // clipCode 0 and gap 10 give 10 + 8 * stride.
                int startX    = gap + this.stride * (maxBlocks + clipCode);
                return CollisionMap.isPathClear(startX, height, offset, clipCode + 57, this.pixels, width, maxBlocks);
            }
            return false;
        }
        catch (RuntimeException e)
        {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("jaa.B(").append(source != null ? "{...}" : "null").append(',').append(clipCode)
                    .append(',').append(rawY).append(',').append(rawX).append(')').toString());
        }
    }
}
