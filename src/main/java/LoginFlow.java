/*
 * Serves complemented texture rows and holds static login, layout and resource helpers for the
 * client. The instance methods fetch output rows from rowCache and, when it is dirty, fill them
 * with 4096 minus the input rows; decodeField reads the monochrome option. The static side
 * positions and clamps widgets, recycles entry nodes through RenderBase2.freeList, flags the local
 * player's region, caps an event pool, loads fonts and renderers, and builds a web address.
 * updateConnection is the login state machine: called repeatedly, it keeps its stage in
 * ChatInputHandler.pauseTarget, returns whenever a reply is incomplete and resumes at that stage
 * on the next call. In several methods a non-zero client.reentryFlag, copied into flowMode, sends
 * control down alternative branches, and every method but the constructor rethrows a
 * RuntimeException through ErrorWrapper.wrap with a tag naming its arguments.
 */
import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.security.SecureRandom;

/**
 * Instances are built through BaseFilter's constructor with 1 and false, and their methods work on
 * rowCache and the monochrome option; every static field is shared by all callers.
 */
final class LoginFlow extends BaseFilter {

    /**
     * Created at class load, then set to null by resetState for any argument and by
     * updateConnection's later stages when its dummy is not 21.
     */
    static GraphicsHelper graphicsHelper = new GraphicsHelper();

    /**
     * Incremented on each getColourRow call, before any row work.
     */
    static int transformCount;

    /**
     * Counts only the layoutWidget calls that pass the dummy check of 18 or more; calls returning
     * early are not counted.
     */
    static int layoutCount;

    /**
     * Incremented once per loadAssets call.
     */
    static int stepCount;

    /**
     * Built in the static initializer; resetState drops it to null.
     */
    static WidgetDefaults widgetDefaults;

    /**
     * Incremented by every updateRegionFlag call.
     */
    static int regionCount;

    /**
     * Counts acquireNode calls, whether the node came from the free list or was newly built.
     */
    static int sizeCount;

    /**
     * Counts queueRequest calls.
     */
    static int batchCount;

    /**
     * Counts updateConnection calls, including those made while the login is idle at stage 0 or 5.
     */
    static int updateCount;

    /**
     * Counts decodeField calls for any opcode, even those that read nothing.
     */
    static int applyCount;

    /**
     * Holds the font loadAssets loads with 15; resetState, and acquireNode with a dummy of -6 or
     * more, set it back to null, so its value depends on call order.
     */
    static GlyphFont assetCache;

    /**
     * Built at class load alongside widgetDefaults and cleared by resetState.
     */
    static WidgetDefaults sharedBuffer;

    static int queueRequestCount = 0;
    /**
     * Height of the console's input line (DisplayMode.drawOverlay): the rule above it stands this
     * many pixels over the panel's bottom, and the log rows over the rule. The first commit gives
     * no value; 24, which keeps the input text clear of the rule, is the project's own.
     */
    static int inputLineHeight = 24;

    /**
     * Counts queueEvent calls, including those where the pool is full and the entry is not stored.
     */
    static int eventCount;

    static int presetValue = 52;

    static int spareCounter;

    /**
     * Incremented by getMonoRow, not by updateConnection, which uses updateCount.
     */
    static int updateConnectionCalls;

    /**
     * Incremented by buildServerUrl.
     */
    static int drawSpriteAtCalls;

    static {
        // Both defaults exist from class load until resetState runs; after that, readers of these
        // fields see null.
        widgetDefaults = new WidgetDefaults(84, -1);
        sharedBuffer = new WidgetDefaults(77, 4);
    }

    /**
     * Clears four static references. The dummy test only nulls graphicsHelper earlier, since it is
     * nulled again unconditionally below, so the end state is the same for any argument.
     */
    public static void resetState(int dummy) {
        try {
            widgetDefaults = null;
            if (dummy != 0) {
                graphicsHelper = null;
            }
            sharedBuffer = null;
            assetCache = null;
            graphicsHelper = null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("jka.A(").append(dummy).append(')').toString());
        }
    }

    /**
     * Stores per-entry complements of buildColumns against 4096, so input 1024 stores 3072. The
     * output comes from HeightSource.getHeights and is returned as fetched when
     * rowCache.dirty is false.
     */
    final int[][] getColourRow(int index, byte dummy) {
        // flowMode is read once before the try, so the loop below sees one value for the whole
        // call.
        int flowMode = client.reentryFlag;
        try {
            transformCount++;
            // The output rows are fetched before the dirty check, so a clean cache returns them
            // untouched and a dirty one has them rewritten in the same arrays.
            int[][] output = rowCache.getRows(index, (byte) -74);
            // Any dummy of -47 or more runs decodeField(-103, null, true): opcode -103 is not 0,
            // so the null buffer is not read, applyCount rises, and resetState(-34) clears
            // widgetDefaults, sharedBuffer, assetCache and graphicsHelper before the rows are
            // built.
            if (dummy >= -47) {
                decodeField(-103, null, true);
            }
            if (rowCache.dirty) {
                // Three input rows are read for the same index, one per colour channel; input and
                // output must each have at least three rows of at least TextureDims.width entries,
                // or the loop fails with an index error that the catch wraps.
                int[][] input = getRows(0, index, 29179);
                int[] inputFirst = input[0];
                int[] inputSecond = input[1];
                int[] inputThird = input[2];
                int[] outputFirst = output[0];
                int[] outputSecond = output[1];
                int[] outputThird = output[2];
                int pos = 0;
                // with the flow mode set, the first entry is written before the bound is checked
                if (flowMode != 0 || pos < TextureDims.width) {
                    do {
                        // All three channels at one position are inverted together, so an input
                        // triple 0, 2048, 4096 becomes 4096, 2048, 0.
                        outputFirst[pos] = 4096 - inputFirst[pos];
                        outputSecond[pos] = 4096 - inputSecond[pos];
                        outputThird[pos] = 4096 - inputThird[pos];
                        pos++;
                    } while (pos < TextureDims.width);
                }
            }
            return output;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("jka.D(").append(index).append(',').append(dummy)
                    .append(')').toString());
        }
    }

    public LoginFlow() {
        super(1, false);
    }

    /**
     * Applies the same complement as getColourRow to a single line from rowCache. With keep
     * false the line is still written, but null is returned.
     */
    final int[] getMonoRow(boolean keep, int index) {
        int flowMode = client.reentryFlag;
        try {
            updateConnectionCalls++;
            // A single row, fetched with 0 as the first argument, serves as the output; when the
            // cache is clean it is returned as fetched.
            int[] output = rowCache.getRow(0, index);
            if (rowCache.dirty) {
                // The input row for the same index must hold at least TextureDims.width entries,
                // as must the output row.
                int[] input = getInputRow(index, -1150480797, 0);
                int pos = 0;
                // with the flow mode set, the first entry is written before the bound is checked
                if (flowMode != 0 || pos < TextureDims.width) {
                    do {
                        // Input 4096 gives 0 and input 0 gives 4096; the map is its own inverse,
                        // so 1000 gives 3096 and 3096 gives 1000.
                        output[pos] = 4096 - input[pos];
                        pos++;
                    } while (pos < TextureDims.width);
                }
            }
            // Checked after the write, so keep false still refreshes the cached row; callers using
            // that form get the effect without a reference to it.
            if (!keep) {
                return null;
            }
            return output;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("jka.B(").append(keep).append(',').append(index)
                    .append(')').toString());
        }
    }

    /**
     * Places def inside a parent. xMode picks the horizontal rule and yMode the vertical
     * one: 0 offset from the start, 1 centred plus offset, 2 offset from the end, 3 proportional,
     * 4 proportional plus centred, and any other value end minus proportional.
     */
    static final void layoutWidget(int dummy, int parentHeight, ObjectDef def,
                                   int parentWidth) {
        // flowMode is read once and, when set, overrides both the horizontal and vertical results
        // below.
        int flowMode = client.reentryFlag;
        try {
            // ~x == -1 is x == 0, -2 is 1 and -3 is 2. The odd shift counts are masked to their
            // low five bits, so each is >> 14: baseX 8192 in a parent 800 wide gives 400.
            if (~def.xMode == -1 || ~def.xMode == -2) {
                // With parentWidth 800, width 200 and baseX 10: mode 0 gives 10, mode 1 gives 300
                // + 10 = 310, mode 2 gives 600 - 10 = 590. With baseX 8192 instead: mode 3 gives
                // 8192 * 800 >> 14 = 400, mode 4 gives 400 + 300 = 700, and any other mode, such
                // as 5, gives 600 - 400 = 200.
                if (~def.xMode == -1)
                    def.x = def.baseX;
                else
                    def.x = (parentWidth - def.width) / 2
                            + def.baseX;
            } else if (~def.xMode == -3)
                def.x = (parentWidth - def.width) - def.baseX;
            else if (def.xMode == 3)
                def.x = def.baseX * parentWidth >> -573198642;
            else if (def.xMode == 4)
                def.x = (parentWidth * def.baseX >> -416633714)
                        + (parentWidth - def.width) / 2;
            else
                def.x = (parentWidth - def.width) - (def.baseX
                        * parentWidth >> -169841554);
            // the flow mode always ends on the last horizontal rule
            if (flowMode != 0)
                def.x = (parentWidth - def.width) - (def.baseX
                        * parentWidth >> -169841554);
            // The same rules apply vertically, using yMode, height and baseY, and the
            // shifts are again >> 14.
            if (~def.yMode == -1 || ~def.yMode == -2)
                if (~def.yMode == -1)
                    def.y = def.baseY;
                else
                    def.y = (parentHeight - def.height) / 2
                            + def.baseY;
            else if (~def.yMode == -3)
                def.y = (parentHeight - def.height) - def.baseY;
            else if (def.yMode == 3)
                def.y = def.baseY * parentHeight >> 1859473966;
            else if (~def.yMode == -5)
                def.y = (def.baseY * parentHeight >> 332447182)
                        + (parentHeight - def.height) / 2;
            else
                def.y = (parentHeight - def.height) - (parentHeight
                        * def.baseY >> -1748229074);
            // the flow mode always ends on the centred vertical rule
            if (flowMode != 0)
                def.y = (parentHeight - def.height) / 2
                        + def.baseY;
            // A dummy below 18 returns here, after both positions are set, so the counter and the
            // clamp are skipped and the widget may extend past the parent or sit at negative
            // coordinates.
            if (dummy < 18) {
                return;
            }
            layoutCount++;
            // Clamping needs TileRenderer.initialized; otherwise the computed positions stand as
            // they are.
            if (TileRenderer.initialized) {
                // Clamping applies only when the object state's flags is non-zero or type
                // is 0.
                if (~client.getObjectState(def).flags != -1
                        || def.type == 0) {
                    // A negative x is pulled to 0; a non-negative x moves left only if the right
                    // edge passes parentWidth. A widget wider than its parent still ends with a
                    // negative x, since parentWidth - width is then below 0.
                    if (def.x >= 0) {
                        // a - -b is a + b. With parentWidth 500, width 100 and x 450,
                        // the right edge 550 overflows and x becomes 400.
                        if (parentWidth < def.x - -def.width) {
                            def.x = parentWidth - def.width;
                            // With flowMode set, an overflowing widget is placed at the left edge
                            // rather than against the right one.
                            if (flowMode != 0)
                                def.x = 0;
                        }
                    } else
                        def.x = 0;
                    // The vertical clamp has no flow-mode override: a negative value goes to 0 and
                    // an overflow to parentHeight - height.
                    if (def.y >= 0) {
                        // As for x, a widget taller than parentHeight ends with a negative y here;
                        // with parentHeight 300, height 100 and y 250, the bottom 350 overflows
                        // and y becomes 200.
                        if (parentHeight < def.y - -def.height)
                            def.y = parentHeight - def.height;
                    } else
                        def.y = 0;
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuilder().append("jka.I(").append(dummy).append(',').append(parentHeight).append(',')
                            .append(def != null ? "{...}" : "null").append(',').append(parentWidth).append(')')
                            .toString());
        }
    }

    /**
     * Only opcode 0 (~0 is -1) reads from buffer: one unsigned byte, with monochrome true when it
     * is 1 (~1 is -2) and false for any other value such as 0 or 2. Other opcodes leave monochrome
     * alone and may pass a null buffer.
     */
    final void decodeField(int opcode, ByteReader buffer, boolean reset) {
        try {
            if (~opcode == -1)
                monochrome = ~buffer.readUnsignedByte((byte) 64) == -2;
            // Counted after the optional read, so a call whose read throws is not counted.
            applyCount++;
            // reset true clears widgetDefaults, sharedBuffer, assetCache and graphicsHelper after
            // the option is read.
            if (reset)
                resetState(-34);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuilder().append("jka.C(").append(opcode).append(',')
                            .append(buffer != null ? "{...}" : "null").append(',').append(reset).append(')')
                            .toString());
        }
    }

    static final void queueRequest(int dummy, int id) {
        try {
            batchCount++;
            // dummy ^ dummy is 0 for every dummy, so queue always receives 0; if lookup returns
            // null, the resulting NullPointerException is wrapped with this method's tag.
            AccessList.lookup(-126, id, 1).queue(dummy ^ dummy);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("jka.O(").append(dummy).append(',').append(id)
                    .append(')').toString());
        }
    }

    static final EntryNode acquireNode(LabelOverlay value, int dummy) {
        try {
            sizeCount++;
            EntryNode node;
            allocate: {
                // An empty free list means a fresh node; with reentryFlag 0 the pop below is
                // skipped.
                if (RenderBase2.freeList == null) {
                    node = new EntryNode();
                    if (client.reentryFlag == 0)
                        break allocate;
                }
                // Pops the head of RenderBase2.freeList and lowers DefCache.freeCount to match the
                // shorter list.
                node = RenderBase2.freeList;
                RenderBase2.freeList = RenderBase2.freeList.next;
                DefCache.freeCount--;
                // Clearing next detaches the node from the rest of the list, so the caller cannot
                // reach other free nodes through it.
                node.next = null;
            }
            // Set for both new and recycled nodes; value is stored without a null check.
            node.entity = value;
            // A dummy of -6 or more also clears assetCache, a side effect unrelated to the node.
            if (dummy >= -6)
                assetCache = null;
            return node;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuilder().append("jka.G(").append(value != null ? "{...}" : "null").append(',')
                            .append(dummy).append(')').toString());
        }
    }

    static final void updateRegionFlag(int dummy) {
        try {
            regionCount++;
            // Reset first, so the flag reflects only the current tile and does not keep a 1 from
            // an earlier call.
            InFlag.flag = 0;
            // The shift count is masked to 9, so fineX 1024 adds 2 to RegionBase.baseX.
            int tileX = RegionBase.baseX + (PlayerState.localPlayer.tileX >> 627529577);
            if (dummy != 3118)
                layoutWidget(56, 31, null, -42);
            // priority is shifted the same way, by 9 after masking, and added to RegionBase.baseY.
            int tileY = RegionBase.baseY + (PlayerState.localPlayer.priority >> 1509843177);
            // First area: tileX 3053 to 3156 (~tileX >= -3157 is tileX <= 3156) and tileY 3056 to
            // 3136, bounds included.
            if (tileX >= 3053 && ~tileX >= -3157 && tileY >= 3056
                    && tileY <= 3136)
                InFlag.flag = 1;
            // Second area: tileX 3072 to 3118 and tileY 9492 to 9535, since ~tileY <= -9493 is
            // tileY >= 9492 and ~tileY >= -9536 is tileY <= 9535.
            if (tileX >= 3072 && tileX <= 3118 && ~tileY <= -9493
                    && ~tileY >= -9536)
                InFlag.flag = 1;
            // An excluded area, tileX 3139 to 3199 and tileY 3008 to 3062, cancels a flag set
            // above. Tile (3150, 3060) lies in the first area and here too, so it ends with 0;
            // tile (3100, 3060) keeps 1.
            if (InFlag.flag == 1 && tileX >= 3139 && ~tileX >= -3200
                    && ~tileY <= -3009 && tileY <= 3062)
                InFlag.flag = 0;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("jka.L(").append(dummy).append(')').toString());
        }
    }

    static final void queueEvent(BitFlags2 entry, byte dummy) {
        try {
            // next is cleared before insertion so the entry carries no link from a previous list.
            entry.next = null;
            // Any dummy other than 67 calls buildServerUrl((byte) 83) and discards the address;
            // since 83 is not -107, that call also runs queueRequest(-64, 60).
            if (dummy != 67)
                buildServerUrl((byte) 83);
            eventCount++;
            // ~poolSize > -21 is poolSize < 20, so entries are inserted only while poolSize is
            // below 20; an entry offered when it is full is dropped, keeping only its cleared next
            // link.
            if (~OnDemandLoader.poolSize > -21) {
                // Inserted at the front, and poolSize is raised only on insertion.
                TimerState.pool.insertFirst((byte) 31, entry);
                OnDemandLoader.poolSize++;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuilder().append("jka.H(").append(entry != null ? "{...}" : "null").append(',')
                            .append(dummy).append(')').toString());
        }
    }

    static final void loadAssets(RenderBase toolkit, boolean reset) {
        try {
            stepCount++;
            // Each of the three groups gets a renderer and a font made from the same group value:
            // stateCode, p12FullGroup and b12FullGroup.
            SharedHolder.defaultFont = RendererFactory.createRenderer(toolkit, true, -39, VorbisDecoder.stateCode);
            assetCache = FaceKeys.loadFont(15, VorbisDecoder.stateCode, toolkit);
            Tracker.current = RendererFactory.createRenderer(toolkit, true, -114, ParticleSprite.p12FullGroup);
            // resetState runs after assetCache is loaded, so reset true leaves assetCache null
            // while the later fonts and renderers are kept; reset false keeps all six results.
            if (reset)
                resetState(3);
            Context.loadedFont = FaceKeys.loadFont(102, ParticleSprite.p12FullGroup, toolkit);
            GlTexture2.cachedBuffer = RendererFactory.createRenderer(toolkit, true, -73, ColorTable.b12FullGroup);
            CollisionMap.pending = FaceKeys.loadFont(36, ColorTable.b12FullGroup, toolkit);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuilder().append("jka.E(").append(toolkit != null ? "{...}" : "null").append(',')
                            .append(reset).append(')').toString());
        }
    }

    /**
     * Stages live in ChatInputHandler.pauseTarget: 1 connects, 2 awaits the socket and sends the
     * handshake, 3 reads its reply and sends the login, 4 reads the login reply, and the code
     * chosen there leads to stage 6, 7, 8, 13 or 14, with 8 going on through 9, 11, 12 and 10; 0
     * and 5 are idle. One call may run several stages in a row and returns early whenever fewer
     * bytes are available than a stage needs.
     */
    static final void updateConnection(int dummy) {
        int flowMode = client.reentryFlag;
        try {
            updateCount++;
            // ~pauseTarget != -1 is pauseTarget != 0, so stages 0 and 5 do nothing but count the
            // call.
            if (~ChatInputHandler.pauseTarget != -1
                    && ChatInputHandler.pauseTarget != 5) {
                try {
                    int timeout;
                    // FrameClock.loginPolls counts calls, not time. The first attempt waits 250 polls
                    // and any later attempt waits 2000; with the flow mode set it is always 250.
                    if (AppletBase.pendingCount != 0) {
                        timeout = 2000;
                        if (flowMode != 0)
                            timeout = 250;
                    } else
                        timeout = 250;
                    // loginPolls rises on every active call in any stage, so a stage that waits
                    // too long for bytes also ends in a retry. Past the limit the stream is
                    // closed, and either the login gives up with code -5, when pendingCount is
                    // already 3 or more, or a new attempt starts at stage 1 with pendingCount one
                    // higher.
                    if (++FrameClock.loginPolls > timeout) {
                        // The owner is closed and nulled before any retry so the next attempt
                        // starts without the old stream.
                        if (ObjectRenderer.owner != null) {
                            ObjectRenderer.owner.close(dummy ^ 0xffffff85);
                            ObjectRenderer.owner = null;
                        }
                        if (AppletBase.pendingCount >= 3) {
                            ChatInputHandler.pauseTarget = 0;
                            SessionReset.run(-5, 106);
                            return;
                        }
                        // Mode 2 rotates ByteCodec.pool and every other mode rotates
                        // MapRegionLoader2.pendingUnit, the lobby. The catch block below makes the same choice, so
                        // both retry paths move the same pool.
                        if (Node.mode == 2) {
                            ByteCodec.pool.advance(374);
                            if (flowMode != 0)
                                MapRegionLoader2.pendingUnit.advance(374);
                        } else
                            MapRegionLoader2.pendingUnit.advance(374);
                        // Resetting the poll count gives the new attempt its full wait.
                        FrameClock.loginPolls = 0;
                        AppletBase.pendingCount++;
                        ChatInputHandler.pauseTarget = 1;
                        if (flowMode != 0) {
                            ChatInputHandler.pauseTarget = 0;
                            SessionReset.run(-5, 106);
                            return;
                        }
                    }
                    // Stage 1: ~pauseTarget == -2 is pauseTarget == 1. The request goes to
                    // ByteCodec.pool in mode 2 and to MapRegionLoader2.pendingUnit otherwise,
                    // matching the pools rotated on retry.
                    if (~ChatInputHandler.pauseTarget == -2) {
                        if (Node.mode == 2)
                            ErrorWrapper.pendingRequest = ByteCodec.pool.connect(GameApplet.signlink, (byte) -10);
                        else {
                            ErrorWrapper.pendingRequest = MapRegionLoader2.pendingUnit.connect(GameApplet.signlink, (byte) -10);
                            if (flowMode != 0)
                                ErrorWrapper.pendingRequest = ByteCodec.pool.connect(GameApplet.signlink, (byte) -10);
                        }
                        // The request is only started here; stage 2 polls its status.
                        ChatInputHandler.pauseTarget = 2;
                    }
                    // Stage 2 (~pauseTarget == -3): status 2 throws IOException into the retry
                    // path below, any status other than 1 keeps waiting, and 1 means result holds
                    // the connected Socket.
                    if (~ChatInputHandler.pauseTarget == -3) {
                        if (~ErrorWrapper.pendingRequest.status == -3)
                            throw new IOException();
                        if (ErrorWrapper.pendingRequest.status != 1)
                            return;
                        // The Socket from the request is wrapped into ObjectRenderer.owner with
                        // 15000 passed along; if result is not a Socket the cast throws a
                        // ClassCastException, which the outer catch wraps.
                        ObjectRenderer.owner = WidgetState.createStream(dummy ^ 0xffff9dde, 15000,
                                (Socket) ErrorWrapper.pendingRequest.result);
                        ErrorWrapper.pendingRequest = null;
                        // The output queue is cleared before each packet is built, so nothing
                        // queued earlier goes out with the handshake.
                        Attachment.clearOutputQueue((byte) 127);
                        ViewFactory packet = TextureData.createBuffer((byte) 65);
                        // The handshake packet is a single opcode byte; transferBuffer and then
                        // flushOutput send it before stage 3 waits for the reply.
                        packet.owner.writeByte(ConstantsX.handshake.id, 125);
                        BufferTransfer.transferBuffer((byte) -100, packet);
                        NodeList.flushOutput((byte) 126);
                        ChatInputHandler.pauseTarget = 3;
                    }
                    if (ChatInputHandler.pauseTarget == 3) {
                        // Each read stage checks available first, so a partial reply makes the
                        // call return and the same stage tries again next time, counting toward
                        // the poll limit.
                        if (!ObjectRenderer.owner.available((byte) 77, 1))
                            return;
                        ObjectRenderer.owner.read((byte) -74, 1,
                                DefinitionReader.objectCache.data, 0);
                        // & 0xff gives the reply as 0 to 255; any non-zero code ends the attempt
                        // without retry, passing the code to SessionReset.run, closing the stream
                        // and calling dispatchTarget(false).
                        int code = DefinitionReader.objectCache.data[0] & 0xff;
                        if (~code != -1) {
                            ChatInputHandler.pauseTarget = 0;
                            SessionReset.run(code, 68);
                            ObjectRenderer.owner.close(-36);
                            ObjectRenderer.owner = null;
                            MapRegionLoader2
                                    .dispatchTarget(false);
                            return;
                        } else {
                            // Code 0: the receive buffer is rewound before its cipher is set up
                            // for later replies.
                            DefinitionReader.objectCache.position = 0;
                            ByteReader block = new ByteReader(518);
                            int[] keys = new int[4];
                            // Four keys, each from 0 to 99999998, are drawn from SecureRandom;
                            // they are drawn in the order 2, 1, 0, 3 but written 0 to 3.
                            SecureRandom random = new SecureRandom();
                            keys[2] = random.nextInt(99999999);
                            keys[1] = random.nextInt(99999999);
                            keys[0] = random.nextInt(99999999);
                            keys[3] = random.nextInt(99999999);
                            // Block layout: the byte 10, the four keys, a zero long, the password,
                            // GameState2.loginValue and Loader.loginValue; writeBlock is then
                            // applied to the filled block with SpriteBuilder.modulusKey and
                            // EntityDecoder.blockKey.
                            block.writeByte(10, dummy ^ 0x45);
                            block.writeInt(92, keys[0]);
                            block.writeInt(-53, keys[1]);
                            block.writeInt(42, keys[2]);
                            block.writeInt(85, keys[3]);
                            block.writeLong(63, 0L);
                            block.writeString(CharIndexTable.password, (byte) 80);
                            block.writeLong(dummy ^ 0x56, GameState2.loginValue);
                            block.writeLong(61, Loader.loginValue);
                            block.writeBlock(SpriteBuilder.modulusKey, (byte) 59, EntityDecoder.blockKey);
                            Attachment.clearOutputQueue((byte) 127);
                            ViewFactory packet = TextureData.createBuffer((byte) 121);
                            BitStreamReader stream = packet.owner;
                            // Modes other than 2 send the standard login; mode 2 sends an extended
                            // login whose opcode depends on SeededRandom.resetMode. With flowMode
                            // set, a standard packet is followed by an extended one in the same
                            // stream.
                            loginBlock: {
                                if (Node.mode != 2) {
                                    stream.writeByte(ConstantsX.standardLogin.id, 31);
                                    // A zero short reserves the length; sizeStart marks where
                                    // counting begins, and writeLength fills the reserved short
                                    // with the number of bytes written after it, so 300 following
                                    // bytes give 300.
                                    stream.writeShort(0, dummy ^ 0xffff813b);
                                    int sizeStart = stream.position;
                                    // 645 leads the counted body, followed by block.position bytes
                                    // of the login block, only its filled part.
                                    stream.writeInt(64, 645);
                                    stream.writeBytes(block.data, block.position, 0, true);
                                    // Only the bytes from encryptStart to the end are enciphered
                                    // with the four keys; the block before them is sent as
                                    // writeBlock left it.
                                    int encryptStart = stream.position;
                                    stream.writeString(Constants.accountText, (byte) 119);
                                    stream.writeByte(HandleResource.currentGame.level, 40);
                                    stream.writeByte(LanguageConfig.languageId, 115);
                                    ParticleSystem.writeInfo(stream, 24);
                                    stream.writeString(ResourceTracker.pathParam, (byte) 89);
                                    stream.writeInt(80, SocketLoader.affiliate);
                                    PlayerRenderer.configureFrame(stream, (byte) 39);
                                    // Encryption runs after the last field so it covers all of
                                    // them, and writeLength then records the final body size.
                                    stream.encrypt(stream.position, 16101, keys, encryptStart);
                                    stream.writeLength(stream.position - sizeStart, 75);
                                    if (flowMode == 0)
                                        break loginBlock;
                                }
                                if (SeededRandom.resetMode == 13) {
                                    stream.writeByte(ConstantsX.extendedVariantLogin.id, dummy ^ 0x7c);
                                    if (flowMode != 0)
                                        stream.writeByte(ConstantsX.extendedLogin.id, 90);
                                } else
                                    stream.writeByte(ConstantsX.extendedLogin.id, 90);
                                // The extended body repeats the reserve, 645, block and
                                // encryptStart layout of the standard one, then adds display,
                                // canvas, settings, machine and feature fields.
                                stream.writeShort(0, -32466);
                                int sizeStart = stream.position;
                                stream.writeInt(-48, 645);
                                stream.writeBytes(block.data, block.position, 0, true);
                                int encryptStart = stream.position;
                                stream.writeString(Constants.accountText, (byte) 112);
                                stream.writeByte(ClientFlags.value, 54);
                                stream.writeByte(CameraPath.getDisplayMode(-15388), 84);
                                stream.writeShort(LayerState.canvasWidth, -32466);
                                stream.writeShort(CacheRegistry.canvasHeight, -32466);
                                stream.writeByte(ColorTable.settings.options.getValue(43), 84);
                                ParticleSystem.writeInfo(stream, 24);
                                stream.writeString(ResourceTracker.pathParam, (byte) 84);
                                stream.writeInt(-82, SocketLoader.affiliate);
                                ByteReader settingsBlock = ColorTable.settings.encode(false);
                                // The settings block is prefixed by its length in one byte and
                                // followed by its written bytes; SettingsState.sent records that
                                // the settings went out.
                                stream.writeByte(settingsBlock.position, 73);
                                stream.writeBytes(settingsBlock.data, settingsBlock.position, 0, true);
                                SettingsState.sent = true;
                                // The machine block is sized by getSize before writing, and its
                                // whole data array is sent, so the size must match what write
                                // fills.
                                ByteReader machineBlock = new ByteReader(MachineInfo.info.getSize(dummy - 22));
                                MachineInfo.info.write((byte) 116, machineBlock);
                                stream.writeBytes(machineBlock.data, machineBlock.data.length, 0, true);
                                stream.writeShort(client.countryId, dummy ^ 0xffff813b);
                                stream.writeLong(119, MaskBuilder.extraValue);
                                // A 0 or 1 flag says whether the optional string follows, so the
                                // reader knows whether to read it.
                                stream.writeByte(Loader.optionalText != null ? 1 : 0, 57);
                                if (Loader.optionalText != null)
                                    stream.writeString(Loader.optionalText, (byte) 75);
                                // 1 when the named native library is loaded, else 0; the next byte
                                // is 1 when FeatureFlags.active is set.
                                stream.writeByte(!NativeLibs.isLoaded("jagtheora", (byte) 30) ? 0 : 1, 100);
                                stream.writeByte(FeatureFlags.active ? 1 : 0, 79);
                                PlayerRenderer.configureFrame(stream, (byte) 39);
                                stream.encrypt(stream.position, 16101, keys, encryptStart);
                                stream.writeLength(-sizeStart + stream.position, 61);
                            }
                            // The login packet is sent and flushed before the reply stage begins.
                            BufferTransfer.transferBuffer((byte) -100, packet);
                            NodeList.flushOutput((byte) 126);
                            // The outgoing cipher is built before the loop below raises the keys,
                            // and stage 6 attaches it to the resume packet. The incoming cipher
                            // gets each key plus 50, so a key of 1234 becomes 1284.
                            GameStateHelper.cachedMenu = new SeededRandom(keys);
                            for (int k = 0; k < 4; k++)
                                keys[k] += 50;
                            DefinitionReader.objectCache.initCipher(keys, 25618);
                            ChatInputHandler.pauseTarget = 4;
                        }
                    }
                    // Stage 4 maps the reply code: 21 goes to 7, 29 to 13, 1 to 5 with
                    // SessionReset.run(1, 81), 15 to 14, 2 to 8, 23 with pendingCount below 3 to a
                    // fresh attempt at stage 1, and any other code ends the login through
                    // SessionReset.run and dispatchTarget.
                    reply: {
                        if (ChatInputHandler.pauseTarget == 4) {
                            if (!ObjectRenderer.owner.available((byte) 77, 1))
                                return;
                            ObjectRenderer.owner.read((byte) -74, 1,
                                    DefinitionReader.objectCache.data, 0);
                            int code = DefinitionReader.objectCache.data[0] & 0xff;
                            // ~code == -22 is code 21; with flowMode set, control falls through to
                            // the checks below instead of stopping at stage 7.
                            if (~code == -22) {
                                ChatInputHandler.pauseTarget = 7;
                                if (flowMode == 0)
                                    break reply;
                            }
                            if (code != 29) {
                                // Code 1 (~code == -2) stops at stage 5, which the first check
                                // treats as idle, and the stream is left open.
                                if (~code == -2) {
                                    ChatInputHandler.pauseTarget = 5;
                                    SessionReset.run(code, 81);
                                    return;
                                }
                                if (code != 2) {
                                    if (code != 15) {
                                        // Code 23 (~code == -24) retries while pendingCount is
                                        // below 3 (~pendingCount > -4), the same limit as the
                                        // timeout path.
                                        if (~code == -24
                                                && ~AppletBase.pendingCount > -4) {
                                            FrameClock.loginPolls = 0;
                                            ChatInputHandler.pauseTarget = 1;
                                            AppletBase.pendingCount++;
                                            ObjectRenderer.owner.close(-103);
                                            ObjectRenderer.owner = null;
                                            return;
                                        }
                                        // Any other code, or 23 once pendingCount is 3, ends the
                                        // login with that code, closes the stream and calls
                                        // dispatchTarget(false).
                                        ChatInputHandler.pauseTarget = 0;
                                        SessionReset.run(code, 108);
                                        ObjectRenderer.owner.close(-27);
                                        ObjectRenderer.owner = null;
                                        MapRegionLoader2
                                                .dispatchTarget(false);
                                        return;
                                    }
                                    // Code 15: stage 14 must first read a two-byte size, and -2 in
                                    // FrameSequence.size marks it as not yet read.
                                    ChatInputHandler.pauseTarget = 14;
                                    FrameSequence.size = -2;
                                    if (flowMode == 0)
                                        break reply;
                                }
                                // Code 2 goes to stage 8, which reads the length of the response
                                // that stage 9 decodes.
                                ChatInputHandler.pauseTarget = 8;
                                if (flowMode != 0)
                                    ChatInputHandler.pauseTarget = 13;
                            } else
                                ChatInputHandler.pauseTarget = 13;
                        }
                    }
                    // Stage 6 (~pauseTarget == -7): sends a resume opcode through the outgoing
                    // cipher and returns to stage 4 to read the next reply code.
                    if (~ChatInputHandler.pauseTarget == -7) {
                        Attachment.clearOutputQueue((byte) 127);
                        ViewFactory packet = TextureData.createBuffer((byte) 16);
                        BitStreamReader stream = packet.owner;
                        stream.setCipher(GameStateHelper.cachedMenu, -3551);
                        stream.writeOpcode((byte) -92, ConstantsX.resume.id);
                        BufferTransfer.transferBuffer((byte) -100, packet);
                        NodeList.flushOutput((byte) 127);
                        ChatInputHandler.pauseTarget = 4;
                    } else if (ChatInputHandler.pauseTarget == 7) {
                        if (!ObjectRenderer.owner.available((byte) 77, 1))
                            return;
                        ObjectRenderer.owner.read((byte) -74, 1,
                                DefinitionReader.objectCache.data, 0);
                        int value = DefinitionReader.objectCache.data[0] & 0xff;
                        ChatInputHandler.pauseTarget = 0;
                        GameStateHelper.countdown = value * 50;
                        SessionReset.run(21, 109);
                        ObjectRenderer.owner.close(-27);
                        ObjectRenderer.owner = null;
                        MapRegionLoader2
                                .dispatchTarget(false);
                    } else if (~ChatInputHandler.pauseTarget == -14) {
                        // Stage 13: one byte goes to ResponseHolder.value and the login ends with
                        // code 29.
                        if (!ObjectRenderer.owner.available((byte) 77, 1))
                            return;
                        ObjectRenderer.owner.read((byte) -74, 1,
                                DefinitionReader.objectCache.data, 0);
                        ResponseHolder.value = DefinitionReader.objectCache.data[0] & 0xff;
                        ChatInputHandler.pauseTarget = 0;
                        SessionReset.run(29, 68);
                        ObjectRenderer.owner.close(-78);
                        ObjectRenderer.owner = null;
                        MapRegionLoader2
                                .dispatchTarget(false);
                    } else if (~ChatInputHandler.pauseTarget == -9) {
                        // Stage 8: one byte gives the length of the stage 9 response, 0 to 255,
                        // stored in ToneSynth2.length.
                        if (!ObjectRenderer.owner.available((byte) 77, 1))
                            return;
                        ObjectRenderer.owner.read((byte) -74, 1,
                                DefinitionReader.objectCache.data, 0);
                        ChatInputHandler.pauseTarget = 9;
                        ToneSynth2.length = DefinitionReader.objectCache.data[0] & 0xff;
                    } else {
                        // The remaining stages share this branch; a dummy other than 21 also
                        // clears graphicsHelper on each call that reaches it.
                        if (dummy != 21)
                            graphicsHelper = null;
                        // Stage 9 waits until the whole response of ToneSynth2.length bytes is
                        // available, then reads it from offset 0. Mode 2 decodes a short layout
                        // ending with Mobile.flag, which is passed to three holders; other modes
                        // decode the longer layout below.
                        if (ChatInputHandler.pauseTarget == 9) {
                            ByteReader reader = DefinitionReader.objectCache;
                            responseBlock: {
                                if (Node.mode == 2) {
                                    if (!ObjectRenderer.owner.available((byte) 77,
                                            ToneSynth2.length))
                                        return;
                                    ObjectRenderer.owner.read((byte) -74,
                                            ToneSynth2.length, reader.data, 0);
                                    reader.position = 0;
                                    RegionLoaderX.level = reader.readUnsignedByte((byte) 64);
                                    TextureOptions.value = reader.readUnsignedByte((byte) 64);
                                    // Here and below, ~b == -2 is b == 1, so each such flag is
                                    // true only for the byte 1.
                                    RenderSetup.enabled = ~reader.readUnsignedByte((byte) 64) == -2;
                                    AccountFlags.flag = reader.readUnsignedByte((byte) 64) == 1;
                                    AbstractRenderer.active = reader.readUnsignedByte((byte) 64) == 1;
                                    LobbyFlags.flag = reader.readUnsignedByte((byte) 64) == 1;
                                    PlayerIndex.local = reader.readUnsignedShort((byte) 125);
                                    ByteReader.loginFlag = ~reader.readUnsignedByte((byte) 64) == -2;
                                    PackedFlag.value = reader.readValue((byte) 117);
                                    Mobile.flag = ~reader.readUnsignedByte((byte) 64) == -2;
                                    VertexBuffer2.pool.setActive(30, Mobile.flag);
                                    ModelCache.definitions.updateMembersWorld(true, Mobile.flag);
                                    ObjectCatalog.definitionCache.setMembers((byte) 103, Mobile.flag);
                                    if (flowMode == 0)
                                        break responseBlock;
                                }
                                if (!ObjectRenderer.owner.available((byte) 77,
                                        ToneSynth2.length))
                                    return;
                                ObjectRenderer.owner.read((byte) -74,
                                        ToneSynth2.length, reader.data, 0);
                                reader.position = 0;
                                RegionLoaderX.level = reader.readUnsignedByte((byte) 64);
                                TextureOptions.value = reader.readUnsignedByte((byte) 64);
                                RenderSetup.enabled = reader.readUnsignedByte((byte) 64) == 1;
                                AccountFlags.flag = ~reader.readUnsignedByte((byte) 64) == -2;
                                AbstractRenderer.active = reader.readUnsignedByte((byte) 64) == 1;
                                // Evaluated left to right, so the local clock is read before the
                                // delta is taken from the reply.
                                GlBufferAlt.time = reader.readLong(21795);
                                Tracker2.offset = (GlBufferAlt.time
                                        - AppletClock.now(false) - reader.readDelta(-1));
                                // Bit 2 sets FlagMask.set and bit 1 sets ByteReader.loginFlag:
                                // flags 3 sets both, flags 2 only the first.
                                int flags = reader.readUnsignedByte((byte) 64);
                                FlagMask.set = ~(flags & 2) != -1;
                                ByteReader.loginFlag = ~(flags & 1) != -1;
                                PackedFlagsTable.value = reader.readInt(-16516);
                                GlRenderer.value = reader.readUnsignedShort((byte) 48);
                                ElementInfo.value = reader.readUnsignedShort((byte) 49);
                                GraphicsHelper3.value = reader.readUnsignedShort((byte) 119);
                                SessionInfo.value = reader.readInt(-16516);
                                // The lookup uses the SessionInfo.value just read, so it must
                                // follow that field.
                                TileDef.hostLookup = (GameApplet.signlink.lookup(
                                        (byte) -10, SessionInfo.value));
                                BoxBlurFilter.value = reader.readUnsignedByte((byte) 64);
                                ResourceStore.value = reader.readUnsignedShort((byte) 21);
                                RenderSurface.value = reader.readUnsignedShort((byte) 127);
                                ModelBuffer.flag = reader.readUnsignedByte((byte) 64) == 1;
                                // One string becomes the local player's label and display name as
                                // well as Attachment2.name.
                                PlayerState.localPlayer.label2 = (PlayerState.localPlayer.displayName = (Attachment2.name = reader
                                        .readString((byte) 85)));
                                ProfileData.value = reader.readUnsignedByte((byte) 64);
                                BufferTransfer.value = reader.readInt(-16516);
                                AppletClock.flag = ~reader.readUnsignedByte((byte) 64) == -2;
                                ReflectionUtil.server = new Cursor();
                                // The unsigned short cannot hold -1, so 65535 is mapped to it.
                                ReflectionUtil.server.worldId = reader.readUnsignedShort((byte) 48);
                                if (ReflectionUtil.server.worldId == 65535)
                                    ReflectionUtil.server.worldId = -1;
                                ReflectionUtil.server.host = reader.readString((byte) 41);
                                // Ports derive from the server id, so id 12 gives 40012 and 50012.
                                // They are only set outside the live environment.
                                if (DisplayListHandle.liveState != FontConfigReader.glyphTable) {
                                    ReflectionUtil.server.port = ReflectionUtil.server.worldId + 40000;
                                    ReflectionUtil.server.altPort = ReflectionUtil.server.worldId + 50000;
                                }
                                // Outside the live environment, and when config differs from
                                // glyphTable or the level is below 2, LoginHelper.refresh runs if
                                // ByteCodec.pool has either serverConfig or pendingBlock.
                                if (DisplayListHandle.liveState != FontConfigReader.glyphTable
                                        && (WorldInitializer.config != FontConfigReader.glyphTable
                                        || (RegionLoaderX.level < 2))
                                        && (ByteCodec.pool.has(-1,
                                        Interpolator.serverConfig)
                                        || ByteCodec.pool.has(
                                        -1,
                                        SceneState4.pendingBlock)))
                                    LoginHelper.refresh(false);
                            }
                            zapBlock: {
                                // The page call unzap is tried when RenderSetup.enabled is false
                                // or AbstractRenderer.active is true, and ByteReader.loginFlag is
                                // false; success skips zap. Otherwise zap is called, and if it
                                // throws and popups are allowed, blank.ws under the code base
                                // opens in the target tbi, with any failure there ignored.
                                if ((!RenderSetup.enabled || AbstractRenderer.active)
                                        && !ByteReader.loginFlag) {
                                    try {
                                        BridgeAd.call(CacheManager.applet, 3860,
                                                "unzap");
                                        break zapBlock;
                                    } catch (Throwable throwable) {
                                        // With flowMode set, a failed unzap falls through to zap.
                                        if (flowMode == 0)
                                            break zapBlock;
                                    }
                                }
                                try {
                                    BridgeAd.call(
                                            CacheManager.applet,
                                            dummy ^ 0xf01, "zap");
                                } catch (Throwable throwable) {
                                    if (AppletOptions.allowPopup) {
                                        try {
                                            CacheManager.applet
                                                    .getAppletContext()
                                                    .showDocument(
                                                            new URL(
                                                                    CacheManager.applet
                                                                            .getCodeBase(),
                                                                    "blank.ws"),
                                                            "tbi");
                                        } catch (Exception exception) {
                                            // the fallback page is optional
                                        }
                                    }
                                }
                            }
                            // In the live environment the page also gets loggedin; any failure is
                            // ignored, so the login continues.
                            if (DisplayListHandle.liveState == FontConfigReader.glyphTable) {
                                try {
                                    BridgeAd.call(CacheManager.applet, 3860,
                                            "loggedin");
                                } catch (Throwable throwable) {
                                    // the page call is optional
                                }
                            }
                            // Mode 2 moves to stage 11 and continues in this same call; other
                            // modes finish here with SessionReset.run(2, 98), release resources
                            // and set the game state to 7.
                            finish: {
                                if (Node.mode == 2) {
                                    ChatInputHandler.pauseTarget = 11;
                                    if (flowMode == 0)
                                        break finish;
                                }
                                ChatInputHandler.pauseTarget = 0;
                                SessionReset.run(2, 98);
                                SpriteBuilder.releaseResources((byte) 115);
                                ViewportState2.setGameState(7, -11239);
                                ReflectionUtil.pendingType = null;
                                return;
                            }
                        }
                        // Stage 11 (~pauseTarget == -12) reads a three-byte header into the start
                        // of the buffer.
                        if (~ChatInputHandler.pauseTarget == -12) {
                            if (!ObjectRenderer.owner.available((byte) 77, 3))
                                return;
                            ObjectRenderer.owner.read((byte) -74, 3,
                                    DefinitionReader.objectCache.data, 0);
                            ChatInputHandler.pauseTarget = 12;
                        }
                        // Stage 12 (~pauseTarget == -13): if checkExtended says so, a fourth byte
                        // is read to offset 3. The smart value indexes ClassRegistry.getTypes, an
                        // out-of-range value raises an index error that the outer catch wraps, and
                        // the short after it is the payload size.
                        if (~ChatInputHandler.pauseTarget == -13) {
                            BitStreamReader reader = DefinitionReader.objectCache;
                            reader.position = 0;
                            if (reader.checkExtended((byte) -72)) {
                                if (!ObjectRenderer.owner.available((byte) 77, 1))
                                    return;
                                ObjectRenderer.owner.read((byte) -74, 1,
                                        reader.data, 3);
                            }
                            ReflectionUtil.pendingType = ClassRegistry
                                    .getTypes(-21565)[reader.readSmart((byte) -61)];
                            FrameSequence.size = reader.readUnsignedShort((byte) 26);
                            ChatInputHandler.pauseTarget = 10;
                        }
                        // Stage 10 reads the whole payload, resets the login to idle and lets
                        // readNewEntity and the region loaders consume it.
                        if (ChatInputHandler.pauseTarget == 10) {
                            if (!ObjectRenderer.owner.available((byte) 77,
                                    FrameSequence.size))
                                return;
                            ObjectRenderer.owner.read((byte) -74,
                                    FrameSequence.size, DefinitionReader.objectCache.data, 0);
                            DefinitionReader.objectCache.position = 0;
                            // expectedSize keeps the size read in stage 12 for the final check.
                            int expectedSize = FrameSequence.size;
                            ChatInputHandler.pauseTarget = 0;
                            SessionReset.run(2, dummy + 101);
                            SessionStarter.start((byte) 83);
                            HuffmanCodec.readNewEntity((byte) 94, DefinitionReader.objectCache);
                            SpriteCacheIndex.index = -1;
                            // A pendingType different from RegionHelper.expectedType loads a map
                            // region; the same type reads region data instead.
                            if (RegionHelper.expectedType != ReflectionUtil.pendingType) {
                                MapRegionLoader.loadMapRegion(100);
                                if (flowMode != 0)
                                    TerrainModel.readRegionData((byte) -53);
                            } else
                                TerrainModel.readRegionData((byte) -53);
                            // The payload must be used up exactly: with size 40 and the reader
                            // stopped at 38, the message gives pos 38 and psize 40, and the outer
                            // catch wraps it.
                            if (expectedSize != DefinitionReader.objectCache.position)
                                throw new RuntimeException(
                                        new StringBuilder().append("lswp pos:")
                                                .append(DefinitionReader.objectCache.position)
                                                .append(" psize:").append(expectedSize)
                                                .toString());
                            ReflectionUtil.pendingType = null;
                        } else if (ChatInputHandler.pauseTarget == 14) {
                            // Stage 14: -2 set by code 15 means the two-byte size is still unread;
                            // once stored, later calls skip this read even if the payload is not
                            // yet complete.
                            if (FrameSequence.size == -2) {
                                if (!ObjectRenderer.owner.available((byte) 77, 2))
                                    return;
                                ObjectRenderer.owner.read((byte) -74, 2,
                                        DefinitionReader.objectCache.data, 0);
                                DefinitionReader.objectCache.position = 0;
                                FrameSequence.size = (DefinitionReader.objectCache
                                        .readUnsignedShort((byte) 25));
                            }
                            if (!ObjectRenderer.owner.available((byte) 77,
                                    FrameSequence.size))
                                return;
                            ObjectRenderer.owner.read((byte) -74,
                                    FrameSequence.size, DefinitionReader.objectCache.data, 0);
                            DefinitionReader.objectCache.position = 0;
                            ChatInputHandler.pauseTarget = 0;
                            int expectedSize = FrameSequence.size;
                            // Ends with code 15 and consumes the payload like stage 10, but
                            // without loading region data or resetting SpriteCacheIndex.index.
                            SessionReset.run(15, 118);
                            SessionStarter.start((byte) 83);
                            HuffmanCodec.readNewEntity((byte) 94, DefinitionReader.objectCache);
                            if (expectedSize != DefinitionReader.objectCache.position)
                                throw new RuntimeException(
                                        new StringBuilder().append("lswpr pos:")
                                                .append(DefinitionReader.objectCache.position)
                                                .append(" psize:").append(expectedSize)
                                                .toString());
                            ReflectionUtil.pendingType = null;
                        }
                    }
                } catch (IOException ioexception) {
                    // An IOException from any stage, including status 2 in stage 2, closes the
                    // stream and follows the timeout path: a new attempt at stage 1 while
                    // pendingCount is below 3, else an end with code -4 and dispatchTarget(false).
                    if (ObjectRenderer.owner != null) {
                        ObjectRenderer.owner.close(-53);
                        ObjectRenderer.owner = null;
                    }
                    if (AppletBase.pendingCount < 3) {
                        if (Node.mode == 2) {
                            // With dummy 21, dummy + 353 is 374, the value the other advance calls
                            // pass.
                            ByteCodec.pool.advance(dummy + 353);
                            if (flowMode != 0)
                                MapRegionLoader2.pendingUnit.advance(374);
                        } else
                            MapRegionLoader2.pendingUnit.advance(374);
                        FrameClock.loginPolls = 0;
                        AppletBase.pendingCount++;
                        ChatInputHandler.pauseTarget = 1;
                    } else {
                        ChatInputHandler.pauseTarget = 0;
                        SessionReset.run(-4, 121);
                        MapRegionLoader2
                                .dispatchTarget(false);
                    }
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("jka.J(").append(dummy).append(')').toString());
        }
    }

    /**
     * Builds an http address from a host prefix, HandleResource.currentGame.name, the language id,
     * the affiliate and an optional path parameter.
     */
    static final String buildServerUrl(byte dummy) {
        int flowMode = client.reentryFlag;
        try {
            drawSpriteAtCalls++;
            String string = "www";
            // Any dummy other than -107 also runs queueRequest(-64, 60).
            if (dummy != -107)
                queueRequest(-64, 60);
            select: {
                if (FontConfigReader.glyphTable == FlagCounter.officeResource) {
                    string = "www-wtrc";
                    if (flowMode == 0)
                        break select;
                }
                if (WorldInitializer.config != FontConfigReader.glyphTable) {
                    if (SocketLoader.cacheStore == FontConfigReader.glyphTable) {
                        string = "www-wtwip";
                        if (flowMode != 0)
                            string = "www-wtqa";
                    }
                } else
                    string = "www-wtqa";
            }
            // Left empty when ResourceTracker.pathParam is null, so the address then has no /p=
            // segment.
            String host_rltype = "";
            if (ResourceTracker.pathParam != null)
                host_rltype = new StringBuilder().append("/p=")
                        .append(ResourceTracker.pathParam).toString();
            // Parts are joined as scheme, prefix, a dot, the game name and .com, then /l= with the
            // language, /a= with the affiliate, the optional path segment and a closing slash;
            // language 0 and affiliate 3 give /l=0/a=3/ after the host.
            return new StringBuilder().append("http://").append(string).append(".")
                    .append(HandleResource.currentGame.name).append(".com/l=")
                    .append(LanguageConfig.languageId).append("/a=")
                    .append(SocketLoader.affiliate).append(host_rltype).append("/")
                    .toString();
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("jka.M(").append(dummy).append(')').toString());
        }
    }
}
