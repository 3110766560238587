/*
 * Draws characters of a 256-glyph font through OpenGL. The constructor packs every glyph into one
 * square texture, either alpha-only or full colour, and compiles one display list per character
 * that draws a textured quad at the glyph's offsets. drawGlyph and drawMasked bind that texture,
 * choose the texture environment from alphaOnly and their flag, translate to the target point and
 * call the character's list. drawMasked also binds a mask texture on a second unit with generated
 * coordinates. Both end with the current matrix at identity, so a caller's transform does not
 * survive a draw.
 */
import jaggl.OpenGL;

final class FontAtlasRenderer extends BaseRenderer {

    /**
     * Set when the atlas holds only alpha; in that case, or when a draw call's flag is true, the
     * draw methods take their first texture-environment branch and restore setTexEnv2 afterwards.
     */
    private boolean alphaOnly;
    /**
     * One display list per character code 0 to 255; list i draws glyph i's quad.
     */
    private DisplayListHandle glyphBatch;
    private GlRenderer context;
    private ScaledTexture atlasTexture;

    /**
     * Packs the 256 glyph bitmaps into a 16x16 atlas texture and builds one
     * display list per character.
     */
    FontAtlasRenderer(GlRenderer context, GlyphFont font, CacheEntry[] entries, boolean alphaAtlas) {
        super(context, font);
        this.context = context;
        // Cell size is the largest width or height among all 256 glyphs, so every glyph fits one
        // square cell of the 16 by 16 grid.
        int length = 0;
        for (int i = 0; i < 256; i++) {
            CacheEntry entry = entries[i];
            if (entry.height > length) {
                length = entry.height;
            }
            if (entry.width > length) {
                length = entry.width;
            }
        }
        // For example, if the widest or tallest glyph is 12 pixels, the atlas is 192 by 192.
        int atlasDimension = length * 16;
        if (alphaAtlas) {
            byte[] alphaPixels = new byte[atlasDimension * atlasDimension];
            for (int glyph = 0; glyph < 256; glyph++) {
                CacheEntry entry = entries[glyph];
                int height = entry.height;
                int width = entry.width;
                int x = glyph % 16 * length;
                // Offset of the cell's top-left texel in the row-major array; with length 12,
                // glyph 37 sits in column 5, row 2, so x = 60 and dst = 24 * 192 + 60 = 4668.
                int dst = (glyph / 16 * length) * atlasDimension + x;
                int index = 0;
                // Without an alpha array the glyph is a palette-index mask: index 0 becomes alpha
                // 0 and any other index full alpha (-1, i.e. 0xFF).
                if (entry.alpha == null) {
                    byte[] indices = entry.pixels;
                    for (int row = 0; row < height; row++) {
                        for (int col = 0; col < width; col++) {
                            alphaPixels[dst++] = (byte) (indices[index++] == 0 ? 0 : -1);
                        }
                        // Skips the rest of the atlas row so dst lands on the same cell column one
                        // row down.
                        dst += atlasDimension - width;
                    }
                } else {
                    byte[] alpha = entry.alpha;
                    for (int row = 0; row < height; row++) {
                        for (int col = 0; col < width; col++) {
                            alphaPixels[dst++] = alpha[index++];
                        }
                        dst += atlasDimension - width;
                    }
                }
            }
            atlasTexture = PacketOpcode36.createSprite(atlasDimension, alphaPixels, 6406, 3553, atlasDimension, 6406, false, context);
            alphaOnly = true;
        } else {
            // The array starts zeroed, so cell padding and skipped pixels stay fully transparent
            // black.
            int[] pixels = new int[atlasDimension * atlasDimension];
            for (int index = 0; index < 256; index++) {
                CacheEntry entry = entries[index];
                int[] palette = entry.palette;
                byte[] alphaChannel = entry.alpha;
                byte[] alphaData = entry.pixels;
                int rows = entry.height;
                int cols = entry.width;
                int x = index % 16 * length;
                int dst = (index / 16 * length) * atlasDimension + x;
                int src = 0;
                if (alphaChannel != null) {
                    for (int row = 0; row < rows; row++) {
                        for (int col = 0; col < cols; col++) {
                            // The alpha byte goes to the top eight bits, where the shift discards
                            // its sign extension; & 0xff turns the signed index into a palette
                            // slot from 0 to 255.
                            pixels[dst++] = alphaChannel[src] << 24 | palette[alphaData[src] & 0xff];
                            src++;
                        }
                        dst += atlasDimension - cols;
                    }
                } else {
                    for (int row = 0; row < rows; row++) {
                        for (int col = 0; col < cols; col++) {
                            byte alpha;
                            // Index 0 is left at 0 (transparent); any other index takes its
                            // palette colour with alpha 255.
                            if ((alpha = alphaData[src++]) != 0) {
                                pixels[dst++] = 255 << 24 | palette[alpha & 0xff];
                            } else {
                                dst++;
                            }
                        }
                        dst += atlasDimension - cols;
                    }
                }
            }
            atlasTexture = GraphicsHelper.createTexture(false, context, 0, 3553, atlasDimension, pixels, atlasDimension, 0);
            alphaOnly = false;
        }

        atlasTexture.applyParameters(-15578, false);
        glyphBatch = new DisplayListHandle(context, 256);
        // Factors that turn atlas pixel positions into this texture's coordinates; the cell is
        // located with the same grid arithmetic as the packing loops.
        float scaleU = atlasTexture.scaleX / atlasTexture.widthSrc;
        float scaleV = atlasTexture.scaleY / atlasTexture.heightSrc;

        for (int index = 0; index < 256; index++) {
            CacheEntry entry = entries[index];
            int height = entry.height;
            int width = entry.width;
            int offsetY = entry.offsetY;
            int offsetX = entry.offsetX;
            float cellX = (float) (index % 16 * length);
            float cellY = (float) (index / 16 * length);
            float u0 = cellX * scaleU;
            float v0 = cellY * scaleV;
            // Example with length 12 and glyph 37 eight pixels wide: cellX = 60, so u0 = 60 *
            // scaleU and u1 = 68 * scaleU.
            float u1 = (cellX + (float) width) * scaleU;
            float v1 = (cellY + (float) height) * scaleV;
            // The list number equals the character code, which is the value callList later
            // receives.
            glyphBatch.newList(index, -28867);
            OpenGL.glBegin(7);
            // Each v is subtracted from scaleY, so V runs opposite to the atlas row order;
            // vertices start at the glyph's offsets, placing the quad relative to the point the
            // draw methods translate to.
            OpenGL.glTexCoord2f(u0, atlasTexture.scaleY - v0);
            OpenGL.glVertex2i(offsetX, offsetY);
            OpenGL.glTexCoord2f(u0, atlasTexture.scaleY - v1);
            OpenGL.glVertex2i(offsetX, offsetY + height);
            OpenGL.glTexCoord2f(u1, atlasTexture.scaleY - v1);
            OpenGL.glVertex2i(offsetX + width, offsetY + height);
            OpenGL.glTexCoord2f(u1, atlasTexture.scaleY - v0);
            OpenGL.glVertex2i(offsetX + width, offsetY);
            OpenGL.glEnd();
            glyphBatch.endList(4864);
        }
    }

    /**
     * The state argument is cast to TextureLoader and its texture becomes the mask, so any other
     * RenderState type fails with a ClassCastException.
     */
    final void drawMasked(char c, int x, int y, int colour, boolean flag, RenderState state, int maskX, int maskY) {
        ScaledTexture mask = ((TextureLoader) state).texture;
        context.resetState(29179);
        context.setTexture((byte) 73, atlasTexture);
        if (alphaOnly || flag) {
            context.setTexEnvParams(7681, 8448, 116);
            context.setTexEnv2(17104, 34168, 0, 768);
        } else {
            context.setTexEnvParams(7681, 7681, 100);
        }
        // Switches to the second texture unit; the mask settings below apply there until
        // setActiveTexture(0, ...) switches back.
        context.setActiveTexture(1, 2);
        context.setTexture((byte) 71, mask);
        context.setTexEnvParams(7681, 8448, 107);
        context.setTexEnv2(17104, 34168, 0, 768);
        OpenGL.glTexGeni(8192, 9472, 9216);
        OpenGL.glTexGeni(8193, 9472, 9216);
        float scaleU = mask.scaleX / mask.widthSrc;
        float scaleV = mask.scaleY / mask.heightSrc;
        // These planes make the generated coordinates (vx - maskX) * scaleU and (vy - maskY) *
        // scaleV, so mask texel (0, 0) lines up with vertex position (maskX, maskY).
        OpenGL.glTexGenfv(8192, 9474, new float[] {scaleU, 0.0F, 0.0F, (float) -maskX * scaleU}, 0);
        OpenGL.glTexGenfv(8193, 9474, new float[] {0.0F, scaleV, 0.0F, (float) -maskY * scaleV}, 0);
        OpenGL.glEnable(3168);
        OpenGL.glEnable(3169);
        // colour is packed ARGB: 0x80FF0000 gives red 255, green 0, blue 0 and alpha 128.
        OpenGL.glColor4ub((byte) (colour >> 16), (byte) (colour >> 8), (byte) (colour), (byte) (colour >> 24));
        OpenGL.glTranslatef(x, y, 0.0F);
        glyphBatch.callList((char) c, 0);
        // Sets the matrix to identity rather than restoring the matrix that was current before the
        // translate.
        OpenGL.glLoadIdentity();
        OpenGL.glDisable(3168);
        OpenGL.glDisable(3169);
        // Undoes the mask unit's environment and unbinds its texture before returning to the first
        // unit, so the mask is no longer bound afterwards.
        context.setTexEnv2(17104, 5890, 0, 768);
        context.setTexEnvParams(8448, 8448, 98);
        context.setTexture((byte) 98, (ActorPool) null);
        context.setActiveTexture(0, -103);
        if (alphaOnly || flag) {
            context.setTexEnv2(17104, 5890, 0, 768);
        }
    }

    /**
     * Draws character c in the given ARGB colour with its glyph offsets measured from (x, y); flag
     * selects the same environment branch an alpha-only atlas uses.
     */
    final void drawGlyph(char c, int x, int y, int colour, boolean flag) {
        context.resetState(29179);
        context.setTexture((byte) 114, atlasTexture);
        if (alphaOnly || flag) {
            context.setTexEnvParams(7681, 8448, 93);
            context.setTexEnv2(17104, 34168, 0, 768);
        } else {
            context.setTexEnvParams(7681, 7681, 107);
        }
        OpenGL.glColor4ub((byte) (colour >> 16), (byte) (colour >> 8), (byte) (colour), (byte) (colour >> 24));
        OpenGL.glTranslatef(x, y, 0.0F);
        glyphBatch.callList((char) c, 0);
        OpenGL.glLoadIdentity();
        if (alphaOnly || flag) {
            context.setTexEnv2(17104, 5890, 0, 768);
        }
    }
}
