/**
 * The software renderer's triangle rasteriser, one per thread context. Coordinates are relative to
 * the clip rectangle's top left corner (originX and originY give the projection centre in that
 * frame); rowOffsets[y] is the pixel index of that corner's row y in the renderer's pixel buffer,
 * which the depth buffer shares. A pixel is drawn when its depth is below the stored one.
 */
final class Rasterizer2 {

    /**
     * Supplies the pixel buffer, depth buffer, clip edges and texture pixels that every fill
     * reads.
     */
    private final SoftwareRenderer renderer;
    /**
     * Only its depthTest flag is read. A null context means depth testing is on.
     */
    private final Factory context;
    /** Pixel index of the clip's left edge on each clip row; SoftwareRenderer fills it. */
    int[] rowOffsets = new int[4096];
    int originX;
    int originY;
    /** Clip width: x runs from 0 to clipMax. */
    int clipMax;
    /**
     * Rows 0 to clipHeight - 1 are drawn. fill clamps a triangle's last row to this.
     */
    int clipHeight;
    /** Set when a vertex lies outside 0..clipMax, so spans are cut to the clip. */
    boolean clipped;
    /** Translucency of untextured triangles, 0 (opaque) to 255; only the low byte counts. */
    int tint;
    /** Adds the colour to the pixel instead of blending by tint. */
    boolean additive;
    /** Cleared by SoftwareRenderer while it changes the settings for one triangle. */
    boolean active = true;
    /** Depth values of drawn pixels are stored unless this is cleared. */
    boolean depthWrite = true;
    /** Textured triangles map their texture in perspective when set, and linearly otherwise. */
    boolean interpolate = true;
    /** Set by TerrainTileRenderer after its flat top-down passes and cleared during them. */
    boolean writeSuspended;
    /** The mode MeshModel selects for one model draw (bit 1 of its draw flags). */
    boolean alternateMode;

    Rasterizer2(SoftwareRenderer renderer, Factory context) {
        this.renderer = renderer;
        this.context = context;
    }

    final void setMode(boolean alternate) {
        alternateMode = alternate;
    }

    /** The screen x of this frame's x 0: the clip's left edge. */
    final int getOffsetX() {
        return renderer.clipLeft;
    }

    /** The screen y of this frame's y 0: the clip's top edge. */
    final int getOffsetY() {
        return renderer.clipTop;
    }

    /** A triangle of one RGB colour. */
    final void drawTriangle(float y1, float y2, float y3, float x1, float x2, float x3, float z1, float z2, float z3, int color) {
        // Only c1 reaches the pixel. Translucency still comes from tint, since FLAT never reads a
        // per-vertex alpha.
        fill(y1, y2, y3, x1, x2, x3, z1, z2, z3, FLAT, color, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, null, 0, 0, 0, 0);
    }

    /** A triangle shaded between three RGB colours. */
    final void drawTriangle(float y1, float y2, float y3, float x1, float x2, float x3, float z1, float z2, float z3, int color1,
                            int color2, int color3) {
        // The top byte of each colour is interpolated as well, but untextured kinds ignore it:
        // their opacity comes from tint alone.
        fill(y1, y2, y3, x1, x2, x3, z1, z2, z3, SHADED, color1, color2, color3, 0, 0, 0, 0, 0, 0, 0, 0, 0, null, 0, 0, 0, 0);
    }

    /**
     * A triangle shaded between three packed HSL colours, looked up in ColorTables.colorTable at
     * each pixel.
     */
    final void drawTriangle(float y1, float y2, float y3, float x1, float x2, float x3, float z1, float z2, float z3, float hsl1,
                            float hsl2, float hsl3) {
        // The HSL values are interpolated as floats, then truncated and masked to 16 bits at each
        // pixel before the table lookup.
        fill(y1, y2, y3, x1, x2, x3, z1, z2, z3, HSL, 0, 0, 0, hsl1, hsl2, hsl3, 0, 0, 0, 0, 0, 0, null, 0, 0, 0, 0);
    }

    /**
     * A textured triangle. u and v run 0..1 across the texture and wrap. Each texel is multiplied
     * by the vertex colour, whose top byte is the opacity, and then moved toward fogColor by the
     * vertex fog amount (0..255). A texture that is not loaded yet is drawn in the vertex colours.
     */
    final void drawTriangle(float y1, float y2, float y3, float x1, float x2, float x3, float z1, float z2, float z3, float u1,
                            float u2, float u3, float v1, float v2, float v3, int color1, int color2, int color3, int fogColor,
                            int fog1, int fog2, int fog3, int textureId) {
        // The texture is looked up per triangle. A null result means it is not loaded, which
        // selects the untextured fallback below.
        int[] texels = renderer.getTexturePixels(textureId);
        if (texels == null) {
            // The fallback keeps the fog arguments, so an unloaded texture is still fogged like
            // the loaded one would be.
            fill(y1, y2, y3, x1, x2, x3, z1, z2, z3, SHADED, color1, color2, color3, 0, 0, 0, 0, 0, 0, 0, 0, 0, null, fogColor, fog1,
                    fog2, fog3);
            return;
        }
        fill(y1, y2, y3, x1, x2, x3, z1, z2, z3, TEXTURED, color1, color2, color3, 0, 0, 0, u1, u2, u3, v1, v2, v3, texels,
                fogColor, fog1, fog2, fog3);
    }

    /**
     * A textured triangle whose vertices each name their own texture and scale (texture
     * coordinates are multiplied by the vertex's scale for its texture). Each pixel blends the three
     * textures by its nearness to their vertices; a texture that is not loaded yet is left out, and
     * with none loaded the vertex colours show. Colour and fog as in the one-texture form.
     */
    final void drawTriangle(float y1, float y2, float y3, float x1, float x2, float x3, float z1, float z2, float z3, float u1,
                            float u2, float u3, float v1, float v2, float v3, int color1, int color2, int color3, int fogColor,
                            int fog1, int fog2, int fog3, int texture1, float scale1, int texture2, float scale2, int texture3,
                            float scale3) {
        // These are kept in fields because fill reaches them only through blend. A second draw on
        // the same Rasterizer2 overwrites them, so one object must draw one blended triangle at a
        // time.
        blendTexels[0] = renderer.getTexturePixels(texture1);
        blendTexels[1] = renderer.getTexturePixels(texture2);
        blendTexels[2] = renderer.getTexturePixels(texture3);
        blendScales[0] = scale1;
        blendScales[1] = scale2;
        blendScales[2] = scale3;
        // All three missing falls back to SHADED. With at least one loaded, blend skips the
        // missing ones pixel by pixel.
        int kind = blendTexels[0] == null && blendTexels[1] == null && blendTexels[2] == null ? SHADED : BLENDED;
        // texels is passed as null because BLENDED reads blendTexels instead.
        fill(y1, y2, y3, x1, x2, x3, z1, z2, z3, kind, color1, color2, color3, 0, 0, 0, u1, u2, u3, v1, v2, v3, null, fogColor,
                fog1, fog2, fog3);
    }

    /** The three textures and scales of the triangle drawTriangle blends. */
    private final int[][] blendTexels = new int[3][];
    private final float[] blendScales = new float[3];

    /**
     * The kind codes fill branches on to choose how each pixel's colour is made.
     */
    private static final int FLAT = 0;
    private static final int SHADED = 1;
    private static final int HSL = 2;
    private static final int TEXTURED = 3;
    private static final int BLENDED = 4;

    /**
     * Scratch output of plane. Every call overwrites it, so fill copies the three values into its
     * own arrays straight after each call.
     */
    private float planeA;
    private float planeB;
    private float planeC;

    /** Sets planeA + planeB * x + planeC * y to the plane through the three vertex values. */
    private boolean plane(float x1, float y1, float a1, float x2, float y2, float a2, float x3, float y3, float a3) {
        // det is twice the signed screen area of the triangle and depends only on x and y, so it
        // is the same for every value interpolated over one triangle. Worked example: vertices
        // (0,0), (10,0) and (0,10) with values 0, 10 and 20 give det = 100, planeB = 1, planeC = 2
        // and planeA = 0, that is value = x + 2y.
        float det = (x2 - x1) * (y3 - y1) - (x3 - x1) * (y2 - y1);
        // On failure planeA, planeB and planeC keep their old values.
        if (det == 0.0F) {
            return false;
        }
        planeB = ((a2 - a1) * (y3 - y1) - (a3 - a1) * (y2 - y1)) / det;
        planeC = ((x2 - x1) * (a3 - a1) - (x3 - x1) * (a2 - a1)) / det;
        planeA = a1 - planeB * x1 - planeC * y1;
        return true;
    }

    /**
     * Draws one triangle by interpolating every per-vertex value as a screen-space plane, scanning
     * rows and spans across the clip, and writing each pixel that passes the depth test. The
     * colour is made according to kind, then fogged, then blended, and finally the depth may be
     * stored.
     */
    private void fill(float y1, float y2, float y3, float x1, float x2, float x3, float z1, float z2, float z3, int kind, int c1,
                      int c2, int c3, float h1, float h2, float h3, float u1, float u2, float u3, float v1, float v2, float v3,
                      int[] texels, int fogColor, int fog1, int fog2, int fog3) {
        int[] pixels = renderer.pixelBuffer;
        float[] depths = renderer.depthBuffer;
        // Without a pixel buffer nothing is drawn. A missing depth buffer only turns off the depth
        // test and the depth write.
        if (pixels == null) {
            return;
        }
        // one plane per interpolated value: depth, then the colour channels or texture terms
        if (!plane(x1, y1, z1, x2, y2, z2, x3, y3, z3)) {
            return;
        }
        float za = planeA, zb = planeB, zc = planeC;
        // Plane slots: 0 to 3 hold alpha, red, green and blue (0 alone holds HSL), 4 fog, 5 u, 6
        // v, and 7 and 8 the blend weights. The arrays are new for every triangle.
        float[] a = new float[9];
        float[] b = new float[9];
        float[] c = new float[9];
        if (kind == SHADED || kind == TEXTURED || kind == BLENDED) {
            // Shifts 24, 16, 8 and 0 pick the bytes for slots 0 to 3 in that order.
            for (int shift = 24, k = 0; k < 4; shift -= 8, k++) {
                plane(x1, y1, c1 >>> shift & 255, x2, y2, c2 >>> shift & 255, x3, y3, c3 >>> shift & 255);
                a[k] = planeA;
                b[k] = planeB;
                c[k] = planeC;
            }
        } else if (kind == HSL) {
            plane(x1, y1, h1, x2, y2, h2, x3, y3, h3);
            a[0] = planeA;
            b[0] = planeB;
            c[0] = planeC;
        }
        // Fog is skipped when all three amounts are 0. Slot 4 then stays 0 and is never read.
        boolean fogged = fog1 != 0 || fog2 != 0 || fog3 != 0;
        if (fogged) {
            plane(x1, y1, fog1, x2, y2, fog2, x3, y3, fog3);
            a[4] = planeA;
            b[4] = planeB;
            c[4] = planeC;
        }
        int size = 0;
        boolean perspective = false;
        if (kind == BLENDED) {
            // the weights of the first two vertices; the third takes the rest
            plane(x1, y1, 1.0F, x2, y2, 0.0F, x3, y3, 0.0F);
            a[7] = planeA;
            b[7] = planeB;
            c[7] = planeC;
            plane(x1, y1, 0.0F, x2, y2, 1.0F, x3, y3, 0.0F);
            a[8] = planeA;
            b[8] = planeB;
            c[8] = planeC;
        }
        if (kind == TEXTURED || kind == BLENDED) {
            // This assumes a square texture: 16384 texels give a size of 128. BLENDED measures
            // each texture separately in blend.
            size = kind == TEXTURED ? (int) Math.sqrt(texels.length) : 0;
            // in perspective, u / z, v / z and 1 / z are linear on screen
            perspective = interpolate && z1 > 0.0F && z2 > 0.0F && z3 > 0.0F;
            float w1 = perspective ? 1.0F / z1 : 1.0F;
            float w2 = perspective ? 1.0F / z2 : 1.0F;
            float w3 = perspective ? 1.0F / z3 : 1.0F;
            plane(x1, y1, u1 * w1, x2, y2, u2 * w2, x3, y3, u3 * w3);
            a[5] = planeA;
            b[5] = planeB;
            c[5] = planeC;
            plane(x1, y1, v1 * w1, x2, y2, v2 * w2, x3, y3, v3 * w3);
            a[6] = planeA;
            b[6] = planeB;
            c[6] = planeC;
            // The w plane stays in planeA, planeB and planeC and is copied on the next line.
            plane(x1, y1, w1, x2, y2, w2, x3, y3, w3);
        }
        // For untextured kinds these hold whichever plane came last. perspective is false then, so
        // they are never read.
        float wa = planeA, wb = planeB, wc = planeC;
        int translucency = tint & 255;
        // depthTest comes from the context when one is set.
        boolean testDepth = context == null || context.depthTest;
        // Rows are sampled at whole y, drawing top up to but not including bottom. For y from 2.3
        // to 5.0 that is rows 3 and 4, so a row lying exactly on a shared bottom edge is not drawn
        // twice.
        int top = (int) Math.ceil(Math.min(y1, Math.min(y2, y3)));
        int bottom = (int) Math.ceil(Math.max(y1, Math.max(y2, y3)));
        if (top < 0) {
            top = 0;
        }
        if (bottom > clipHeight) {
            bottom = clipHeight;
        }
        for (int y = top; y < bottom; y++) {
            float row = y;
            // the span runs between the points where the row crosses the three edges
            float e1 = edgeX(x1, y1, x2, y2, row);
            float e2 = edgeX(x2, y2, x3, y3, row);
            float e3 = edgeX(x3, y3, x1, y1, row);
            float left = Math.min(e1, Math.min(e2, e3));
            float right = Math.max(max(e1), Math.max(max(e2), max(e3)));
            // This happens when no edge crosses the row, which leaves left at Float.MAX_VALUE and
            // right at -Float.MAX_VALUE.
            if (left > right) {
                continue;
            }
            // The span covers x from start to end - 1. For left 1.2 and right 4.0 that is x = 2
            // and 3.
            int start = (int) Math.ceil(left);
            int end = (int) Math.ceil(right);
            // Either way the span ends up inside 0 to clipMax.
            if (clipped || start < 0 || end > clipMax) {
                if (start < 0) {
                    start = 0;
                }
                if (end > clipMax) {
                    end = clipMax;
                }
            }
            int rowStart = rowOffsets[y];
            for (int x = start; x < end; x++) {
                int index = rowStart + x;
                // This guards against rowOffsets pointing outside the pixel buffer, which would
                // otherwise throw.
                if (index < 0 || index >= pixels.length) {
                    continue;
                }
                // A smaller depth is nearer. An equal depth fails the test, so on a tie the pixel
                // drawn first stays.
                float depth = za + zb * x + zc * row;
                if (testDepth && depths != null && depth >= depths[index]) {
                    continue;
                }
                int color;
                // Untextured pixels take their opacity from tint. Textured ones replace it with
                // the interpolated vertex alpha below.
                int opacity = 255 - translucency;
                if (kind == FLAT) {
                    color = c1;
                } else if (kind == HSL) {
                    int hsl = (int) (a[0] + b[0] * x + c[0] * row);
                    color = ColorTables.colorTable[hsl & 0xffff];
                } else {
                    // channel clamps each interpolated byte to 0 to 255, since a pixel just
                    // outside the vertices can go slightly out of range.
                    int alpha = channel(a[0] + b[0] * x + c[0] * row);
                    int red = channel(a[1] + b[1] * x + c[1] * row);
                    int green = channel(a[2] + b[2] * x + c[2] * row);
                    int blue = channel(a[3] + b[3] * x + c[3] * row);
                    if (kind == TEXTURED || kind == BLENDED) {
                        // In perspective, interpolated u / z divided by interpolated 1 / z
                        // recovers the true u. When linear, w is 1 and u is used as is.
                        float w = perspective ? wa + wb * x + wc * row : 1.0F;
                        float u = (a[5] + b[5] * x + c[5] * row) / w;
                        float v = (a[6] + b[6] * x + c[6] * row) / w;
                        int texel;
                        if (kind == TEXTURED) {
                            texel = sample(texels, size, u, v);
                        } else {
                            float weight1 = a[7] + b[7] * x + c[7] * row;
                            float weight2 = a[8] + b[8] * x + c[8] * row;
                            texel = blend(u, v, weight1, weight2, 1.0F - weight1 - weight2);
                        }
                        // A texel of 0 counts as transparent: the pixel is skipped entirely,
                        // including its depth write.
                        if (texel == 0) {
                            continue;
                        }
                        // Each texel channel is scaled by the vertex channel over 256. Texel red
                        // 200 with vertex red 128 gives 100, and even a vertex channel of 255
                        // darkens slightly.
                        red = (texel >> 16 & 255) * red >> 8;
                        green = (texel >> 8 & 255) * green >> 8;
                        blue = (texel & 255) * blue >> 8;
                        opacity = alpha;
                    }
                    color = red << 16 | green << 8 | blue;
                }
                if (fogged) {
                    // The fog amount is clamped to 0 to 255 before mixing.
                    int fog = channel(a[4] + b[4] * x + c[4] * row);
                    color = ColorMixer.mix(fog, fogColor, 0xff0000, color);
                }
                // Additive drawing ignores opacity and saturates each channel: 200 + 100 gives
                // 255.
                if (additive) {
                    int existing = pixels[index];
                    int red = Math.min(255, (existing >> 16 & 255) + (color >> 16 & 255));
                    int green = Math.min(255, (existing >> 8 & 255) + (color >> 8 & 255));
                    int blue = Math.min(255, (existing & 255) + (color & 255));
                    pixels[index] = red << 16 | green << 8 | blue;
                } else if (opacity >= 255) {
                    pixels[index] = color;
                } else {
                    pixels[index] = ColorMixer.mix(opacity, color, 0xff0000, pixels[index]);
                }
                // Depth is stored for translucent and additive pixels too, so whatever is drawn
                // behind them later fails the depth test.
                if (depthWrite && depths != null) {
                    depths[index] = depth;
                }
            }
        }
    }

    /** The texel at (u, v) of a square texture of size by size texels; u and v wrap at 1. */
    private static int sample(int[] texels, int size, float u, float v) {
        // The cast truncates toward zero and % keeps the sign, so a negative result is wrapped by
        // adding size. With size 128, u = -0.25 gives -32, then 96, and u = 1.5 gives 192 % 128 =
        // 64.
        int tu = (int) (u * size) % size;
        int tv = (int) (v * size) % size;
        if (tu < 0) {
            tu += size;
        }
        if (tv < 0) {
            tv += size;
        }
        return texels[tv * size + tu];
    }

    /**
     * The three vertex textures at (u, v) times their scales, mixed by the vertex weights; 0 when
     * every texture sampled is transparent there.
     */
    private int blend(float u, float v, float weight1, float weight2, float weight3) {
        float red = 0.0F;
        float green = 0.0F;
        float blue = 0.0F;
        float total = 0.0F;
        float[] weights = {weight1, weight2, weight3};
        for (int k = 0; k < 3; k++) {
            int[] texture = blendTexels[k];
            // A pixel just outside the triangle's vertices can get a small negative weight, which
            // is treated as 0.
            float weight = weights[k] < 0.0F ? 0.0F : weights[k];
            if (texture == null || weight == 0.0F) {
                continue;
            }
            int texel = sample(texture, (int) Math.sqrt(texture.length), u * blendScales[k], v * blendScales[k]);
            if (texel == 0) {
                continue;
            }
            red += (texel >> 16 & 255) * weight;
            green += (texel >> 8 & 255) * weight;
            blue += (texel & 255) * weight;
            // Only textures actually sampled add to total, and dividing by it renormalises. With
            // weights 0.5, 0.3 and 0.2 and the third texture missing, total is 0.8, so a missing
            // or transparent texture does not darken the mix.
            total += weight;
        }
        if (total == 0.0F) {
            return 0;
        }
        int color = channel(red / total) << 16 | channel(green / total) << 8 | channel(blue / total);
        // 0 means transparent, so a mix that rounds to black stays the nearest opaque colour
        return color == 0 ? 1 : color;
    }

    /**
     * The x where the edge from (xa, ya) to (xb, yb) crosses row y, or Float.MAX_VALUE when it
     * does not.
     */
    private static float edgeX(float xa, float ya, float xb, float yb, float y) {
        // Horizontal edges give no crossing, which avoids dividing by zero. Both endpoints' rows
        // count as crossed.
        if (ya == yb || y < Math.min(ya, yb) || y > Math.max(ya, yb)) {
            return Float.MAX_VALUE;
        }
        return xa + (xb - xa) * (y - ya) / (yb - ya);
    }

    /** A crossing for the right end of a span: a missing crossing counts as none. */
    private static float max(float crossing) {
        return crossing == Float.MAX_VALUE ? -Float.MAX_VALUE : crossing;
    }

    /**
     * Clamps to 0 to 255 and truncates: 255.7 gives 255, 12.9 gives 12, and -3 gives 0.
     */
    private static int channel(float value) {
        return value < 0.0F ? 0 : value > 255.0F ? 255 : (int) value;
    }
}
