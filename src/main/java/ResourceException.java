import java.awt.Component;
import java.awt.Insets;
import java.io.IOException;

final class ResourceException extends IOException {
    
    static int counterA;
    static int counterB;
    
    public static void clearCachedSlots(int i) {
        try {
            // The slots are dropped before the guard, so they are cleared even when i is in
            // -21..73 and the division throws.
            slots = null;
            int guard = -73 / ((26 - i) / 48);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "aaa.B(" + i + ')');
        }
    }
    
    /**
     * The whole layout runs under LayoutLock.lock, and only while DisplayCache.cache is null. It
     * sizes and places the shared canvas handle inside the host component.
     */
    static final void layoutCanvas(int i) {
        boolean reentry = client.reentryFlag != 0;
        try {
            Component canvas;
            counterA++;
            synchronized (LayoutLock.lock) {
                if (DisplayCache.cache == null) {
                    // The frame takes precedence when set. Otherwise the applet is used, and
                    // without either, ComponentHolder.selected.
                    if (GameApplet.frame == null) {
                        if (CacheManager.applet == null)
                            canvas = ComponentHolder.selected;
                        else
                            canvas = CacheManager.applet;
                        if (reentry) {
                            canvas = GameApplet.frame;
                        }
                    } else
                        canvas = GameApplet.frame;
                    WindowSize.resetTimer = (canvas.getSize().width);
                    ViewSize.viewHeight = (canvas.getSize().height);
                    // A frame's size includes its border, so the insets are removed to get the
                    // usable area.
                    if (GameApplet.frame == canvas) {
                        Insets insets = GameApplet.frame.getInsets();
                        WindowSize.resetTimer -= insets.left + insets.right;
                        ViewSize.viewHeight -= insets.bottom + insets.top;
                    }
                    // This runs at most once. For display modes other than 1, ViewLayout sets the
                    // canvas fields. Mode 1 falls through to a fixed-size canvas centred
                    // horizontally.
                    do {
                        if (DisplaySettings.getDisplayMode(-15388) != 1) {
                            ViewLayout.apply(i + 1);
                            if (!reentry)
                                break;
                        }
                        CanvasWidth.width = DefaultSize.baseWidth;
                        CanvasHeight.height = SizeLimits.limit;
                        CanvasOffsetY.offsetY = 0;
                        // A window 1024 wide with a base width of 765 gives an offset of (1024 -
                        // 765) / 2 = 129.
                        CanvasOffsetX.offsetX
                                = (-DefaultSize.baseWidth + WindowSize.resetTimer) / 2;
                    } while (false);
                    if (LiveState.liveState != GlyphTables.glyphTable
                            && (~CanvasWidth.width > -1025
                            && CanvasHeight.height < 768)) {
                    }
                    CharIndexTable.canvasHandle.setSize(CanvasWidth.width, CanvasHeight.height);
                    if (RendererHolder.renderer != null) {
                        // With the overlay enabled, the surface is not resized; the canvas is only
                        // redrawn.
                        if (!AbstractRenderer.overlayEnabled) {
                            RendererHolder.renderer.resizeSurface
                                    (CharIndexTable.canvasHandle, CanvasWidth.width,
                                            CanvasHeight.height);
                            if (reentry)
                                CanvasPainter.drawToCanvas
                                        (CharIndexTable.canvasHandle, (byte) 123);
                        } else
                            CanvasPainter.drawToCanvas
                                    (CharIndexTable.canvasHandle, (byte) 123);
                    }
                    // When the canvas is the frame, its coordinates include the border, so the
                    // insets are added to the offsets. Any other host takes the offsets as they
                    // are.
                    if (GameApplet.frame != canvas) {
                        CharIndexTable.canvasHandle.setLocation
                                (CanvasOffsetX.offsetX, CanvasOffsetY.offsetY);
                        if (reentry) {
                            Insets insets = GameApplet.frame.getInsets();
                            CharIndexTable.canvasHandle.setLocation
                                    (CanvasOffsetX.offsetX + insets.left,
                                            insets.top + CanvasOffsetY.offsetY);
                        }
                    } else {
                        Insets insets = GameApplet.frame.getInsets();
                        CharIndexTable.canvasHandle.setLocation
                                (CanvasOffsetX.offsetX + insets.left,
                                        insets.top + CanvasOffsetY.offsetY);
                    }
                    // A refresh is forced only when the frame index differs from i.
                    if (FrameCounter.frameIndex != i)
                        ScreenRefresher.refresh(66, true);
                    ScreenBorders.paintScreenBorders(-32479);
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "aaa.C(" + i + ')');
        }
    }
    
    /**
     * Keeps packCount within 0..maxOffset and hslCount within 0..minOffset. Any clamp also resets
     * currentIndex and lastSlot to -1.
     */
    static final void clampScrollOffsets(int i) {
        try {
            if (HorizontalScroll.packCount < 0) {
                HorizontalScroll.packCount = 0;
                ScrollCache.currentIndex = -1;
                ScrollSlot.lastSlot = -1;
            }
            counterB++;
            // ~a < ~b is the same test as a > b.
            if (~HorizontalScroll.packCount < ~ScrollLimits.maxOffset) {
                ScrollSlot.lastSlot = -1;
                HorizontalScroll.packCount = ScrollLimits.maxOffset;
                ScrollCache.currentIndex = -1;
            }
            // The division throws for i in 49..111, after the horizontal clamp but before the
            // vertical one.
            int guard = 58 % ((80 - i) / 32);
            if (VerticalScroll.hslCount < 0) {
                VerticalScroll.hslCount = 0;
                ScrollCache.currentIndex = -1;
                ScrollSlot.lastSlot = -1;
            }
            if (ScrollLimits.minOffset < VerticalScroll.hslCount) {
                ScrollSlot.lastSlot = -1;
                ScrollCache.currentIndex = -1;
                VerticalScroll.hslCount = ScrollLimits.minOffset;
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "aaa.A(" + i + ')');
        }
    }
    
    ResourceException(String message) {
        super(message);
    }

    static PlaneFaceBuilder[] slots = new PlaneFaceBuilder[50];
}
