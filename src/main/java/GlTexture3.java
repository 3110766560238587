/*
 * Wraps one OpenGL texture object and fills it in one of several ways: as empty storage, from
 * byte, float or int pixel arrays (optionally flipped vertically and mipmapped), or by copying a
 * rectangle of the framebuffer. Later calls replace sub-rectangles, copy more of the framebuffer
 * in, set the wrap mode, or attach the texture to a framebuffer attachment and detach it again;
 * the attachment in use is held in two fields between those calls. Because GL counts texture and
 * framebuffer rows from the bottom, several methods turn a top-based y into a bottom-based one
 * before calling GL. The static helpers build a 512 by 512 minimap sprite from the loaded tiles
 * (collecting map icons and markers on the way) and draw a frame of edge and corner sprites around
 * a rectangle. The static counters are bumped by the matching methods and are never read here.
 */
import jaggl.OpenGL;

class GlTexture3 extends ActorPool implements AttachmentSlot {
    /**
     * Bumped once per bindAttachment call; detach bumps unbindCount, copyTexture copyCount,
     * uploadBytes uploadCount, renderMapTiles checkCount, setWrapMode wrapCount, drawTiles
     * drawCount and uploadInts polyCount.
     */
    static int bindCount;
    static int unbindCount;
    static int copyCount;
    static int uploadCount;
    static int checkCount;
    static int wrapCount;
    static int drawCount;
    int width;
    int height;
    /**
     * Framebuffer target and attachment point from the last bindAttachment call, reused by detach;
     * both are -1 while nothing is attached.
     */
    private int attachmentTarget = -1;
    private int attachmentPoint = -1;
    static int polyCount;
    static byte[][] byteCache = null;
    static int[] pixelBuffer = null;
    static WidgetDefaults textureCache = new WidgetDefaults(10, -1);
    static int[] scratchBuffer = new int[4];
    static Class cachedClass = null;

    /**
     * Drops the references held by the static byte cache, pixel buffer, texture cache and scratch
     * buffer so they can be garbage collected; after this textureCache and scratchBuffer are null,
     * so anything that still uses them will fail.
     */
    public static void releaseStatics(int check) {
        try {
            byteCache = null;
            pixelBuffer = null;
            textureCache = null;
            if (check != 26609) {
                drawTiles(null, 113, true, 71, -77, -106, 98);
            }
            scratchBuffer = null;
        }
        catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "rba.B(" + check + ')');
        }
    }

    /**
     * Deletes the GL texture object; ShaderCache calls it on the render thread when it drops its
     * depth and colour textures. Later calls do nothing. guard is not used.
     */
    final void destroy(boolean guard) {
        if (textureId > 0) {
            // The id goes through the one-slot shared buffer because glDeleteTextures takes an
            // array and an offset; setting textureId to 0 afterwards makes the test above false on
            // any later call.
            LabelHelper.idBuffer[0] = textureId;
            OpenGL.glDeleteTextures(1, LabelHelper.idBuffer, 0);
            textureId = 0;
        }
    }

    /**
     * Attaches the given texture name at the attachment recorded by bindAttachment, using this
     * object's target, then clears the record to -1 so that a second detach cannot reuse the old
     * attachment.
     */
    public final void detach(int texture) {
        try {
            OpenGL.glFramebufferTexture2DEXT(this.attachmentTarget, this.attachmentPoint, target, texture, 0);
            unbindCount++;
            this.attachmentPoint = -1;
            this.attachmentTarget = -1;
        }
        catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "rba.D(" + texture + ')');
        }
    }

    /**
     * Creates a texture of the given size with no pixel data and no mipmaps, for use as a render
     * target or for later sub-image uploads; the format passed to GL is derived from
     * internalFormat by ArchiveCache2.mapGlFormat.
     */
    GlTexture3(GlRenderer renderer, int textureTarget, int textureFormat, int width, int height) {
        super(renderer, textureTarget, textureFormat, width * height, false);
        try {
            this.width = width;
            this.height = height;
            this.renderer.setTexture((byte) 113, this);
            // allocates storage only, no pixel data
            OpenGL.glTexImage2Dub(target, 0, this.internalFormat, width, height, 0, ArchiveCache2.mapGlFormat(4229, this.internalFormat), 5121, null, 0);
            applyParameters(-15578, true);
        }
        catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "rba.<init>(" + (renderer != null ? "{...}" : "null") + ',' + textureTarget + ',' + textureFormat + ',' + width + ',' + height + ')');
        }
    }

    /**
     * Uploads an array of single-byte components. The flip copy assumes one byte per pixel, since
     * it moves width bytes per row, while pixelFormat only goes to GL; with flipVertically the
     * source row height - 1 - r becomes row r, so for height 3, row 0 is read from 2 * width.
     */
    GlTexture3(GlRenderer renderer, int textureTarget, int textureFormat, int width, int height, boolean mipmap, byte[] pixels, int pixelFormat, boolean flipVertically) {
        super(renderer, textureTarget, textureFormat, width * height, mipmap);
        try {
            int reentryFlag = client.reentryFlag;
            this.width = width;
            this.height = height;
            if (flipVertically) {
                byte[] flipped = new byte[pixels.length];
                for (int row = 0; row < height; ++row) {
                    int dst = width * row;
                    int src = (height - row - 1) * width;
                    for (int col = 0; col < width; ++col)
                        flipped[dst++] = pixels[src++];
                }
                pixels = flipped;
            }
            this.renderer.setTexture((byte) 116, this);
            // GL_UNPACK_ALIGNMENT
            OpenGL.glPixelStorei(3317, 1);
            // rectangle textures (34037) have no mipmaps
            if (!mipmap || target == 34037) {
                OpenGL.glTexImage2Dub(target, 0, this.internalFormat, this.width, this.height, 0, pixelFormat, 5121, pixels, 0);
                setMipmapped(false, -2692);
                // A non-zero client.reentryFlag also builds the mip chain after the plain level-0
                // upload and marks the texture as mipmapped again.
                if (reentryFlag != 0) {
                    ByteMipmaps.build(textureFormat, height, 121, pixelFormat, width, textureTarget, pixels);
                    setMipmapped(true, -2692);
                }
            } else {
                ByteMipmaps.build(textureFormat, height, 121, pixelFormat, width, textureTarget, pixels);
                setMipmapped(true, -2692);
            }
            // Unpack alignment goes back to 4, the GL default, because this pixel-store state is
            // global and later uploads of int data expect it.
            OpenGL.glPixelStorei(3317, 4);
            applyParameters(-15578, true);
        }
        catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "rba.<init>(" + (renderer != null ? "{...}" : "null") + ',' + textureTarget + ',' + textureFormat + ',' + width + ',' + height + ',' + mipmap + ',' + (pixels != null ? "{...}" : "null") + ',' + pixelFormat + ',' + flipVertically + ')');
        }
    }

    /**
     * Same two paths as the byte constructor for float data, but the other way round: the mipmap
     * path builds through FloatMipmaps, and a non-zero client.reentryFlag then also uploads level
     * 0 directly and marks the texture as not mipmapped.
     */
    GlTexture3(GlRenderer renderer, int textureTarget, int textureFormat, int width, int height, boolean mipmap, float[] pixels, int pixelFormat) {
        super(renderer, textureTarget, textureFormat, width * height, mipmap);
        try {
            this.height = height;
            this.width = width;
            this.renderer.setTexture((byte) 116, this);
            if (mipmap && target != 34037) {
                FloatMipmaps.build(pixels, height, pixelFormat, 65, textureTarget, textureFormat, width);
                setMipmapped(true, -2692);
                if (client.reentryFlag != 0) {
                    OpenGL.glTexImage2Df(target, 0, this.internalFormat, this.width, this.height, 0, pixelFormat, 5126, pixels, 0);
                    setMipmapped(false, -2692);
                }
            }
            else {
                OpenGL.glTexImage2Df(target, 0, this.internalFormat, this.width, this.height, 0, pixelFormat, 5126, pixels, 0);
                setMipmapped(false, -2692);
            }
            applyParameters(-15578, true);
        }
        catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "rba.<init>(" + (renderer != null ? "{...}" : "null") + ',' + textureTarget + ',' + textureFormat + ',' + width + ',' + height + ',' + mipmap + ',' + (pixels != null ? "{...}" : "null") + ',' + pixelFormat + ')');
        }
    }

    /**
     * Uploads int pixels, which may be a sub-window of a larger image: rowLength is the source row
     * stride in pixels (0 means width) and offset is the index of the first pixel.
     */
    GlTexture3(GlRenderer renderer, int textureTarget, int textureFormat, int width, int height, boolean mipmap, int[] pixels, int rowLength, int offset, boolean flipVertically) {
        super(renderer, textureTarget, textureFormat, width * height, mipmap);
        try {
            int reentryFlag = client.reentryFlag;
            this.height = height;
            this.width = width;
            if (flipVertically) {
                int[] flipped = new int[pixels.length];
                for (int row = 0; row < height; ++row) {
                    int dst = row * width;
                    // Each source row is read with the real stride starting at offset, so the
                    // flipped copy is tightly packed; offset and rowLength are then reset to 0 to
                    // describe that copy.
                    int src = offset + (height - (row + 1)) * (rowLength == 0 ? width : rowLength);
                    for (int col = 0; col < width; ++col)
                        flipped[dst++] = pixels[src++];
                }
                pixels = flipped;
                offset = 0;
                rowLength = 0;
            }
            this.renderer.setTexture((byte) 124, this);
            // TextureUtil.buildMipmaps takes the whole array, so mipmaps are built only for
            // tightly packed data that starts at index 0; flipped input always qualifies because
            // the flip produces a packed copy.
            if (target != 34037 && mipmap && rowLength == 0 && offset == 0) {
                TextureUtil.buildMipmaps(pixels, this.internalFormat, this.height, 32993, target, this.width, -125, this.renderer.pixelType);
                setMipmapped(true, -2692);
                // With a zero reentryFlag the mipmap path is complete and the direct upload below
                // is skipped; otherwise level 0 is also uploaded directly and the texture ends up
                // marked as not mipmapped.
                if (reentryFlag == 0) {
                    applyParameters(-15578, true);
                    return;
                }
            }
            // GL_UNPACK_ROW_LENGTH
            OpenGL.glPixelStorei(3314, rowLength);
            // The last argument is a byte offset, hence 4 * offset for 4-byte ints; rowLength 0
            // makes GL treat rows as width pixels long.
            OpenGL.glTexImage2Di(target, 0, this.internalFormat, this.width, this.height, 0, 32993, this.renderer.pixelType, pixels, 4 * offset);
            // Row length is reset to 0 because the setting is global GL state and would otherwise
            // distort later uploads.
            OpenGL.glPixelStorei(3314, 0);
            setMipmapped(false, -2692);
            applyParameters(-15578, true);
        }
        catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "rba.<init>(" + (renderer != null ? "{...}" : "null") + ',' + textureTarget + ',' + textureFormat + ',' + width + ',' + height + ',' + mipmap + ',' + (pixels != null ? "{...}" : "null") + ',' + rowLength + ',' + offset + ',' + flipVertically + ')');
        }
    }

    /**
     * Creates a texture from a width by height rectangle of the current framebuffer at srcX, srcY,
     * with srcY measured from the top.
     */
    GlTexture3(GlRenderer renderer, int textureTarget, int srcX, int srcY, int width, int height) {
        super(renderer, textureTarget, 6407, width * height, false);
        try {
            this.height = height;
            this.width = width;
            // framebuffer rows are counted from the bottom
            int flippedY = this.renderer.height - (height + srcY);
            this.renderer.setTexture((byte) 73, this);
            // Example: with a renderer height of 600, a 100-pixel-high copy at srcY 50 reads GL
            // rows from 450 upwards.
            OpenGL.glCopyTexImage2D(target, 0, this.internalFormat, srcX, flippedY, width, height, 0);
            applyParameters(-15578, true);
        }
        catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "rba.<init>(" + (renderer != null ? "{...}" : "null") + ',' + textureTarget + ',' + srcX + ',' + srcY + ',' + width + ',' + height + ')');
        }
    }

    /**
     * Attaches mip level level of this texture to the given attachment point of framebufferTarget
     * and records both values so that detach can undo the attachment later.
     */
    final void bindAttachment(int level, int attachment, int framebufferTarget, boolean check) {
        try {
            if (!check)
                uploadBytes(null, -89, 39, -85, 111, -44, false, true, -71, -119);
            bindCount++;
            OpenGL.glFramebufferTexture2DEXT(framebufferTarget, attachment, this.target, this.textureId, level);
            this.attachmentTarget = framebufferTarget;
            this.attachmentPoint = attachment;
        }
        catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "rba.C(" + level + ',' + attachment + ',' + framebufferTarget + ',' + check + ')');
        }
    }

    /**
     * Replaces a columns by rows sub-rectangle at x, y (measured from the top) with int pixels
     * taken from offset, where rowLength is the source stride in pixels.
     */
    final void uploadInts(int columns, int x, int y, int rowLength, boolean flip, int check, int rows, int offset, int[] pixels) {
        try {
            polyCount++;
            // throws ArithmeticException for invalid check values
            int guard = -32 / ((-check + 17) / 59);
            // ~rowLength is -1 only when rowLength is 0, so a zero stride means tightly packed
            // rows of columns pixels.
            if (-1 == ~rowLength)
                rowLength = columns;
            if (flip) {
                int[] flipped = new int[columns * rows];
                for (int row = 0; row < rows; ++row) {
                    int dst = row * columns;
                    // Source row rows - 1 - r becomes row r of the packed copy; the copy then has
                    // stride columns and starts at 0.
                    int src = rowLength * (rows - row - 1) + offset;
                    for (int col = 0; col < columns; ++col)
                        flipped[dst++] = pixels[src++];
                }
                pixels = flipped;
                offset = 0;
                rowLength = columns;
            }
            this.renderer.setTexture((byte) 112, this);
            // Row length is set only when the source stride differs from the copied width, and
            // reset to 0 right after the upload so that no later upload inherits it.
            if (columns != rowLength)
                OpenGL.glPixelStorei(3314, rowLength);
            // The y flip turns the top-based y into GL's bottom-based row: for a texture 256 high,
            // y 10 and rows 20 give a GL y of 226. Unlike the int constructor, offset is passed as
            // it is here.
            OpenGL.glTexSubImage2Di(target, 0, x, this.height - (y + rows), columns, rows, 32993, this.renderer.pixelType, pixels, offset);
            if (columns != rowLength)
                OpenGL.glPixelStorei(3314, 0);
        }
        catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "rba.P(" + columns + ',' + x + ',' + y + ',' + rowLength + ',' + flip + ',' + check + ',' + rows + ',' + offset + ',' + (pixels != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Replaces a columns by rows sub-rectangle at x, y with byte pixels. The y value goes to GL
     * unchanged, and with flip only the order of the source rows is reversed.
     */
    final void uploadBytes(byte[] pixels, int pixelFormat, int offset, int y, int x, int rowLength, boolean restoreState, boolean flip, int rows, int columns) {
        try {
            uploadCount++;
            if (rowLength == 0)
                rowLength = columns;
            if (flip) {
                // Bytes per pixel come from pixelFormat, so row lengths and strides here are in
                // bytes: for 3 bytes per pixel, 10 columns and rowLength 16, each copied row is 30
                // bytes and source rows are 48 bytes apart.
                int bytesPerPixel = SceneObject4.mapFormat(pixelFormat, (byte) 107);
                int rowBytes = bytesPerPixel * columns;
                int stride = rowLength * bytesPerPixel;
                byte[] flipped = new byte[rows * rowBytes];
                for (int row = 0; row < rows; ++row) {
                    int dst = row * rowBytes;
                    int src = offset + (rows - row - 1) * stride;
                    for (int col = 0; col < rowBytes; ++col)
                        flipped[dst++] = pixels[src++];
                }
                pixels = flipped;
                offset = 0;
                rowLength = columns;
            }
            this.renderer.setTexture((byte) 126, this);
            // Unpack alignment 1 lets rows of any byte length be read without padding.
            OpenGL.glPixelStorei(3317, 1);
            if (columns != rowLength)
                OpenGL.glPixelStorei(3314, rowLength);
            OpenGL.glTexSubImage2Dub(target, 0, x, y, columns, rows, pixelFormat, 5121, pixels, offset);
            // With restoreState false the alignment of 1 and any row length stay set after the
            // call; the caller then has to restore them before uploads that expect the defaults.
            if (restoreState) {
                if (columns != rowLength)
                    OpenGL.glPixelStorei(3314, 0);
                OpenGL.glPixelStorei(3317, 4);
            }
        }
        catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "rba.R(" + (pixels != null ? "{...}" : "null") + ',' + pixelFormat + ',' + offset + ',' + y + ',' + x + ',' + rowLength + ',' + restoreState + ',' + flip + ',' + rows + ',' + columns + ')');
        }
    }

    /**
     * Returns false, drawing nothing, until every visible tile of the 104 by 104 area is loaded.
     * Once they are, it renders the area chunk by chunk into a new 512 by 512 minimap sprite, then
     * collects map icons and nearby markers, and returns true.
     */
    static final boolean renderMapTiles(RenderBase toolkit, int check, int level) {
        try {
            ++checkCount;
            // Centres the 104-tile window in the loaded area; for a pool size of 104 the window
            // starts at 0.
            int startX = (-104 + ByteCodec.poolSize) / 2;
            int startY = (Bounds.height - 104) / 2;
            boolean ready = true;
            // every visible tile has to be loaded before the map is drawn
            for (int x = startX; x < startX + 104; x++) {
                for (int y = startY; y < startY + 104; y++) {
                    for (int plane = level; plane <= 3; plane++) {
                        if (TileVisibility.isVisible(y, level, -1, plane, x)) {
                            int plane2 = plane;
                            // When WidgetGroup.isWalkable holds for the tile, the plane below is
                            // checked instead; a plane that would drop under 0 is skipped.
                            if (WidgetGroup.isWalkable(x, y, (byte) 98))
                                --plane2;
                            if (plane2 >= 0)
                                ready &= TileVisibility.isReady(plane2, y, x, (byte) 39);
                        }
                    }
                }
            }
            // One tile that is not ready makes the whole call return false, so the caller has to
            // retry on a later frame.
            if (!ready) {
                return false;
            }
            // Every pixel starts as 0xFF000000, so parts that no chunk covers stay opaque black.
            int[] pixels = new int[512 * 512];
            if (check != 4)
                textureCache = null;
            int index = 0;
            while (index < pixels.length) {
                pixels[index] = -16777216;
                index++;
            }
            MinimapView.target = toolkit.createSprite(pixels, check ^ 0xFFFFFF89, 512, 512, 512, 0);
            ArrayPool.flushShared((byte) 115);
            // Each channel of baseColor is a random value from 228 to 247, with alpha forced to
            // full; noiseColor below has a random value from 0 to 7 per channel.
            int baseColor = 0xff000000 | (228 + (int) (20.0 * Math.random()))
                    + ((int) (Math.random() * 20.0) + 228 << 16)
                    + (228 + (int) (Math.random() * 20.0) << 8);
            int accentColor = (228 + (int) (20.0 * Math.random()) | 0x1c72ff00) << 16;
            int noiseColor = (int) (8.0 * Math.random()) << 8 | (int) (8.0 * Math.random()) << 16 | (int) (8.0 * Math.random());
            // Visibility grid for one chunk plus its border tiles, refilled for each plane.
            boolean[][] visible = new boolean[1 + MinimapConfig.chunkSize + 2][2 + MinimapConfig.chunkSize + 1];
            for (int cx = startX; cx < 104 + startX; cx += MinimapConfig.chunkSize) {
                for (int cy = startY; cy < 104 + startY; cy += MinimapConfig.chunkSize) {
                    // one tile of border around the chunk where the map allows it
                    int ax = 0;
                    int ay = 0;
                    // The chunk is widened by one tile on each side where the map allows it, and
                    // ax, ay shift the drawing by 4 pixels when the extra tile lies to the left or
                    // at the top (the top edge, because tile y grows upwards on screen).
                    int bx = cx;
                    if (bx > 0) {
                        ax += 4;
                        --bx;
                    }
                    int by = cy;
                    if (by > 0)
                        --by;
                    int ex = cx + MinimapConfig.chunkSize;
                    if (ex < 104)
                        ++ex;
                    int ey = cy + MinimapConfig.chunkSize;
                    if (ey < 104) {
                        ++ey;
                        ay += 4;
                    }
                    // Each tile is 4 by 4 pixels on screen, so the clip area is chunkSize * 4 plus
                    // the border offsets.
                    toolkit.setClipRect(0, 0, MinimapConfig.chunkSize * 4 + ax, ay + MinimapConfig.chunkSize * 4);
                    toolkit.clear(-16777216);
                    for (int plane = level; plane <= 3; plane++) {
                        for (int xo = 0; xo <= MinimapConfig.chunkSize; ++xo) {
                            for (int yo = 0; yo <= MinimapConfig.chunkSize; ++yo)
                                visible[xo][yo] = TileVisibility.isVisible(by + yo, level, -1, plane, bx + xo);
                        }
                        // Draws the tile layer of this plane for the widened range, limited to the
                        // tiles marked visible above.
                        TileRenderer4.cachedSprites[plane].renderLayer(0, 0, 1024, bx, by, ex, ey, visible);
                        if (!GlRenderer.lowDetail) {
                            // Objects are drawn from 4 tiles before the chunk start, so objects
                            // that begin in a neighbouring chunk but reach into this one also
                            // appear; tiles before startX or startY are left out.
                            for (int xo = -4; xo < MinimapConfig.chunkSize; ++xo) {
                                for (int yo = -4; yo < MinimapConfig.chunkSize; ++yo) {
                                    int wx = xo + cx;
                                    int wy = yo + cy;
                                    if (startX <= wx && startY <= wy && TileVisibility.isVisible(wy, level, -1, plane, wx)) {
                                        int plane2 = plane;
                                        if (WidgetGroup.isWalkable(wx, wy, (byte) 86))
                                            --plane2;
                                        if (plane2 >= 0)
                                            ObjectRenderer.renderObject(toolkit, 0, wy, wx, accentColor, plane2, 4 * (MinimapConfig.chunkSize - yo) + (ay - 4), baseColor, xo * 4 + ax);
                                    }
                                }
                            }
                        }
                    }
                    // Wall flags are read per tile, and only the first matching bit test in the
                    // chain below is drawn.
                    if (GlRenderer.lowDetail) {
                        // walls are drawn as plain lines from the collision flags
                        ViewportState collision = PlaneMaps.maps[level];
                        for (int xo = 0; xo < MinimapConfig.chunkSize; ++xo) {
                            for (int yo = 0; yo < MinimapConfig.chunkSize; ++yo) {
                                // Flags are indexed relative to the collision map's offsets,
                                // converting world tile coordinates to array indices.
                                int flags = collision.flags[cx + xo - collision.offsetX][-collision.offsetY + (cy + yo)];
                                if ((0x40240000 & flags) != 0) {
                                    toolkit.drawShape(4, 4 * (MinimapConfig.chunkSize - yo) + ay - 4, 4, ax + xo * 4, -1713569622, 1);
                                } else if ((0x800000 & flags) != 0) {
                                    toolkit.drawHorizontalLine(xo * 4 + ax, 4, -4 + (ay + (MinimapConfig.chunkSize - yo) * 4), -1713569622, (byte) 127);
                                } else if ((flags & 0x2000000) != 0) {
                                    toolkit.drawVerticalLine(3 + (xo * 4 + ax), -1713569622, 0, ay + ((MinimapConfig.chunkSize - yo) * 4 - 4), 4);
                                } else if ((0x8000000 & flags) != 0) {
                                    toolkit.drawHorizontalLine(ax + xo * 4, 4, 3 + (ay + (4 * (MinimapConfig.chunkSize - yo) - 4)), -1713569622, (byte) 127);
                                } else if ((flags & 0x20000000) != 0) {
                                    toolkit.drawVerticalLine(ax + 4 * xo, -1713569622, 0, -4 + ay + 4 * (MinimapConfig.chunkSize - yo), 4);
                                }
                            }
                        }
                    }
                    // Fills the chunk area with noiseColor in mode 2 before the chunk is copied.
                    toolkit.fillRect(ax, ay, 4 * MinimapConfig.chunkSize, MinimapConfig.chunkSize * 4, noiseColor, 2);
                    // Copies the chunk into the sprite 48 pixels in from the left, with y
                    // inverted: for chunkSize 8, the first chunk lands at x 48, y 432. The 104
                    // tiles span 416 pixels, from 48 to 464.
                    MinimapView.target.copyFromScreen(48 + (cx - startX) * 4, 464 - (cy - startY) * 4 - MinimapConfig.chunkSize * 4, MinimapConfig.chunkSize * 4, 4 * MinimapConfig.chunkSize, ax, ay);
                }
            }
            // The clip is reset and the screen cleared, so the chunk drawing done here is not left
            // on screen.
            toolkit.resetClip();
            toolkit.clear(-16777215);
            Tracker.enableAll(false);
            // Icon and marker lists are emptied on every successful call, including in low detail,
            // where nothing is added back.
            MapIcons.count = 0;
            MapMarkers.queue.clearAll(check + 20130);
            if (!GlRenderer.lowDetail) {
                for (int x = startX; x < startX + 104; x++) {
                    for (int y = startY; y < startY + 104; y++) {
                        // Icons are looked for on the current level and the one above it, never
                        // above plane 3.
                        for (int plane = level; plane <= level + 1 && plane <= 3; plane++) {
                            if (TileVisibility.isVisible(y, level, -1, plane, x)) {
                                // The tile model, an entity, a wall decoration and the tile entity
                                // are tried in turn; the first one that is not null is used.
                                Interactive eLoc = (Interactive) PixelRenderer.getTileModel(plane, x, y);
                                if (eLoc == null)
                                    eLoc = (Interactive) EntityDecoder.findEntityAt(plane, x, y, Interactive.class);
                                if (eLoc == null)
                                    eLoc = (Interactive) WallDecorations.get(plane, x, y);
                                if (eLoc == null)
                                    eLoc = (Interactive) SceneObjectDef.getTileEntity(plane, x, y);
                                if (eLoc != null) {
                                    ModelDefinition loc = VertexBuffer2.pool.get(0, eLoc.getId(5875));
                                    // Members-only definitions are skipped unless
                                    // MapSettings.showHidden is set.
                                    if (!loc.membersOnly || MapSettings.showHidden) {
                                        int mapIcon = loc.mapIconId;
                                        // Each transform id that is not -1 is looked up, and the
                                        // last one with an icon id of 0 or more overrides the base
                                        // icon.
                                        if (loc.transformIds != null) {
                                            for (int t = 0; t < loc.transformIds.length; t++) {
                                                if (loc.transformIds[t] != -1) {
                                                    ModelDefinition conf = VertexBuffer2.pool.get(0, loc.transformIds[t]);
                                                    if (conf.mapIconId >= 0)
                                                        mapIcon = conf.mapIconId;
                                                }
                                            }
                                        }
                                        if (mapIcon >= 0) {
                                            boolean visibleOverride = false;
                                            if (mapIcon >= 0) {
                                                SceneObjectDef spr = MapFunctions.loader.get(97, mapIcon);
                                                if (spr != null && spr.highlighted)
                                                    visibleOverride = true;
                                            }
                                            int xx = x;
                                            int yy = y;
                                            // For highlighted icon sprites the position takes up
                                            // to 10 random steps. Each step stays inside the
                                            // window and within 3 tiles of the source tile, and
                                            // moves only if the neighbour's flags show no bits of
                                            // that direction's mask.
                                            if (visibleOverride) {
                                                // move the icon a few random steps where nothing blocks it
                                                int[][] flags = PlaneMaps.maps[plane].flags;
                                                int tx = PlaneMaps.maps[plane].offsetX;
                                                int ty = PlaneMaps.maps[plane].offsetY;
                                                for (int step = 0; step < 10; step++) {
                                                    int ran = (int) (Math.random() * 4.0);
                                                    if (ran == 0 && xx > startX && xx > x - 3 && (flags[xx - 1 - tx][yy - ty] & 0x2c0108) == 0)
                                                        --xx;
                                                    if (ran == 1 && xx < startX + 104 - 1 && xx < x + 3 && (flags[xx - tx + 1][yy - ty] & 0x2c0180) == 0)
                                                        ++xx;
                                                    if (ran == 2 && yy > startY && yy > y - 3 && (0x2c0102 & flags[xx - tx][yy - 1 - ty]) == 0)
                                                        --yy;
                                                    if (ran == 3 && yy < startY + 104 - 1 && yy < y + 3 && (flags[xx - tx][yy + 1 - ty] & 0x2c0120) == 0)
                                                        ++yy;
                                                }
                                            }
                                            // Icon id, x and y are stored at the same index in
                                            // three parallel arrays, and MapIcons.count is the
                                            // next free index.
                                            MapIconIds.values[MapIcons.count] = loc.id;
                                            MapIconXs.values[MapIcons.count] = xx;
                                            MapIconYs.values[MapIcons.count] = yy;
                                            MapIcons.count++;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Markers are checked only when a marker set is loaded; the loader cache is
                // enlarged to 1024 for the loop and set back to 128 afterwards.
                if (MapElements.current != null) {
                    ConfigStore.config.discardPolicy = 1;
                    MapFunctions.loader.setCacheSize(-13764, 64, 1024);
                    for (int marker = 0; marker < MapElements.current.count; marker++) {
                        // packed as plane << 28 | x << 14 | y
                        int image = MapElements.current.coords[marker];
                        // Markers on other planes than the local player's are skipped.
                        if (PlayerState.localPlayer.plane == image >> 28) {
                            // Converts the marker's world x and y to coordinates relative to the
                            // loaded region.
                            int ix = -RegionBase.baseX + (image >> 14 & 0x3fff);
                            int iy = (image & 0x3fff) - RegionBase.baseY;
                            // Markers inside the region are always queued. Those outside are
                            // queued only if their sprite has polygon points and all of its
                            // bounds, offset by the marker position, fall inside the region.
                            if (ix < 0 || ix >= ByteCodec.poolSize || iy < 0 || iy >= Bounds.height) {
                                SceneObjectDef spr = MapFunctions.loader.get(89, MapElements.current.ids[marker]);
                                // outside the view, kept only while its sprite fits inside it
                                if (spr.polygonPoints != null && ix + spr.minX >= 0 && ix + spr.maxX < ByteCodec.poolSize && iy + spr.minY >= 0 && iy + spr.maxY < Bounds.height)
                                    MapMarkers.queue.insertAfter(new EntryIndex(marker), 120);
                            } else {
                                MapMarkers.queue.insertAfter(new EntryIndex(marker), 111);
                            }
                        }
                    }
                    MapFunctions.loader.setCacheSize(-13764, 64, 128);
                    ConfigStore.config.discardPolicy = 2;
                    ConfigStore.config.clearUnpackedData(39);
                    return true;
                }
            }
            // Also reached in low detail and when no marker set is loaded, so the return value
            // only reports whether the minimap was built.
            return true;
        }
        catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "rba.S(" + (toolkit != null ? "{...}" : "null") + ',' + check + ',' + level + ')');
        }
    }

    /**
     * Copies a copyWidth by copyHeight rectangle of the framebuffer at srcX, srcY into this
     * texture at dstX, dstY, with both y values measured from the top and converted to GL's
     * bottom-based rows.
     */
    final void copyTexture(int copyWidth, int srcY, int dstY, int dstX, int copyHeight, int srcX, byte check) {
        try {
            ++copyCount;
            if (check > -1)
                copyTexture(-61, 115, 76, 63, -113, -90, (byte) 126);
            // Example: with a renderer height of 600, srcY 50 and copyHeight 100, the copy reads
            // from framebuffer row 450.
            int flippedY = this.renderer.height + -srcY - copyHeight;
            this.renderer.setTexture((byte) 114, this);
            // The destination y works out to height - dstY - copyHeight; for a texture 256 high,
            // dstY 0 and copyHeight 100 it is 156.
            OpenGL.glCopyTexSubImage2D(target, 0, dstX, -copyHeight + -(dstY + -height), srcX, flippedY, copyWidth, copyHeight);
            // glFlush hands the queued copy to the GL driver before this call returns.
            OpenGL.glFlush();
        }
        catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "rba.A(" + copyWidth + ',' + srcY + ',' + dstY + ',' + dstX + ',' + copyHeight + ',' + srcX + ',' + check + ')');
        }
    }

    /**
     * Sets the S and T wrap parameters, each to one of two values picked by its flag; other
     * targets are left untouched, but the counter is still bumped.
     */
    final void setWrapMode(byte check, boolean repeatT, boolean repeatS) {
        try {
            if (check != -126)
                textureCache = null;
            // only GL_TEXTURE_2D textures
            if (-3554 == ~this.target) {
                this.renderer.setTexture((byte) 75, this);
                OpenGL.glTexParameteri(target, 10242, repeatS ? 10497 : 33071);
                OpenGL.glTexParameteri(target, 10243, repeatT ? 10497 : 33071);
            }
            ++wrapCount;
        }
        catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "rba.Q(" + check + ',' + repeatT + ',' + repeatS + ')');
        }
    }

    /**
     * Draws a frame of edge and corner sprites around the rectangle at x, y of size width by
     * height, with the side edges starting top pixels below y; it does nothing when visible is
     * false.
     */
    static final void drawTiles(RenderBase toolkit, int x, boolean visible, int width, int top, int height, int y) {
        try {
            if (!visible)
                return;
            drawCount++;
            // the frame sprites are created once all three sprite groups are available
            if ((null == BottomEdge.sprite || null == LeftEdge.sprite || MapView.leftCorner == null) && Archives.sprites.isFileAvailable(EdgeSpriteIds.bottom, 9330) && Archives.sprites.isFileAvailable(SideSpriteIds.side, 9330) && Archives.sprites.isFileAvailable(CornerSpriteIds.corner, 9330)) {
                // The side and corner images are each loaded once and flipped in place after their
                // left-hand drawable is made, so the right-hand drawables are mirror images; this
                // order must not change.
                CacheEntry side = CacheEntry.load(Archives.sprites, SideSpriteIds.side, 0);
                LeftEdge.sprite = toolkit.createDrawable(side, true);
                side.flipHorizontal();
                RightEdge.sprite = toolkit.createDrawable(side, true);
                BottomEdge.sprite = toolkit.createDrawable(CacheEntry.load(Archives.sprites, EdgeSpriteIds.bottom, 0), true);
                CacheEntry corner = CacheEntry.load(Archives.sprites, CornerSpriteIds.corner, 0);
                MapView.leftCorner = toolkit.createDrawable(corner, true);
                corner.flipHorizontal();
                RightCorner.sprite = toolkit.createDrawable(corner, true);
            }
            if (BottomEdge.sprite != null && LeftEdge.sprite != null && MapView.leftCorner != null) {
                // Only whole tiles are drawn between the corners: width 200, corner width 20 and
                // tile width 16 give (200 - 40) / 16 = 10 tiles, leaving 0 pixels uncovered.
                int columns = (width - 2 * MapView.leftCorner.getWidth()) / BottomEdge.sprite.getWidth();
                for (int column = 0; column < columns; ++column)
                    BottomEdge.sprite.draw(MapView.leftCorner.getWidth() + x + column * BottomEdge.sprite.getWidth(), -BottomEdge.sprite.getHeight() + (height + y));
                // Side rows also use whole tiles: height 300, top 20, corner height 20 and edge
                // height 32 give 260 / 32 = 8 rows, leaving 4 pixels uncovered.
                int rows = (height - top - MapView.leftCorner.getHeight()) / LeftEdge.sprite.getHeight();
                for (int row = 0; row < rows; ++row) {
                    LeftEdge.sprite.draw(x, y + top + row * LeftEdge.sprite.getHeight());
                    RightEdge.sprite.draw(width + x - RightEdge.sprite.getWidth(), LeftEdge.sprite.getHeight() * row + (top + y));
                }
                // Corners are drawn last, at the bottom-left and bottom-right, so they lie on top
                // of the ends of the edge tiles.
                MapView.leftCorner.draw(x, -MapView.leftCorner.getHeight() + y + height);
                RightCorner.sprite.draw(-MapView.leftCorner.getWidth() + x + width, y + height - MapView.leftCorner.getHeight());
            }
        }
        catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "rba.O(" + (toolkit != null ? "{...}" : "null") + ',' + x + ',' + visible + ',' + width + ',' + top + ',' + height + ',' + y + ')');
        }
    }

    /**
     * Looks up a class by name and turns the checked ClassNotFoundException into an unchecked
     * NoClassDefFoundError, so callers need no throws clause.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
