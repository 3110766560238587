import java.awt.Component;
import java.awt.Insets;
import java.io.IOException;

/**
 * An IOException subtype carrying a message that also hosts static layout and scroll helpers.
 * layoutCanvas measures the host component, sizes and positions the shared canvas handle, lets the
 * renderer resize or redraw, and repaints the borders. clampScrollOffsets keeps two scroll offsets
 * inside their limits and resets two selection indices whenever it clamps one.
 */
final class ResourceException extends IOException {
    
    static int counterA;
    static int counterB;
    
    public static void clearCachedSlots(int i) {
        try {
            slots = null;
            // slots is dropped first. (26 - i) / 48 is 0 for i from -21 to 73, so those values
            // then throw ArithmeticException, which the catch wraps.
            int guard = -73 / ((26 - i) / 48);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "aaa.B(" + i + ')');
        }
    }
    
    /**
     * The whole layout runs under LayoutLock.lock, and only while DisplayFrameHolder.frame is null. It
     * sizes and places the shared canvas handle inside the host component.
     */
    static final void layoutCanvas(int i) {
        // Read once, before the lock is taken, and used throughout the layout.
        boolean reentry = client.reentryFlag != 0;
        try {
            Component canvas;
            counterA++;
            synchronized (LayoutLock.lock) {
                if (DisplayFrameHolder.frame == null) {
                    // The frame takes precedence when set. Otherwise the applet is used, and
                    // without either, SelectionState.selected.
                    if (GameApplet.frame == null) {
                        if (CacheManager.applet == null)
                            canvas = SelectionState.selected;
                        else
                            canvas = CacheManager.applet;
                        if (reentry) {
                            canvas = GameApplet.frame;
                        }
                    } else
                        canvas = GameApplet.frame;
                    // The available size starts as the host's full size. When the host is
                    // GameApplet.frame its insets are removed, so an 800 by 600 frame with insets
                    // 4, 4, 30 and 4 leaves 792 by 566.
                    SlotTable.resetTimer = (canvas.getSize().width);
                    NativeHeapCache.viewHeight = (canvas.getSize().height);
                    if (GameApplet.frame == canvas) {
                        Insets insets = GameApplet.frame.getInsets();
                        SlotTable.resetTimer -= insets.left + insets.right;
                        NativeHeapCache.viewHeight -= insets.bottom + insets.top;
                    }
                    // The do-while(false) lets break skip the fixed-size branch. For any display
                    // mode other than 1, CanvasLayout.update(i + 1) runs and the offset fields
                    // keep their values. In mode 1 the canvas takes the default size, sits at y 0
                    // and is centred horizontally, so a 1000-wide host with an 800 default width
                    // gets x offset 100.
                    do {
                        if (CameraPath.getDisplayMode(-15388) != 1) {
                            CanvasLayout.update(i + 1);
                            if (!reentry)
                                break;
                        }
                        LayerState.canvasWidth = BaseRenderer.defaultWidth;
                        CacheRegistry.canvasHeight = NodeIterator.limit;
                        Node.queueMode = 0;
                        FrameRegistry.pendingCount
                                = (-BaseRenderer.defaultWidth + SlotTable.resetTimer) / 2;
                    } while (false);
                    if (DisplayListHandle.liveState != FontConfigReader.glyphTable
                            && (~LayerState.canvasWidth > -1025
                            && CacheRegistry.canvasHeight < 768)) {
                    }
                    CharIndexTable.canvasHandle.setSize(LayerState.canvasWidth, CacheRegistry.canvasHeight);
                    DisplayQueue.applied();
                    // Without overlay the renderer is resized to the new canvas size; with overlay
                    // the canvas is drawn through MapRegionLoader.drawToCanvas instead.
                    if (RenderSlot.renderer != null) {
                        if (!AbstractRenderer.overlayEnabled) {
                            RenderSlot.renderer.resizeCanvas
                                    (CharIndexTable.canvasHandle, LayerState.canvasWidth,
                                            CacheRegistry.canvasHeight);
                            if (reentry)
                                MapRegionLoader.drawToCanvas
                                        (CharIndexTable.canvasHandle, (byte) 123);
                        } else
                            MapRegionLoader.drawToCanvas
                                    (CharIndexTable.canvasHandle, (byte) 123);
                    }
                    // Insets are added to the location only when the frame is the host, because a
                    // Frame's coordinates include its decorations.
                    if (GameApplet.frame != canvas) {
                        CharIndexTable.canvasHandle.setLocation
                                (FrameRegistry.pendingCount, Node.queueMode);
                        if (reentry) {
                            Insets insets = GameApplet.frame.getInsets();
                            CharIndexTable.canvasHandle.setLocation
                                    (FrameRegistry.pendingCount + insets.left,
                                            insets.top + Node.queueMode);
                        }
                    } else {
                        Insets insets = GameApplet.frame.getInsets();
                        CharIndexTable.canvasHandle.setLocation
                                (FrameRegistry.pendingCount + insets.left,
                                        insets.top + Node.queueMode);
                    }
                    // Frame2.update runs only when ModelState2.frameIndex differs from the
                    // argument, while the screen borders are painted on every layout.
                    if (ModelState2.frameIndex != i)
                        Frame2.update(66, true);
                    BorderPainter.paintScreenBorders(-32479);
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "aaa.C(" + i + ')');
        }
    }
    
    /**
     * packCount is held to 0..ScrollLimits.maxX and hslCount to 0..ScrollLimits.maxY. Each clamp
     * also resets VersionTag.currentIndex and GlRenderer2.lastSlot to -1. Example: a packCount of
     * -5 becomes 0.
     */
    static final void clampScrollOffsets(int i) {
        try {
            if (HorizontalScroll.packCount < 0) {
                HorizontalScroll.packCount = 0;
                VersionTag.currentIndex = -1;
                GlRenderer2.lastSlot = -1;
            }
            counterB++;
            // ~a < ~b is the same test as a > b, so this fires only when packCount is above maxX.
            if (~HorizontalScroll.packCount < ~ScrollLimits.maxX) {
                GlRenderer2.lastSlot = -1;
                HorizontalScroll.packCount = ScrollLimits.maxX;
                VersionTag.currentIndex = -1;
            }
            // (80 - i) / 32 is 0 for i from 49 to 111, which throws here after the horizontal
            // clamp but before the vertical one.
            int guard = 58 % ((80 - i) / 32);
            if (VerticalScroll.hslCount < 0) {
                VerticalScroll.hslCount = 0;
                VersionTag.currentIndex = -1;
                GlRenderer2.lastSlot = -1;
            }
            if (ScrollLimits.maxY < VerticalScroll.hslCount) {
                GlRenderer2.lastSlot = -1;
                VersionTag.currentIndex = -1;
                VerticalScroll.hslCount = ScrollLimits.maxY;
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "aaa.A(" + i + ')');
        }
    }
    
    ResourceException(String message) {
        super(message);
    }

    /** Another name of the sound effect queue, QueuedSounds.sounds, where its producers queue; unused. */
    static PlaneFaceBuilder[] slots = new PlaneFaceBuilder[50];
}
