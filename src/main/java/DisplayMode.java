/**
 * Holds seven fixed display-mode instances, each built with an id from 0 to 6, a slot count and a
 * StateFlag whose value times the slot count gives scaledSize, and resolves an integer id to one
 * of them through forIndex. clearAll nulls every instance along with archiveCache and
 * scratchBuffer. Some methods call it, or null a single instance, when given an unexpected guard
 * argument, and forIndex then returns null for those ids. drawOverlay paints a 350-pixel console
 * panel: a translucent background, a scrollbar, the lines of BoxBlurFilter.cache split into
 * columns, a build label, and the input prompt with a blinking caret at cursor. Most methods count
 * their calls in a static counter, and each try block rethrows any RuntimeException through
 * ErrorWrapper.wrap with the arguments appended.
 */
final class DisplayMode {

    /**
     * Returns value shifted right without sign by 7 bits, because Java keeps only the low five
     * bits of an int shift distance. For example, value 1024 gives 8. Any i other than -16 first
     * calls clearAll, which nulls every mode instance.
     */
    static final int unsignedShift(int i, int value) {
        try {
            indexCalls++;
            if (i != -16)
                clearAll(-2);
            return value >>> -388261209;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    ("uia.B(" + i + ',' + value + ')'));
        }
    }

    /**
     * Returns a new array of the same length, with the contents copied by ArrayUtil.copyBytes. A
     * null source throws at source.length and the exception surfaces wrapped. Any i above -31 also
     * nulls WIDE first, so forIndex(4) returns null from then on.
     */
    static final byte[] copyBytes(byte[] source, int i) {
        try {
            copyCalls++;
            if (i > -31)
                WIDE = null;
            int length = source.length;
            byte[] copy = new byte[length];
            ArrayUtil.copyBytes(source, 0, copy, 0, length);
            return copy;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    ("uia.C(" + (source != null ? "{...}" : "null")
                                     + ',' + i + ')'));
        }
    }

    /**
     * Draws the console panel at (left, top), canvasWidth wide and 350 high. The offsets stay 0
     * unless overlayEnabled is set; then top comes from getModeValue, which gives
     * ScreenInfo.spareHeight only when PacketDecoder.modeCount is 1. Callers pass -16 for b. Any
     * other value reaches copyBytes(null, -38), which throws after the prompt is drawn, so the
     * wrapped exception leaves the caret undrawn.
     */
    static final void drawOverlay(RenderBase renderbase, byte b) {
        int i = client.reentryFlag;
        try {
            drawCalls++;
            int left = 0;
            int top = 0;
            if (AbstractRenderer.overlayEnabled) {
                left = PacketHandler.pollState(0);
                top = MinimapRenderer.getModeValue(16383);
            }
            renderbase.setClipRect(left, top,
                                       (left + LayerState.canvasWidth),
                                       top + 350);
            // The opacity lands in the top byte: a shift distance of -843941672 keeps only its low
            // five bits and so shifts by 24.
            renderbase.fillRect(left, top, LayerState.canvasWidth, 350,
                                       0x332277 | ConsoleStyle.opacity << -843941672, 1);
            RegionCache.fillRegion(top, left + LayerState.canvasWidth, 8963, left,
                                     top + 350);
            // rows that fit in the panel; consoleLineHeight 14 gives 25
            int visibleLines = 350 / GridSize.consoleLineHeight;
            // The scrollbar and the text rows are drawn only when poolIndex is positive. With no
            // lines the panel shows just the background, the label and the prompt.
            if (Component2.poolIndex > 0) {
                // The track height is 342 minus one line height, so a line height of 14 gives 328.
                int trackHeight = -4 + (346 + -GridSize.consoleLineHeight);
                // The thumb shrinks as lines are added. With 25 visible lines, a track of 328 and
                // poolIndex 100, the height is 328 * 25 / 124 = 66.
                int thumbHeight
                    = trackHeight * visibleLines / (visibleLines
                                                    + (Component2.poolIndex
                                                       + -1));
                int thumbY = 4;
                // ~poolIndex < -2 means poolIndex > 1, which keeps the division by poolIndex - 1
                // away from zero. With poolIndex 100 and offset 0, the thumb sits at 4 + 99 * 262
                // / 99 = 266, the bottom of the track; offset 99 moves it up to 4.
                if (~Component2.poolIndex < -2)
                    thumbY
                        += (-1 + (-ScrollState.offset + Component2.poolIndex))
                            * (trackHeight + -thumbHeight)
                            / (-1 + Component2.poolIndex);
                renderbase.fillRect((-16 + (LayerState.canvasWidth + left)),
                                           top + thumbY, 12, thumbHeight,
                                           ConsoleStyle.opacity << -1979679240 | 0x332277, 2);
                // Draws entries from offset up to offset + visibleLines - 1 and stops before
                // poolIndex, since ~line > ~poolIndex means line < poolIndex. While reentryFlag is
                // 0 this acts as a plain while loop.
                int line = ScrollState.offset;
                if (i != 0
                    || (line < visibleLines + ScrollState.offset
                        && ~line > ~Component2.poolIndex)) {
                    do {
                        // Each cache entry is split on the '\010' character into columns, so every
                        // line becomes a row of equal cells.
                        String[] columns
                            = TextBox.splitString(-2242,
                                                  BoxBlurFilter.cache[line],
                                                  '\010');
                        // The width left after 24 pixels for the scrollbar and margin is shared
                        // evenly. For example, canvasWidth 765 with three columns gives 741 / 3 =
                        // 247.
                        int columnWidth = (LayerState.canvasWidth - 16 + -8) / columns.length;
                        int column = 0;
                        if (i != 0 || column < columns.length) {
                            do {
                                // Column c starts 8 + c * columnWidth pixels from left. The clip
                                // set next ends 8 pixels short of the following column, so long
                                // text is cut instead of running into it.
                                int columnX = 8 - -(column * columnWidth);
                                renderbase.setClipRect(left + columnX, top,
                                                           (left - 8
                                                            - (-columnX - columnWidth)),
                                                           top + 350);
                                // rows are laid out from the bottom: row offset sits lowest and
                                // each later row one consoleLineHeight higher
                                Tracker.current.drawText
                                    (-1, left + columnX,
                                     (-2 + (top + 350)
                                      - Context.loadedFont.lineOffset)
                                         - (LoginFlow.inputLineHeight
                                            - -((-ScrollState.offset + line)
                                                * GridSize.consoleLineHeight)),
                                     LocLoader.maskPassword(columns[column], false),
                                     -16777216, true);
                                column++;
                            } while (column < columns.length);
                        }
                        line++;
                    } while (line < visibleLines + ScrollState.offset
                             && ~line > ~Component2.poolIndex);
                }
            }
            SharedHolder.defaultFont.drawRight(top - -330,
                                              -25 + (left - -LayerState.canvasWidth),
                                              (byte) 125, -16777216, -1,
                                              "Build: 645");
            // Restores the full panel clip that the per-column clips narrowed, so the separator
            // and the prompt are not cut to the last column.
            renderbase.setClipRect(left, top, LayerState.canvasWidth + left,
                                       top + 350);
            // The separator sits inputLineHeight above the bottom of the panel and divides the
            // text rows from the input line.
            renderbase.drawLine(left, LayerState.canvasWidth,
                                top - -350 - LoginFlow.inputLineHeight, -1,
                                (byte) 127);
            // The caret position below measures this same masked string, so the prompt and the
            // caret must keep using the same maskPassword call to stay aligned.
            GlTexture2.cachedBuffer.drawText
                (-1, left - -10,
                 -1 + (350 + (top - CollisionMap.pending.lineOffset)),
                 ("--> "
                  + LocLoader.maskPassword(ModelLoader.label, false)),
                 -16777216, true);
            if (b != -16)
                copyBytes(null, -38);
            // The caret is drawn only while the applet has focus.
            if (GameApplet.hasFocus) {
                int cursorColor = -1;
                // white while clientCycle % 30 is 16 to 29, so the cursor blinks; a negative remainder
                // leaves it at -1
                if (~(Dialog.clientCycle % 30) < -16)
                    cursorColor = 16777215;
                // the cursor x is the width of the prompt plus the first cursor characters;
                // a cursor past the masked label length makes substring throw
                renderbase.drawText
                    (CollisionMap.pending.measureText
                         ((byte) -69,
                          ("--> " + LocLoader.maskPassword(ModelLoader.label,
                                                           false).substring
                                        (0, cursor))) + (left - -10),
                     cursorColor, 0,
                     top - -350 + (-CollisionMap.pending.lineOffset - 11),
                     12);
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    ("uia.D("
                                     + (renderbase != null ? "{...}" : "null")
                                     + ',' + b + ')'));
        }
    }

    /**
     * Nulls all seven mode instances and the two shared buffers; the i != -17 branch only nulls
     * COMPACT a second time. Nothing here recreates them, so afterwards forIndex returns null for
     * every id.
     */
    public static void clearAll(int i) {
        try {
            SPLIT        = null;
            FIXED        = null;
            DEFAULT      = null;
            TALL         = null;
            COMPACT      = null;
            if (i != -17) {
                COMPACT = null;
            }
            WIDE         = null;
            FULL         = null;
            archiveCache = null;
            scratchBuffer = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    "uia.A(" + i + ')');
        }
    }
    /**
     * Set only by the constructor, where its value times slotCount gives scaledSize.
     */
    private StateFlag          sizeInfo;
    int               scaledSize;
    /**
     * These seven instances are created during class initialisation in this order. Each
     * construction reads the given StateFlag's value, so those flags must already be non-null at
     * this point. forIndex looks them up by the first constructor argument.
     */
    static DisplayMode FULL     = new DisplayMode(1, 3,
                                                         StateFlag.FLAG_FOUR_C);
    static DisplayMode SPLIT    = new DisplayMode(2, 4,
                                                         StateFlag.ALT_FLAG_ONE);
    static DisplayMode COMPACT  = new DisplayMode(3, 1,
                                                         StateFlag.FLAG_FOUR_C);
    static DisplayMode WIDE     = new DisplayMode(4, 2,
                                                         StateFlag.FLAG_FOUR_C);
    static DisplayMode TALL     = new DisplayMode(5, 3,
                                                         StateFlag.FLAG_FOUR_C);
    static DisplayMode FIXED    = new DisplayMode(6, 4,
                                                         StateFlag.FLAG_FOUR_C);
    static DisplayMode DEFAULT  = new DisplayMode(0, 3,
                                                         StateFlag.FLAG_FOUR_C);
    private int                slotCount;
    static int        noSlot    = -1;
    static int        textLimit = 0;
    static int        hashSeed  = BitUtil.combine(16, 4);
    static int        copyCalls;
    static int        extraCount;
    /**
     * This is the id forIndex matches against. The constructor rejects ids of 16 or more.
     */
    int                        modeId;

    /**
     * Always fails: the IllegalStateException is wrapped and rethrown, so concatenating a
     * DisplayMode into a string throws.
     */
    public final String toString() {
        try {
            stringCalls++;
            throw new IllegalStateException();
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    "uia.toString(" + ')');
        }
    }

    /**
     * scaledSize is the flag value times slotCount, so SPLIT gets ALT_FLAG_ONE.value * 4. ~modeId
     * <= -17 holds exactly when modeId >= 16, so such ids throw; all seven ids shown pass.
     */
    private DisplayMode(int modeId, int slotCount, StateFlag sizeInfo) {
        try {
            this.sizeInfo = sizeInfo;
            this.modeId   = modeId;
            this.slotCount = slotCount;
            this.scaledSize = this.sizeInfo.value * this.slotCount;
            if (~this.modeId <= -17) {
                throw new RuntimeException();
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    ("uia.<init>(" + modeId + ',' + slotCount + ','
                                     + (sizeInfo != null ? "{...}" : "null")
                                     + ')'));
        }
    }
    static int indexCalls;
    static int stringCalls;
    static int drawCalls;
    static int spareCount = 0;
    static ArchiveCache2 archiveCache;
    static WidgetDefaults scratchBuffer = new WidgetDefaults(88, 3);

    /**
     * Maps 0 to DEFAULT and 1 to 5 to FULL, SPLIT, COMPACT, WIDE and TALL. Id 6 maps to FIXED, but
     * falls through to DEFAULT while reentryFlag is nonzero. Any other id, negative ones included,
     * returns null. With a guard of 70 or less it first calls clearAll, so every later lookup also
     * returns null.
     */
    static final DisplayMode forIndex(int i, int guard) {
        try {
            lookupCalls++;
            int index = i;
            // ~index != -1 is index != 0. The checks for 3 and 6 below use the same complement
            // form.
            if (~index != -1) {
                if (index == 1)
                    return FULL;
                if (index == 2)
                    return SPLIT;
                if (~index == -4)
                    return COMPACT;
                if (index == 4)
                    return WIDE;
                if (index == 5)
                    return TALL;
                if (~index != -7) {
                    if (guard <= 70)
                        clearAll(-63);
                    return null;
                }
                if (client.reentryFlag == 0)
                    return FIXED;
            }
            return DEFAULT;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    ("uia.E(" + i + ',' + guard + ')'));
        }
    }
    static int lookupCalls;
    /** Position of the caret in the console input line (ModelLoader.label). */
    static int cursor;
    /** Ogg stream decoders made so far. */
    static int createCount;
    /** Nodes unlinked from the definition cache. */
    static int unlinkTally;
    /** Total length of the scene loader's argument strings. */
    static int totalLength;
    /** Pending text box updates; TextBox clears it. */
    static int pendingUpdates;
    /** Height of the screen, sent with the window mode and width in the client info packet. */
    static int screenHeight;
    /** While set, the zoom range of the hardware renderer starts at 2048 instead of 1024. */
    static boolean expanded;
    /** Archive 28, whose index checksum configureFrame writes under key 60. */
    static ArchiveCache2 entry;

    /**
     * The end of a pending login at LoginStage 2 (GameClient's tick): the request is done with and
     * dropped, as WorldLoader.continueLogin drops it at stage 3 before it logs in again. The
     * guard is not used.
     */
    static final void finishLogin(byte guard) {
        PendingLogin.request = null;
    }
}
