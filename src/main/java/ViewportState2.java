/**
 * Viewport and game-state statics. setViewport derives a zoom from the width, clamps it and the
 * resulting scaled width, adds black bars when no allowed zoom fits, and publishes the final
 * rectangle and zoom to shared statics; drawRows hands each row of a sprite to
 * PacketDecoder.applyBlur. setGameState moves the client from SeededRandom.resetMode to a new
 * state: it runs the login or launch step for that state, sets discard policies on seven stores,
 * informs the update session when the display class changes, and records the new state last. Each
 * method rethrows RuntimeExceptions via ErrorWrapper.wrap.
 */
final class ViewportState2
{
    boolean dirty;
    int rowStride;
    boolean visible;
    static int resizeCount;
    int originX;
    int originY;
    static int drawCount;
    static int stateCount;
    static ShapeType[] spriteCache;
    
    /**
     * Calls PacketDecoder.applyBlur once for each row from 0 to h - 1 and advances offset by w *
     * step after each call. With w 73 and step 88, each row starts 6424 entries after the previous
     * one.
     */
    static final void drawRows(int left, int step, int offset, float d, byte[] sprite, float xPos,
            float zoomX, Rasterizer3 palette, float yPos, float zoomY, byte b, int w, int h)
    {
        boolean bb = client.reentryFlag != 0;
        try
        {
            ViewportState2.drawCount++;
            // The quotient is never used. The division throws ArithmeticException for b from -8 to
            // 90, where (b - 41) / 50 is 0.
            int guard = -93 / ((b - 41) / 50);

            int row = 0;
            boolean check = !bb;
            while (true)
            {
                if (check)
                {
                    if (~row <= ~h)
                    {
                        return;
                    }
                    check = false;
                }
                else
                {
                    PacketDecoder.applyBlur(offset, left, xPos, row, h, sprite, 1, d, yPos, zoomX, w, zoomY, step, palette);
                    offset += w * step;
                    row++;
                    check = true;
                }
            }
        }
        catch (RuntimeException re)
        {
            throw ErrorWrapper.wrap(re, new StringBuffer("jh.A(").append(left).append(',').append(step).append(',')
                    .append(offset).append(',').append(d).append(',').append(sprite != null ? "{...}" : "null")
                    .append(',').append(xPos).append(',').append(zoomX).append(',')
                    .append(palette != null ? "{...}" : "null").append(',').append(yPos).append(',').append(zoomY)
                    .append(',').append(b).append(',').append(w).append(',').append(h).append(')').toString());
        }
    }
    
    /**
     * spriteCache ends null for every i.
     */
    public static void clearSpriteCache(int i)
    {
        try
        {
            spriteCache = null;
            if (i == 100)
            {
                return;
            }
            spriteCache = null;
        }
        catch (RuntimeException re)
        {
            throw ErrorWrapper.wrap(re, new StringBuffer("jh.D(").append(i).append(')').toString());
        }
    }
    
    static final void setGameState(int state, int token)
    {
        boolean bb = client.reentryFlag != 0;
        try
        {
            stateCount++;
            // Asking for the state already current does nothing, not even the store or music
            // changes below.
            if (state == SeededRandom.resetMode)
            {
                return;
            }

            // State 13 hands the pending state to StateHandler.handle while PacketQueue.label is
            // set, and otherwise logs it with TexGenState.logMessage.
            if (state == 13)
            {
                if (PacketQueue.label != null)
                {
                    StateHandler.handle(SpriteCacheLoader.pendingState, (byte) 124);
                    if (bb)
                    {
                        TexGenState.logMessage(SpriteCacheLoader.pendingState, CharIndexTable.password, Constants.accountText, 40);
                    }
                }
                else
                {
                    TexGenState.logMessage(SpriteCacheLoader.pendingState, CharIndexTable.password, Constants.accountText, 40);
                }
            }
            // Every state but 13 reactivates GrowableStringArray.sharedBuffer and then drops it,
            // so this happens once per buffer.
            if (state != 13 && GrowableStringArray.sharedBuffer != null)
            {
                GrowableStringArray.sharedBuffer.setActive(true);
                GrowableStringArray.sharedBuffer = null;
            }
            // ~state == -4 means state 3 and ~state == -8 means state 7. Both reload the scene,
            // passing whether RenderTarget2.titleRoot differs from ModelState2.frameIndex.
            if (~state == -4)
            {
                SceneController.reloadScene(RenderTarget2.titleRoot != ModelState2.frameIndex, 50);
            }
            if (~state == -8)
            {
                SceneObject.reloadScene(~RenderTarget2.titleRoot != ~ModelState2.frameIndex, (byte) -40);
            }

            // Any token other than -11239 also drops spriteCache. With -11239, the state 6
            // logMessage call below receives -11239 + 11336 = 97.
            if (token != -11239)
            {
                ViewportState2.spriteCache = null;
            }
            // By state: 5 launches the applet when PacketQueue.label is null and otherwise calls
            // handleLogin. 6 logs when the label is null and otherwise calls handle. 9 calls
            // handle when the label is set and otherwise logs with 111. 12 calls handleLogin when
            // the label is set and otherwise launches the applet. Any other state skips the block.
            do
            {
                if (state != 5)
                {
                    if (~state == -7)
                    {
                        if (PacketQueue.label == null)
                        {
                            TexGenState.logMessage(SpriteCacheLoader.pendingState, CharIndexTable.password, Constants.accountText,
                                    token + 11336);
                            if (!bb)
                            {
                                break;
                            }
                        }
                        StateHandler.handle(SpriteCacheLoader.pendingState, (byte) 125);
                        if (!bb)
                        {
                            break;
                        }
                    }
                    if (~state == -10)
                    {
                        if (PacketQueue.label != null)
                        {
                            StateHandler.handle(SpriteCacheLoader.pendingState, (byte) 125);
                            if (!bb)
                            {
                                break;
                            }
                        }
                        TexGenState.logMessage(SpriteCacheLoader.pendingState, CharIndexTable.password, Constants.accountText, 111);
                        if (!bb)
                        {
                            break;
                        }
                    }
                    if (~state != -13)
                    {
                        break;
                    }
                    if (PacketQueue.label != null)
                    {
                        RenderState2.handleLogin((byte) -92);
                        if (!bb)
                        {
                            break;
                        }
                    }
                    NodeTable.launchApplet(CharIndexTable.password, -1, Constants.accountText);
                    if (!bb)
                    {
                        break;
                    }
                }
                if (PacketQueue.label == null)
                {
                    NodeTable.launchApplet(CharIndexTable.password, -1, Constants.accountText);
                    if (bb)
                    {
                        RenderState2.handleLogin((byte) -92);
                    }
                }
                else
                {
                    RenderState2.handleLogin((byte) -92);
                }
            }
            while (false);
            // Leaving a known state sets discard policy 2 on the seven stores. The block for the
            // new state runs after this one, so moving between two known states ends with policy
            // 1.
            if (StateTable.isKnownState((byte) -116, SeededRandom.resetMode))
            {
                ConfigStore.config.discardPolicy = 2;
                ModelStore.archive.discardPolicy = 2;
                ObjectDefinition2.archive.discardPolicy = 2;
                MusicStore.store.discardPolicy = 2;
                SoundStore.store.discardPolicy = 2;
                FontStore.store.discardPolicy = 2;
                InterfaceStore.store.discardPolicy = 2;
            }

            // Entering a known state zeroes ConnectState.step, FrameStats.dropped and
            // TimerState.elapsed, sets LoadState.stage and RetryState.attempts to 1, resets input
            // and sets discard policy 1.
            if (StateTable.isKnownState((byte) -97, state))
            {
                ConnectState.step = 0;
                LoadState.stage = 1;
                RetryState.attempts = 1;
                FrameStats.dropped = 0;
                TimerState.elapsed = 0;
                InputHandler.reset((byte) -9, true);
                ConfigStore.config.discardPolicy = 1;
                ModelStore.archive.discardPolicy = 1;
                ObjectDefinition2.archive.discardPolicy = 1;
                MusicStore.store.discardPolicy = 1;
                SoundStore.store.discardPolicy = 1;
                FontStore.store.discardPolicy = 1;
                InterfaceStore.store.discardPolicy = 1;
            }

            // Only states 11 and 3 call MemoryManager.collect(2).
            if (state == 11 || ~state == -4)
            {
                MemoryManager.collect(2);
            }

            // A state counts as large when it is state 2, a special type or a large display mode.
            // The previous state is classified the same way, and the update server hears of it (sendControl) only
            // when the two differ.
            boolean large = ~state == -3 || ReaderState.isSpecialType((byte) 54,
                    state) || DisplayModes.isLarge(true, state);
            // switching classifies the state being left, which is read here before resetMode is
            // overwritten at the end.
            boolean switching = ~SeededRandom.resetMode == -3 || ReaderState.isSpecialType((byte) 54, SeededRandom.resetMode)
                    || DisplayModes.isLarge(true, SeededRandom.resetMode);

            if (switching != large)
            {
                if (large)
                {
                    CameraState.value = FrameCounter.titleSongId;

                    // ~getValue(43) == -1 means a music volume of 0. A volume of 0 only resets
                    // SpriteTable state. Any other volume passes MusicStore.store,
                    // FrameCounter.titleSongId and the volume to BitUtil2.applyState and then
                    // resets DisplayState.
                    if (~Preferences.current.musicVolume.getValue(43) == -1)
                    {
                        SpriteTable.resetState(2, 3684);
                        if (bb)
                        {
                            BitUtil2.applyState(false, 0, 2, MusicStore.store, FrameCounter.titleSongId,
                                    Preferences.current.musicVolume.getValue(43), 1);
                            DisplayState.reset(true);
                        }
                    }
                    else
                    {
                        BitUtil2.applyState(false, 0, 2, MusicStore.store, FrameCounter.titleSongId,
                                Preferences.current.musicVolume.getValue(43), 1);
                        DisplayState.reset(true);
                    }

                    ObjectDef.js5Session.sendControl(false, false);
                    if (bb)
                    {
                        SpriteTable.resetState(2, 3684);
                        ObjectDef.js5Session.sendControl(true, false);
                    }
                }
                else
                {
                    // Leaving the large class resets SpriteTable state and calls sendControl(true,
                    // false); entering it calls sendControl(false, false).
                    SpriteTable.resetState(2, 3684);
                    ObjectDef.js5Session.sendControl(true, false);
                }
            }

            // Known states and state 13 clear all renderer caches.
            if (StateTable.isKnownState((byte) -93, state) || ~state == -14)
            {
                RenderSlot.renderer.clearAllCaches();
            }
            // This is recorded last because the early return, the switching classification and the
            // discard-policy check above all read the previous state.
            SeededRandom.resetMode = state;
        }
        catch (RuntimeException re)
        {
            throw ErrorWrapper.wrap(re, new StringBuffer("jh.B(").append(state).append(',').append(token).append(')')
                    .toString());
        }
    }
    
    /**
     * Fits a width by height view at (x, y). The zoom comes from the width, and the view may
     * shrink behind black bars; the results are published to Projector, ZoomState, Masks,
     * ViewportInfo and InitState.
     */
    static final void setViewport(int x, boolean drawBorders, int check, int width, int y, int height)
    {
        boolean bb = client.reentryFlag != 0;
        try
        {
            // ~height > -2 means height is below 1. Raising width and height to 1 keeps the
            // divisions by height and width below away from 0.
            if (~height > -2)
            {
                height = 1;
            }
            // Any check other than 3777 first runs drawRows with fixed arguments. With 3777, check
            // ^ 0xec0 below equals 1, matching the other bar's last argument.
            if (check != 3777)
            {
                drawRows(68, 88, -100, -2.4082944F, null, -1.1036698F, 0.36037087F, null, 1.6310065F,
                        -1.6777964F, (byte) -41, 73, 32);
            }

            if (~width > -2)
            {
                width = 1;
            }
            ViewportState2.resizeCount++;
            // percent is width - 334, clamped to 0..100. A width of 384 gives 50, which puts zoom
            // halfway from ZoomRange.minZoom to ZoomDefaults.maxZoom. A width of 334 or less gives
            // the minimum, and 434 or more gives the maximum.
            int percent = -334 + width;
            if (percent < 0)
            {
                percent = 0;
            }
            else if (percent > 100)
            {
                percent = 100;
                if (bb)
                {
                    percent = 0;
                }
            }

            int zoom = (percent * (-ZoomRange.minZoom + ZoomDefaults.maxZoom)) / 100 + ZoomRange.minZoom;

            // Keeps zoom between ScaleLimits.min at the low end and ScaleBounds.max at the high
            // end.
            if (~zoom > ~ScaleLimits.min)
            {
                zoom = ScaleLimits.min;
                if (bb && ~ScaleBounds.max > ~zoom)
                {
                    zoom = ScaleBounds.max;
                }
            }
            else if (~ScaleBounds.max > ~zoom)
            {
                zoom = ScaleBounds.max;
            }

            // This is the scene width in view at this zoom and aspect ratio: with zoom 334 and
            // width equal to height, it is 512.
            int scaledWidth = 512 * zoom * width / (height * 334);

            do
            {
                // Too narrow: scaledWidth is raised to WidthBounds.min and the formula is solved
                // for zoom. If that zoom exceeds ScaleBounds.max, the code keeps the maximum and
                // trims the height instead, with equal bars of borderY above and below.
                if (WidthBounds.min > scaledWidth)
                {
                    scaledWidth = WidthBounds.min;
                    zoom = (334 * height * scaledWidth) / (512 * width);
                    if (zoom <= ScaleBounds.max)
                    {
                        break;
                    }
                    zoom = ScaleBounds.max;
                    int borderY = (height - ((512 * zoom * width) / (scaledWidth * 334))) / 2;
                    if (drawBorders)
                    {
                        RenderSlot.renderer.resetClip();
                        // -16777216 is 0xFF000000, opaque black.
                        RenderSlot.renderer.fillRect(width, x, borderY, y, -16777216, 1);
                        RenderSlot.renderer.fillRect(width, x, borderY, height + y - borderY, -16777216, 1);
                    }
                    height -= 2 * borderY;
                    y += borderY;
                    if (!bb)
                    {
                        break;
                    }
                }
                // Too wide: scaledWidth is lowered to ClientConfig.maxWidth and the formula is
                // solved for zoom. If that zoom falls below ScaleLimits.min, the code keeps the
                // minimum and trims the width, with equal bars of borderX at left and right.
                if (ClientConfig.maxWidth < scaledWidth)
                {
                    scaledWidth = ClientConfig.maxWidth;
                    zoom = (height * (scaledWidth * 334)) / (512 * width);
                    if (~zoom > ~ScaleLimits.min)
                    {
                        zoom = ScaleLimits.min;
                        int borderX = (-((height * scaledWidth * 334) / (512 * zoom)) + width) / 2;
                        if (drawBorders)
                        {
                            RenderSlot.renderer.resetClip();
                            RenderSlot.renderer.fillRect(borderX, x, height, y, -16777216, 1);
                            RenderSlot.renderer.fillRect(borderX, x + width + -borderX, height, y, -16777216,
                                    check ^ 0xec0);
                        }
                        x += borderX;
                        width -= 2 * borderX;
                    }
                }
            }
            while (false);

            Projector.viewX = x;
            // The published zoom is scaled by width / 334, so a 668-wide view doubles it. Width
            // and height are stored as shorts.
            ZoomState.zoom = zoom * width / 334;
            Masks.viewWidth = (short) width;

            ViewportInfo.joinFlag = (short) height;
            InitState.viewportTop = y;
        }
        catch (RuntimeException re)
        {
            throw ErrorWrapper.wrap(re, new StringBuffer("jh.C(").append(x).append(',').append(drawBorders).append(',')
                    .append(check).append(',').append(width).append(',').append(y).append(',').append(height)
                    .append(')').toString());
        }
    }
    
    public ViewportState2()
    {}
}
