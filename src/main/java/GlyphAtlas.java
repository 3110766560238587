/*
 * Packs 256 glyph bitmaps into one square texture laid out as a 16 by 16 grid of equal cells, and
 * builds a vertex buffer holding one textured quad per glyph. The constructor does all packing and
 * uploading once; drawGlyph then draws a single character by reusing the sprite, vertexBuffer and
 * renderContext it left behind. Glyphs are stored either as a coverage mask, which drawGlyph tints
 * with a constant colour, or as full colour pixels taken from each glyph's palette. Each quad sits
 * at the glyph's own offsets around the origin, so every draw moves it into place with a model
 * translation.
 */
import jaclib.memory.Buffer;
import jaclib.memory.Stream;

final class GlyphAtlas extends BaseRenderer {

    /**
     * Atlas texture built by the constructor; drawGlyph binds it with slot 0 before drawing.
     */
    private CachedSprite sprite;

    /**
     * Holds 1024 vertices, four per glyph in glyph order, each five floats (x, y, z, u, v); the
     * glyph for character c starts at vertex c * 4.
     */
    private BufferSource vertexBuffer;

    /**
     * True when the atlas holds only coverage, so drawGlyph always colours it through the
     * constant-colour combine path; false for palette-coloured atlases, which take that path only
     * when forceAlpha is set.
     */
    private boolean alphaEnabled;

    private RenderContext renderContext;

    final void drawMasked(final char character, final int x, int y, int color, boolean forceAlpha, RenderState state, int width, int height) {
    }

    /**
     * Draws the quad of character with its offsets added to (x, y). The character must be 0 to
     * 255, since the buffer holds only 256 quads.
     */
    final void drawGlyph(final char character, final int x, final int y, final int color, final boolean forceAlpha) {
        renderContext.resetState(-19229);
        renderContext.bindTexture(0, this.sprite);
        // Without a mask atlas or forceAlpha, the texture colours are used as they are; otherwise
        // color becomes the constant colour that the combiner mixes in, which tints mask glyphs.
        if (!this.alphaEnabled && !forceAlpha) {
            this.renderContext.setCombineModes(22228, ModelBuffers.sharedCache, ModelBuffers.sharedCache);
        } else {
            renderContext.setCombineModes(22228, ArchiveSource2.active, ModelBuffers.sharedCache);
            renderContext.setCombineSource(119, 0, MidiPlayer.sharedTable);
            renderContext.setConstantColor(color, Integer.MAX_VALUE);
        }
        // The quads were built around the origin, so this translation alone places the glyph; e.g.
        // x 100 and y 40 put a glyph with offsetX 1 and offsetY -9 at 101, 31.
        renderContext.getModelMatrix((byte) -57).setTranslation(x, y, 0);
        renderContext.applyTransform(true);
        renderContext.bindVertexBuffer(false, vertexBuffer, 0);
        renderContext.setVertexLayout((byte) 97, renderContext.glyphVertexLayout);
        // Starts at vertex character * 4 (e.g. 'A', code 65, starts at vertex 260) and draws 2
        // primitives from that glyph's four vertices.
        renderContext.drawPrimitives((byte) -93, character * 4, 2, ProtocolSession.stateMap);
        // Undoes the combine source change made by the tinted branch, so later draws do not
        // inherit it.
        if (this.alphaEnabled || forceAlpha) {
            renderContext.setCombineSource(125, 0, ResourceIndex.keyMap);
        }
    }

    /**
     * glyphs must hold at least 256 non-null entries indexed by character code; alphaOnly chooses
     * a one-byte coverage atlas over a full-colour one.
     */
    GlyphAtlas(final RenderContext context, final GlyphFont font, final CacheEntry[] glyphs, final boolean alphaOnly) {
        super(context, font);
        this.renderContext = context;
        // Cells are square and sized by the largest width or height of any glyph, so every glyph
        // fits its cell; e.g. glyphs up to 9 wide and 12 tall give 12-pixel cells and a 192 by 192
        // atlas.
        int maxSize = 0;
        for (int i = 0; i < 256; ++i) {
            final CacheEntry glyph = glyphs[i];
            if (glyph.height > maxSize) {
                maxSize = glyph.height;
            }
            if (glyph.width > maxSize) {
                maxSize = glyph.width;
            }
        }
        // 16 x 16 grid of glyph cells
        int atlasSize = maxSize * 16;
        if (alphaOnly) {
            final byte[] pixels = new byte[atlasSize * atlasSize];
            for (int k = 0; k < 256; ++k) {
                final CacheEntry glyph = glyphs[k];
                final int rows = glyph.height;
                final int cols = glyph.width;
                final int cellX = k % 16 * maxSize;
                // Glyph k goes to column k % 16 and row k / 16 of the grid; with 12-pixel cells in
                // a 192-pixel atlas, glyph 17 starts at 1 * 12 * 192 + 12 = 2316.
                int pos = k / 16 * maxSize * atlasSize + cellX;
                int srcPos = 0;
                if (glyph.alpha == null) {
                    final byte[] indices = glyph.pixels;
                    for (int row = 0; row < rows; ++row) {
                        for (int col = 0; col < cols; ++col) {
                            // Without an alpha channel, any nonzero palette index counts as fully
                            // covered (byte 0xFF) and index 0 counts as empty.
                            pixels[pos++] = (byte) ((indices[srcPos++] == 0) ? 0 : -1);
                        }
                        // Skips the rest of the atlas row so that pos lands at the start of this
                        // glyph's next row in the same cell.
                        pos += atlasSize - cols;
                    }
                } else {
                    final byte[] alpha = glyph.alpha;
                    for (int row2 = 0; row2 < rows; ++row2) {
                        for (int col2 = 0; col2 < cols; ++col2) {
                            pixels[pos++] = alpha[srcPos++];
                        }
                        pos += atlasSize - cols;
                    }
                }
            }
            // When the context lacks the single-channel format, each coverage byte becomes the top
            // byte of an ARGB pixel with zero colour bits; e.g. byte 0xFF gives 0xFF000000.
            if (!context.isFormatSupported(true, StateFlag.ALT_FLAG_ONE, GlLoader.renderPool)) {
                final int[] argb = new int[pixels.length];
                for (int idx = 0; idx < pixels.length; ++idx) {
                    argb[idx] = pixels[idx] << 24;
                }
                this.sprite = context.createTexture(false, atlasSize, atlasSize, argb, false);
            } else {
                this.sprite = context.createAlphaTexture(atlasSize, atlasSize, false, 12413, pixels, GlLoader.renderPool);
            }
            this.alphaEnabled = true;
        } else {
            final int[] pixels2 = new int[atlasSize * atlasSize];
            for (int k = 0; k < 256; ++k) {
                final CacheEntry glyph = glyphs[k];
                final int[] palette = glyph.palette;
                final byte[] alpha = glyph.alpha;
                final byte[] indices = glyph.pixels;
                final int rows = glyph.height;
                final int cols = glyph.width;
                final int cellX = k % 16 * maxSize;
                int pos = k / 16 * maxSize * atlasSize + cellX;
                int srcPos = 0;
                if (alpha != null) {
                    for (int row = 0; row < rows; ++row) {
                        for (int col = 0; col < cols; ++col) {
                            // Alpha becomes the top byte and the palette entry fills the rest; &
                            // 0xFF turns the signed index byte into 0..255 for the palette lookup.
                            pixels2[pos++] = (alpha[srcPos] << 24 | palette[indices[srcPos] & 0xFF]);
                            ++srcPos;
                        }
                        pos += atlasSize - cols;
                    }
                } else {
                    for (int row2 = 0; row2 < rows; ++row2) {
                        for (int col2 = 0; col2 < cols; ++col2) {
                            final byte colorIndex;
                            // Index 0 leaves the pixel at its initial 0, fully transparent; any
                            // other index is written fully opaque.
                            if ((colorIndex = indices[srcPos++]) != 0) {
                                pixels2[pos++] = (0xFF000000 | palette[colorIndex & 0xFF]);
                            } else {
                                ++pos;
                            }
                        }
                        pos += atlasSize - cols;
                    }
                }
            }
            this.sprite = context.createTexture(false, atlasSize, atlasSize, pixels2, false);
            this.alphaEnabled = false;
        }
        this.sprite.setFilter((byte) -96, CameraPath.pathCache);
        this.vertexBuffer = context.createVertexBuffer(0, false);
        // 20480 bytes is 256 glyphs times 4 vertices times 20 bytes, and the last argument is that
        // 20-byte stride of five 4-byte floats.
        this.vertexBuffer.allocate(20480, -32754, 4 * 5);
        // Tries at most four times: a null lock skips to the next attempt, and a failed unlock
        // starts the whole fill again.
        for (int attempt = 0; attempt < 4; ++attempt) {
            final Buffer buffer;
            if ((buffer = this.vertexBuffer.lock(true, false)) != null) {
                final Stream stream = this.renderContext.openStream(0, buffer);
                // Per-pixel factors that turn atlas pixel positions into texture coordinates, as
                // the sprite reports them for the full atlas size.
                final float scaleU = this.sprite.toTexCoordS(atlasSize, false) / atlasSize;
                final float scaleV = this.sprite.toTexCoordT(20490, atlasSize) / atlasSize;
                for (int glyphIndex = 0; glyphIndex < 256; ++glyphIndex) {
                    final CacheEntry glyph = glyphs[glyphIndex];
                    final int rows = glyph.height;
                    final int cols = glyph.width;
                    final int offsetY = glyph.offsetY;
                    final int offsetX = glyph.offsetX;
                    final float cellX = glyphIndex % 16 * maxSize;
                    final float cellY = glyphIndex / 16 * maxSize;
                    final float u0 = cellX * scaleU;
                    final float v0 = cellY * scaleV;
                    final float u1 = (cellX + cols) * scaleU;
                    final float v1 = (cellY + rows) * scaleV;
                    // Both branches write the same 20 floats, the corners (x0,y0), (x0,y1),
                    // (x1,y1), (x1,y0), each with its matching atlas coordinates; Stream.b() only
                    // picks which write method is used.
                    if (Stream.b()) {
                        stream.a((float) offsetX);
                        stream.a((float) offsetY);
                        stream.a(0.0f);
                        stream.a(u0);
                        stream.a(v0);
                        stream.a((float) offsetX);
                        stream.a((float) (offsetY + rows));
                        stream.a(0.0f);
                        stream.a(u0);
                        stream.a(v1);
                        stream.a((float) (offsetX + cols));
                        stream.a((float) (offsetY + rows));
                        stream.a(0.0f);
                        stream.a(u1);
                        stream.a(v1);
                        stream.a((float) (offsetX + cols));
                        stream.a((float) offsetY);
                        stream.a(0.0f);
                        stream.a(u1);
                        stream.a(v0);
                    } else {
                        stream.b((float) offsetX);
                        stream.b((float) offsetY);
                        stream.b(0.0f);
                        stream.b(u0);
                        stream.b(v0);
                        stream.b((float) offsetX);
                        stream.b((float) (offsetY + rows));
                        stream.b(0.0f);
                        stream.b(u0);
                        stream.b(v1);
                        stream.b((float) (offsetX + cols));
                        stream.b((float) (offsetY + rows));
                        stream.b(0.0f);
                        stream.b(u1);
                        stream.b(v1);
                        stream.b((float) (offsetX + cols));
                        stream.b((float) offsetY);
                        stream.b(0.0f);
                        stream.b(u1);
                        stream.b(v0);
                    }
                }
                // Finishes the stream before the buffer is unlocked; a successful unlock ends the
                // constructor with the buffer filled.
                stream.a();
                if (this.vertexBuffer.unlock(6544)) {
                    return;
                }
                continue;
            }
        }
    }
}
