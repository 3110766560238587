/**
 * Builds, caches and places flat disc models whose colour and transparency fade from an inner to
 * an outer value, next to small helpers that clear scene statics, flush an access list entry and
 * draw a quad. buildCachedModel looks up a mesh in TileRenderer4.pool by a key made from colours,
 * alphas and size. It builds and stores the mesh when it is missing or lacks renderer flags, then
 * returns a child fitted to the source model's bounds, optionally animated, rotated and raised.
 */
final class SceneHelper extends ListNode {

    static int drawCount;
    static int flushCount;
    static int buildCount;

    public static void clearSceneState(byte b) {
        try {
            scene = null;
            renderState = null;
            buffer = null;
            if(b <= 105)
                flush((byte)-56, 68);
        } catch(RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "dr.C(" + b + ')');
        }
    }
    
    static final void flush(byte b, int i) {
        try {
            flushCount++;
            // Any other byte first recurses once with -62 and 7; in that call the reset argument
            // is -62 ^ 0xffffffc2, which is 0.
            if(b != -62)
                flush((byte)-62, 7);
            long cutoff = (long)i;
            AccessList.lookup(b ^ 0x52, cutoff, 5).reset(b ^ 0xffffffc2);
        } catch(RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "dr.B(" + b + ',' + i + ')');
        }
    }

    static final void renderQuad(int x, int y, int w, int h, int color, int alpha, int srcX, int srcY) {
        try {
            drawCount++;
            if(alpha > -58)
                angle = -1.2201834F;
            // Since ~a <= ~b means a >= b, the direct span draw needs y >= left, srcX <= right, x
            // >= top and w <= bottom; anything else goes to submitQuad.
            if(~y <= ~ClipBounds.left && srcX <= ClipBounds.right && x >= ClipBounds.top && ~w >= ~ClipBounds.bottom)
                EntryList.drawSpan(color, h, 0, srcX, srcY, x, w, y);
            else
                ChatState.submitQuad((byte)96, srcX, srcY, x, color, w, h, y);
        } catch(RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "dr.D(" + x + ',' + y + ',' + w + ',' + h + ',' + color + ',' + alpha + ',' + srcX + ',' + srcY + ')');
        }
    }

    SceneHelper(Projectile plugin) {
        try {
            target = plugin;
        } catch(RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "dr.<init>(" + (plugin != null ? "{...}" : "null") + ')');
        }
    }

    static final Model buildCachedModel(int id, RenderBase renderer, AnimationSequence sequence, int size, int outerAlpha, int innerAlpha, int marker, int pitch, int offsetY, Model source, int innerColor, int yaw, int animFrame, int outerColor) {
        int reentry = client.reentryFlag;
        try {
            buildCount++;
            // Without a source model there are no bounds to fit, so null returns before any cache
            // access.
            if(source == null)
                return null;
            int flags = 2055;
            if(sequence != null)
                flags = (flags | sequence.getRequiredFlags(65535, false, -1, animFrame)) & -513;
            if(marker != 127)
                itemSetGroupId = 60;
            // innerColor fills bits 32 and up and outerColor bits 48 and up, while the low word
            // packs size, innerAlpha at bit 16 and outerAlpha at bit 24. Yaw, pitch, offset and
            // animation stay out of the key because they are applied to a child on each call.
            long cacheKey = ((long)innerColor << 32) + ((innerAlpha << 16) + size + (outerAlpha << 24)) + ((long)outerColor << 48);
            Model model;
            synchronized(TileRenderer4.pool) {
                model = (Model)TileRenderer4.pool.get((byte)100, cacheKey);
            }
            // ~x != -1 means x != 0: a cached model is rebuilt when the renderer reports flags it
            // lacks, with the flags merged so the new model covers both.
            if(model == null || ~renderer.missingFlags(model.getOffsetX(), flags) != -1) {
                if(model != null)
                    flags = renderer.mergeFlags(flags, model.getOffsetX());
                int segments;
                // Segments per ring grow with size: 1 gives 9, 2 gives 12, 3 gives 15, 4 gives 18
                // and any other size 21.
                if(size != 1) {
                    if(~size != -3) {
                        if(~size == -4)
                            segments = 15;
                        else if(~size == -5)
                            segments = 18;
                        else
                            segments = 21;
                    } else {
                        segments = 12;
                    }
                } else {
                    segments = 9;
                }
                int rings = 3;
                int radii[] = new int[] {
                    64, 96, 128
                };
                // Disc mesh: a centre vertex surrounded by three rings of vertices.
                ModelMesh mesh = new ModelMesh(segments * rings + 1, -segments + rings * segments * 2, 0);
                int center = mesh.findVertex(0, true, 0, 0);
                int vertices[][] = new int[rings][segments];
                int ring = 0;
                boolean first = false;
                if(reentry != 0)
                    first = true;
                for(; first || ring < rings; ring++) {
                    first = false;
                    int sinRadius = radii[ring];
                    int cosRadius = radii[ring];
                    int segment = 0;
                    boolean firstSegment = false;
                    if(reentry != 0)
                        firstSegment = true;
                    for(; firstSegment || segment < segments; segment++) {
                        firstSegment = false;
                        // step spreads the segments evenly over indices 0 to 16383: with 9
                        // segments, segment 1 gives 16384/9 = 1820. The table product is shifted
                        // back down by 14 bits, and y stays 0 so the disc is flat.
                        int step = (segment << 14) / segments;
                        int pz = TrigTables.sinTable[step] * sinRadius >> 14;
                        int px = TrigTables.cosTable[step] * cosRadius >> 14;
                        vertices[ring][segment] = mesh.findVertex(px, true, 0, pz);
                    }

                }

                int band = 0;
                boolean firstBand = false;
                if(reentry != 0)
                    firstBand = true;
                for(; firstBand || band < rings; band++) {
                    firstBand = false;
                    // Blend alpha and colour between the inner and outer values for this band.
                    int outerWeight = (128 + 256 * band) / rings;
                    int innerWeight = -outerWeight + 256;
                    byte alpha = (byte)(outerWeight * outerAlpha + innerAlpha * innerWeight >> 8);
                    // The colour is blended as three bit fields, 0x7f, 0x380 and 0xfc00. Each is
                    // masked after weighting so a carry cannot spill into its neighbour, then the
                    // sum is shifted down by 8.
                    short color = (short)(((innerColor & 0x7f) * innerWeight + outerWeight * (outerColor & 0x7f) & 0x7f00) + ((0xfc00 & outerColor) * outerWeight + innerWeight * (0xfc00 & innerColor) & 0xfc0000) + (outerWeight * (0x380 & outerColor) + innerWeight * (innerColor & 0x380) & 0x38000) >> 8);
                    int segment = 0;
                    boolean firstSegment = false;
                    if(reentry != 0)
                        firstSegment = true;
                    for(; firstSegment || segment < segments; segment++) {
                        firstSegment = false;
                        // Band 0 fans from the centre to the first ring; each later band joins
                        // ring band-1 to ring band with two triangles per segment, and % segments
                        // wraps the last segment back to the first.
                        if(band == 0) {
                            mesh.addVertex((byte)-1, (byte)1, alpha, (short)-1, 9, color, center, vertices[0][segment], vertices[0][(1 + segment) % segments]);
                            if(reentry == 0)
                                continue;
                        }
                        mesh.addVertex((byte)-1, (byte)1, alpha, (short)-1, 9, color, vertices[band - 1][segment], vertices[band][(1 + segment) % segments], vertices[band - 1][(segment + 1) % segments]);
                        mesh.addVertex((byte)-1, (byte)1, alpha, (short)-1, 9, color, vertices[band - 1][segment], vertices[band][segment], vertices[band][(segment - -1) % segments]);
                    }

                }

                model = renderer.createModel(mesh, flags, ModelDefaults.frameCounter, 64, 768);
                synchronized(TileRenderer4.pool) {
                    TileRenderer4.pool.put(cacheKey, marker ^ 0x3fae, model);
                }
            }
            int scale = source.getScale();
            int range = source.getRange();
            int spriteWidth = source.getSpriteWidth();
            int length = source.getLength();
            TextureLoader2 projectile = null;
            if(sequence != null) {
                // The sequence entry packs a frame set id in its high 16 bits and the frame index
                // in its low 16 bits.
                animFrame = sequence.frames[animFrame];
                projectile = CacheRegistry.sequences.getFrameSet((byte)95, animFrame >> 16);
                animFrame &= 0xffff;
            }
            if(projectile == null) {
                model = model.createChild((byte)3, flags, true);
                // The disc is stretched by half the span between getScale and getRange on x, and
                // between getSpriteWidth and getLength on z, then moved to their midpoints:
                // getScale -32 and getRange 96 give a factor of 64 and an x offset of 32.
                model.scale(range - scale >> 1, 128, -spriteWidth + length >> 1);
                model.translate(scale + range >> 1, 0, spriteWidth + length >> 1);
            }
            if(projectile != null || reentry != 0) {
                model = model.createChild((byte)3, flags, true);
                model.scale(range - scale >> 1, 128, length + -spriteWidth >> 1);
                model.translate(scale - -range >> 1, 0, length + spriteWidth >> 1);
                model.drawFaceSet(projectile, animFrame, (byte)13);
            }
            // Rotations and the vertical offset are skipped when zero; ~v != -1 tests v != 0.
            if(yaw != 0)
                model.rotateX(yaw);
            if(~pitch != -1)
                model.rotateZ(pitch);
            if(~offsetY != -1)
                model.translate(0, offsetY, 0);
            return model;
        } catch(RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "dr.A(" + id + ',' + (renderer != null ? "{...}" : "null") + ',' + (sequence != null ? "{...}" : "null") + ',' + size + ',' + outerAlpha + ',' + innerAlpha + ',' + marker + ',' + pitch + ',' + offsetY + ',' + (source != null ? "{...}" : "null") + ',' + innerColor + ',' + yaw + ',' + animFrame + ',' + outerColor + ')');
        }
    }

    static Config renderState;
    static int frame;
    Projectile target;
    static TextFormatter scene;
    static int itemSetGroupId;
    static byte[] buffer;
    static float angle;
    static int state = 0;

    static  {
        renderState = new Config(6, 0, 4, 2);
    }
}
