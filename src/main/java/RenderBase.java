/*
 * Base for renderers. The abstract methods are primitives a concrete toolkit implements, and the
 * final methods forward to them, often with arguments reordered, counting calls in static counters
 * and wrapping runtime failures with ErrorWrapper.wrap. Each instance claims one of eight flags in
 * ToolkitSlots.used during construction and clears it in release, which finalize also calls. The
 * static create chooses the concrete renderer by a type code. advanceTimers eases two shared focus
 * values toward their targets and advances camera yaw and scale from elapsed time, and
 * resetStatics drops the shared static objects.
 */
import java.awt.Canvas;
import java.awt.Rectangle;

abstract class RenderBase {

    /**
     * Call counters: callCount for drawRect, touch for drawHorizontalLine, faceCount for
     * drawShape, checkCount for advanceTimers, tileCount for drawVerticalLine, rectCount for
     * presentRectangles, lookupCount for createSprite, resetCount for present, frameCount for
     * drawLine.
     */
    static int callCount;
    static int touch;
    /**
     * Shared by every instance; present(true) and resetStatics both set it to null.
     */
    static SceneRenderer2 sceneRenderer = new SceneRenderer2();
    static int faceCount;
    static int checkCount;
    /**
     * Written only by drawHorizontalLine (7) and drawEdge (33) when their check argument is low
     * enough.
     */
    static long timestamp;
    static Connection connection;
    static int tileCount;
    static int rectCount;
    static int lookupCount;
    static int resetCount;
    static int frameCount;

    abstract void fillRect(int x, int y, int width, int height, int color, int mode);

    abstract void drawTexturedSprite(int x, int y, int width, int height, int color, int alpha, byte[] mask, int maskWidth,
                    int maskOffset);

    abstract void setClipRect(int left, int top, int right, int bottom);

    abstract DepthTarget createDepthBuffer(int width, int height);

    final void drawLine(int x, int y, int width, int height, byte check, int color) {
        try {
            // throws ArithmeticException for some check values
            int guard = -79 / ((51 - check) / 35);
            frameCount++;
            // Forwards to the six-argument drawLine as startX = height, startY = x, endX = width,
            // endY = color, color = y, mode 1.
            drawLine(height, x, width, color, y, 1);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    ("ha.MJ(" + x + ','
                                     + y + ',' + width + ','
                                     + height + ',' + check + ',' + color
                                     + ')'));
        }
    }

    abstract int[] readPixels(int x, int y, int width, int height);

    abstract void setClearColor(WorldInitializer world);

    abstract void drawSurfaceSpan(int x1, int y1, int x2, int y2, int color, int mode,
                                RenderState state, int offsetX, int offsetY,
                                int scaleX, int scaleY, int flags);

    abstract void clear(int color);

    abstract int computeClipFlagsScaled(int x1, int y1, int z1, int x2, int y2, int z2);

    abstract Rasterizer getRasterizer();

    abstract int getRenderMode();

    final Drawable createSprite(int[] pixels, int check, int width, int height,
                               int scanWidth, int offset) {
        try {
            lookupCount++;
            // throws ArithmeticException for some check values
            int guard = -104 / ((check - 30) / 51);
            // Reorders to offset, scanWidth, width, height and always asks for a copy (true).
            return createSpriteFromPixels(pixels, offset, scanWidth, width,
                                  height, true);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    ("ha.VJ(" + (pixels != null ? "{...}" : "null")
                                     + ',' + check + ',' + width + ',' + height
                                     + ',' + scanWidth + ',' + offset + ')'));
        }
    }

    abstract void getClip(int[] output);

    abstract boolean isAccelerated();

    abstract void drawSpriteRows(int color, RenderState state, int x, int y);

    abstract boolean supportsMultithreading();

    abstract void drawVerticalSpan(int x, int startY, int height, int color, int mask);

    final void setTarget(int check, Drawable drawable) {
        try {
            // throws ArithmeticException for some check values
            int guard = -10 % ((41 - check) / 53);
            // The depth buffer is created first, at the drawable's size, then paired with it into
            // a render target. A null drawable fails at getWidth and is wrapped.
            setRenderTarget(createRenderTarget(drawable, createDepthBuffer(drawable.getWidth(),
                                              drawable.getHeight())));
            // Counted only after the target has been set, so failed switches are not counted.
            queueCount++;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    "ha.NJ(" + check + ','
                                    + (drawable != null ? "{...}" : "null") + ')');
        }
    }

    abstract void intersectClip(int left, int top, int right, int bottom);

    abstract Drawable copyRegion(int x, int y, int width, int height, boolean alpha);

    abstract boolean isShadowed();

    abstract void setProjection(int centerX, int centerY, int scaleX, int scaleY);

    final void drawVerticalLine(int x, int y, int flag, int width,
                          int height) {
        try {
            // A nonzero flag calls getCamera and drops its result.
            if (flag != 0) {
                getCamera();
            }
            tileCount++;
            // Maps onto drawVerticalSpan as startY = width, height = height, color = y, mask 1.
            drawVerticalSpan(x, width, height, y, 1);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    ("ha.CK(" + x + ','
                                     + y + ',' + flag + ','
                                     + width + ',' + height + ')'));
        }
    }

    abstract boolean isHardware();

    abstract boolean enable();

    abstract boolean isReady();

    abstract RenderTarget createRenderTarget(ImageSource image, DepthTarget depth);

    abstract Drawable createSpriteFromPixels(int[] pixels, int offset, int scanWidth,
                                     int width, int height, boolean copy);

    abstract void drawTriangle(int x1, int y1, int z1, int x2, int y2, int z2,
                           int x3, int y3, int z3, int color1, int color2,
                           int color3, int mode);

    final void release(byte check) {
        try {
            frameCounter++;
            // The slot is freed before flush, so it stays free even if flush throws. A renderer
            // frees its slot only once, so a later finalize leaves the slot alone.
            if (!slotReleased) {
                slotReleased = true;
                ToolkitSlots.used[slotIndex] = false;
            }
            flush();
            // finalize passes -90 and returns here, keeping frameTimer. A check of -58 or above
            // also clears the static frameTimer shared by all instances.
            if (check < -58) {
                return;
            }
            frameTimer = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    "ha.QJ(" + check + ')');
        }
    }

    abstract void fillCircle(int centerX, int centerY, int radius, int color, int mode);

    abstract Drawable createDrawable(CacheEntry entry, boolean alpha);

    abstract void getSize(int[] output);

    abstract void setAmbient(float intensity);

    abstract int getViewDepth();

    abstract void setDepthTest(boolean enabled);

    abstract void scroll(int x, int y)
        throws RenderException;

    abstract boolean isOffscreen();

    abstract int mergeFlags(int flags1, int flags2);

    abstract void drawHorizontalLine(int startX, int y, int width, int color, int mask);

    /**
     * A vertical line height pixels long from (x, y) in mode (DisplayMode's console text cursor,
     * drawn under this name): drawVerticalSpan with the arguments in the caller's order.
     */
    final void drawText(int x, int color, int mode, int y, int height) {
        drawVerticalSpan(x, y, height, color, mode);
    }

    /**
     * A horizontal line width pixels long from (x, y), blended by the colour's alpha (the console's
     * separator, DisplayMode). The guard is not used.
     */
    final void drawLine(int x, int width, int y, int color, byte guard) {
        drawHorizontalLine(x, y, width, color, 1);
    }

    abstract Rasterizer createTransform();

    abstract void flush();

    abstract void bindContext(int index);

    abstract BitUtil2 createHeap(int cacheSize);

    abstract boolean isRetained();

    abstract boolean isEnabled();

    abstract void setLights(int count, Camera2[] cameras);

    abstract void clearAllCaches();

    final void present(boolean clear)
        throws RenderException {
        try {
            // true clears the shared sceneRenderer for every instance, not just this one.
            if (clear) {
                sceneRenderer = null;
            }
            resetCount++;
            // A RenderException from scroll propagates unwrapped, because only RuntimeException is
            // caught.
            scroll(0, 0);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    "ha.PJ(" + clear + ')');
        }
    }

    abstract Model createModel(ModelMesh modelData, int flags, int functionMask, int ambient, int contrast);

    abstract void setDepthWrite(boolean enabled);

    abstract void beginSubViewport(int x, int y, int width, int height);

    protected void finalize() {
        try {
            // -90 is below -58, so release frees the slot if still held and flushes, but leaves
            // frameTimer alone.
            release((byte) -90);
            finalizeCount++;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    "ha.finalize(" + ')');
        }
    }

    abstract void drawLine(int startX, int startY, int endX, int endY, int color, int mode);

    abstract Drawable createSprite(int width, int height,
                                    boolean alpha);

    abstract int getNearLimit();

    abstract void clearDepthBuffer();

    abstract void projectPointScaled(int x, int y, int width, int height, int[] clip);

    abstract void resizeCanvas(Canvas canvas, int width, int height);

    abstract void resetContext(int index);

    abstract int getPadding();

    abstract void setThreadCount(int count);

    abstract int takePendingFlags();

    abstract void setDepthRange(int near, int far);

    abstract ImageSource createImage(int width, int height);

    abstract void offsetDepth(int x, int y, int width,
                               int height, double angle);

    abstract void resetTarget();

    abstract void setHeap(BitUtil2 heap);

    abstract BaseRenderer createBaseRenderer(GlyphFont font,
                                         CacheEntry[] entries, boolean mono);

    abstract boolean isBlocked();

    abstract RenderState createClipShape(int width, int height, int[] starts, int[] lengths);

    abstract void setTextureSize(int size);

    abstract void drawLine(int x1, int y1, int x2, int y2, int x3, int y3,
                           int color1, int color2, int color3);

    abstract int takePendingCount();

    abstract void setSkinning(boolean enabled);

    abstract void setCamera(Rasterizer camera);

    abstract boolean supportsAlpha();

    abstract void popFog();

    abstract void drawClippedLine(int x1, int y1, int x2, int y2, int color, int mode,
                                 RenderState state, int x, int y);

    abstract void drawThickLine(int x, int y, int z, int width,
                            int height, int depth, int mode);

    abstract void resetClip();

    abstract WorldInitializer createWorldState(int x, int y, int z,
                                          int width, int height, int depth);

    abstract GL createGround(int width, int height, int[][] heights,
                         int[][] colors, int tileSize, int flags,
                         int mode);

    static final void advanceTimers(long elapsedMs, byte direction) {
        int flag = client.reentryFlag;
        try {
            // Does nothing unless direction is below -29. The notes below trace the path taken
            // when client.reentryFlag is zero.
            if (direction < -29) {
                checkCount++;
                int target = LevelState.focusTargetX;
                // ~a != ~b is a != b, so delta is never zero inside this block.
                if (~DepthState.depthMode != ~target) {
                    int delta = -DepthState.depthMode + target;
                    // Covers the whole gap in 320 ms of elapsed time, and long division truncates
                    // toward zero. A gap of 100 over 20 ms gives 6; a gap of -100 gives -6.
                    int step = (int) (delta * elapsedMs / 320L);
                    // move at least one unit, never past the target
                    clampFirst: {
                        // Upward case: a gap of 1 over 20 ms gives step 0, raised to 1. A gap of
                        // 100 over 400 ms gives 125, cut to 100.
                        if (delta > 0) {
                            if (~step == -1) {
                                step = 1;
                                if (flag == 0) {
                                    break clampFirst;
                                }
                            }
                            // ~delta <= ~step means step <= delta, so the step already stops at or
                            // before the target.
                            if (~delta <= ~step) {
                                break clampFirst;
                            }
                            step = delta;
                            if (flag == 0) {
                                break clampFirst;
                            }
                        }
                        if (step == 0) {
                            step = -1;
                            if (flag == 0) {
                                break clampFirst;
                            }
                        }
                        // Downward case: a step below delta would pass the target, so it is cut to
                        // delta. A zero step was already made -1 above.
                        if (step < delta) {
                            step = delta;
                        }
                    }
                    DepthState.depthMode += step;
                }
                int syncTarget = SyncState.focusTargetZ;
                // Same easing for ModeState.mode toward SyncState.focusTargetZ.
                if (~syncTarget != ~ModeState.mode) {
                    int delta = -ModeState.mode + syncTarget;
                    int step = (int) (delta * elapsedMs / 320L);
                    // move at least one unit, never past the target
                    clampSecond: {
                        if (delta > 0) {
                            if (step != 0) {
                                if (step <= delta) {
                                    break clampSecond;
                                }
                                step = delta;
                                if (flag == 0) {
                                    break clampSecond;
                                }
                            }
                            step = 1;
                            if (flag == 0) {
                                break clampSecond;
                            }
                        }
                        if (step != 0) {
                            // ~delta < ~step means step < delta, an overshoot below the target.
                            if (~delta < ~step) {
                                step = delta;
                                if (flag != 0) {
                                    step = -1;
                                }
                            }
                        } else {
                            step = -1;
                        }
                    }
                    ModeState.mode += step;
                }
                // Grows by eight times the amount per 40 ms. At 20 ms with an amount of 1.5, yaw
                // gains 6.
                DigestUtil.cameraYaw
                    += elapsedMs * DragVelocity.amount / 40.0F * 8.0F;
                Rasterizer3.scale
                    += 8.0F * (ScrollVelocity.amount * elapsedMs / 40.0F);
                Scene.updateCameraScroll(4);
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    ("ha.AK(" + elapsedMs + ','
                                     + direction + ')'));
        }
    }

    abstract void scrollBuffers(int deltaX, int deltaY);

    public static void resetStatics(boolean skipTimers) {
        try {
            sceneRenderer = null;
            pixelBuffer = null;
            connection = null;
            glyphWidths = null;
            frameTimer = null;
            pathCache = null;
            lineStyle = null;
            if (!skipTimers) {
                // Direction -108 passes advanceTimers' check, so the easing and camera steps run
                // once with elapsed time -94.
                advanceTimers(-94L, (byte) -108);
            }
            // Nulled after the timer step, so an exception there leaves nextFrameSets set.
            nextFrameSets = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    "ha.WJ(" + skipTimers + ')');
        }
    }

    abstract int missingFlags(int flags, int mask);

    abstract void repaintRegions(Rectangle[] rectangles, int count, int x, int y) throws RenderException;

    static final synchronized RenderBase create(int x, Canvas canvas, int width, int height, int type, ArchiveCache2 archive, int cacheSize, GraphicsContext state) {
        try {
            // Any x but -1 returns null without counting or creating anything.
            if (x != -1) {
                return (RenderBase) null;
            }
            scanCount++;
            // Type 0 gives the software toolkit, built from width and cacheSize; height and
            // archive are not passed.
            if (type == 0) {
                return (SoftwareToolkitFactory.create(state, canvas, (byte) -69, width,
                                                      cacheSize));
            }
            // ~type == -3 means type 2, built from width and cacheSize.
            if (~type == -3) {
                return (ViewFactory.createView(canvas, width, state, cacheSize,
                                           (byte) 78));
            }
            // ~type == -2 means type 1, built from height only.
            if (~type == -2) {
                return (SceneObject.createScene(height, canvas, (byte) -8,
                                           state));
            }
            // ~type == -6 means type 5, built from the archive and height.
            if (~type == -6) {
                return (GlLoader.createGl(state, (byte) 54, canvas,
                                        archive, height));
            }
            // Type 3 is built from height and the archive.
            if (type == 3) {
                return (AcceleratedToolkitFactory.create(height, canvas, state, 112,
                                                         archive));
            }
            // Any other code, such as 4, throws, and the catch below wraps it.
            throw new IllegalArgumentException("UM");
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    ("ha.TJ(" + x + ','
                                     + (canvas != null ? "{...}" : "null") + ','
                                     + width + ',' + height + ','
                                     + type + ','
                                     + (archive != null ? "{...}" : "null") + ','
                                     + cacheSize + ','
                                     + (state != null ? "{...}" : "null") + ')'));
        }
    }

    /**
     * Hands on to fillCircle with the arguments reversed: HuffmanCodec's flashing world-map rings
     * call it as (colour, mode, radius, centreY, centreX).
     */
    final void drawRect(int x, int y, int width, int height,
                          int color) {
        try {
            callCount++;
            fillCircle(color, height, width, x, y);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    ("ha.UJ(" + x + ','
                                     + y + ',' + width + ','
                                     + height + ',' + color + ')'));
        }
    }

    abstract void drawParticles(Model2 model, int index);

    abstract void pushFog(int fogStart, int fogColor, int fogEnd, int param);

    abstract void flushFrame();

    abstract void endFrame();

    abstract void updateAnimations(int frameTime);

    final void drawShape(int x, int y, int width, int height, int color, int mode) {
        try {
            faceCount++;
            // Swaps x and height into fillRect. drawShape(10, 20, 30, 40, c, m) calls fillRect(40,
            // 20, 30, 10, c, m).
            fillRect(height, y, width, x, color, mode);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    ("ha.RJ(" + x + ','
                                     + y + ',' + width + ','
                                     + height + ',' + color + ',' + mode + ')'));
        }
    }

    abstract void projectPoint(int x, int y, int z, int[] output);

    abstract WorldInitializer interpolate(WorldInitializer from,
                                          WorldInitializer to,
                                          float ratio,
                                          WorldInitializer target);

    abstract int[] getProjection();

    abstract void setMipBias(int bias);

    abstract void drawParticles(Model2 model);

    abstract void beginFrame();

    abstract boolean isValid();

    abstract void setModelDetail(int detail);

    abstract boolean isSoftware();

    abstract void drawRect(int x, int y, int width,
                             int height, int color, int mode);

    abstract void setFog(int x, int y, int color);

    abstract Rasterizer getCamera();

    abstract RendererInfo getInfo();

    abstract void attachCanvas(Canvas canvas);

    static short[] glyphWidths = new short[256];
    /**
     * Index of the ToolkitSlots.used flag this instance claimed, from 0 to 7.
     */
    int slotIndex;
    /**
     * Set once release has cleared the slot flag, so a later release or finalize leaves a slot
     * that another renderer may since have claimed untouched.
     */
    private boolean slotReleased;
    static int boxCount;
    static int queueCount;
    static int frameCounter;
    static int scanCount;
    static int spareCount;
    static int finalizeCount;
    /**
     * The context passed to the constructor; subclasses read it directly.
     */
    GraphicsContext graphics;
    /**
     * Fourteen entries; resetStatics nulls the array last, after its timer step.
     */
    static TextureLoader2[] nextFrameSets = new TextureLoader2[14];
    static MaskBuilder pathCache = new MaskBuilder();
    static WidgetDefaults pixelBuffer = new WidgetDefaults(28, -2);
    static ArchiveCache2 frameTimer;
    static LineStyle lineStyle = new LineStyle();

    final void drawHorizontalLine(int x, int y, int width,
                           int height, byte check) {
        try {
            // Maps as startX = x, row = width, length = y, colour = height, mask 1. The call (5,
            // 10, 30, C) draws 10 pixels long on row 30 from x 5.
            drawHorizontalLine(x, width, y, height, 1);
            touch++;
            // A byte above 124 (125 to 127) returns before timestamp is set to 7.
            if (check > 124) {
                return;
            }
            timestamp = 7L;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    ("ha.BK(" + x + ','
                                     + y + ',' + width + ','
                                     + height + ',' + check + ')'));
        }
    }

    abstract int computeClipFlags(int x1, int y1, int z1, int x2, int y2, int z2, int mode);

    abstract void addCanvas(Canvas canvas, int width, int height);

    abstract void disable();

    final void presentRectangles(int count, Rectangle[] rectangles, int check) throws RenderException {
        try {
            // Region offsets are always zero here.
            repaintRegions(rectangles, count, 0, 0);
            rectCount++;
            // Any check other than 14091 also calls isValid and discards its result.
            if (check == 14091) {
                return;
            }
            isValid();
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    ("ha.OJ(" + count + ','
                                     + (rectangles != null ? "{...}" : "null") + ','
                                     + check + ')'));
        }
    }

    abstract void setFogParams(float red, float green, float blue);

    abstract void setThreadRenderHints(int fogStart, int fogColor, int fogEnd, int param);

    abstract Camera2 createCamera2(int x, int y, int z,
                                     int pitch, int yaw, float scale);

    abstract void projectPointUnclipped(int x, int y, int z, int[] output);

    final void drawEdge(int x, int y, int width, int color, int check, int height) {
        try {
            boxCount++;
            // Maps onto the six-argument drawRect as x = y, y = width, width = x, height = height,
            // mode 1.
            drawRect(y, width, x, height, color, 1);
            // A check above 78 returns before timestamp is set to 33.
            if (check > 78) {
                return;
            }
            timestamp = 33L;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    ("ha.SJ(" + x + ','
                                     + y + ',' + width + ','
                                     + color + ',' + check + ',' + height + ')'));
        }
    }

    RenderBase(GraphicsContext state) {
        int flag = client.reentryFlag;
        try {
            graphics = state;
            int slot = -1;
            int index = 0;
            // With the flag zero, checkBound starts at 1, so each pass tests the bound before
            // testing the slot at the current index.
            int checkBound = flag != 0 ? 0 : 1;
            // claim the first free slot out of eight
            while (true) {
                if (checkBound == 0) {
                    // Claims the first free flag. With used {true, true, false, ...} the renderer
                    // gets slot 2.
                    if (!ToolkitSlots.used[index]) {
                        ToolkitSlots.used[index] = true;
                        slot = index;
                        if (flag == 0) {
                            break;
                        }
                    }
                    index++;
                    checkBound = 1;
                    continue;
                }
                // If all eight flags are taken, the loop ends with slot still -1.
                if (index >= 8) {
                    break;
                }
                checkBound = 0;
            }
            // ~slot == 0 means slot == -1, so a ninth unreleased renderer cannot be built.
            if (~slot == 0)
                throw new IllegalStateException("NFTI");
            slotIndex = slot;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    ("ha.<init>(" + (state != null ? "{...}" : "null")
                                     + ')'));
        }
    }

    abstract void setRenderTarget(RenderTarget source);

    abstract void setSun(int shadowFactor, float lightYaw, float lightPitch, float lightDirX, float lightDirY, float lightDirZ);

    abstract void detachCanvas(Canvas canvas);

    static int duneCount;
    static int reedAltCount;
    static int sendCount;
    /** The palette StateFlag.resetState makes and shares with CircuitQuay.hazelPalette. */
    static short[] maplePalette;
    static long fernTime;
    /** Clock time after which GameClient pings the server host again (every 30 s). */
    static long nextLookupTime;
    static long lastFrameTime;
    /** The one model entry ModelDefinition fills and hands back on every call. */
    static MaskBuilder sharedEntry = new MaskBuilder();
}
