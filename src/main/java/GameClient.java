/*
 * Runs one client tick and decodes a small opcode-driven definition record. The static updateGame
 * polls input and, only while resetMode is 10, turns queued mouse moves, clicks, key events,
 * camera, focus, client info and canvas size into outgoing packets, then steps world updaters,
 * applies queued state changes to widgets and strings, runs queued widget scripts, drifts camera
 * and minimap values and flushes output. Instances are filled by readOpcodes, which loops
 * decodeField until a 0 opcode; decodeField calls process, which can re-enter updateGame, only
 * when its third argument is -84 or above. Static helpers decode base-37 names, test rectangle
 * overlap, extract a bit field and map resetMode to a game state, and every method but the
 * constructor rewraps runtime exceptions through ErrorWrapper with its arguments.
 */
import java.io.IOException;

final class GameClient
{
    /**
     * Set by opcode 13 from a 24-bit medium read; defaults to 1190717 in the constructor.
     */
    int flags;
    /**
     * Set by opcode 14 as an unsigned byte times 4, so it ranges 0..1020; defaults to 64.
     */
    int shift;
    /**
     * ORed into the low byte of cursor by process and copied into panel.refCount by opcode 8.
     */
    int mask;
    /** The loader that made this definition. */
    SpriteSlot panel;
    /**
     * Counts process calls; incremented before the flag test, so calls that return early are
     * counted too.
     */
    static int processCount;

    /**
     * Shifts cursor left one byte and ORs in mask, then runs a full client tick only when flag is
     * true.
     */
    final void process(boolean flag)
    {
        try
        {
            processCount++;
            // For example cursor 8 and mask 3 give 8 << 8 | 3 = 2051; bits shifted past 32 are
            // lost.
            cursor = cursor << 8 | mask;
            if(!flag) {
                return;
            }
            updateGame(true);
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "mea.I(" + flag + ')');
        }
    }

    /**
     * One client tick: input is polled, packets are queued in a fixed order, world and interface
     * state is advanced, and buffered output is flushed at the end, with a flush IOException
     * resetting the interface.
     */
    static final void updateGame(boolean flag)
    {
        try
        {
            // The countdown stops at 1, not 0; each step also records the current cycle in
            // CycleMarker.
            if(GameStateHelper.countdown > 1)
            {
                GameStateHelper.countdown--;
                CycleMarker.markedCycle = TickCounters.cycle;
            }
            tickCount++;
            // A pending reset is consumed once, resets the interface and ends the tick before any
            // input is read.
            if(DelayTimer.resetFlag)
            {
                DelayTimer.resetFlag = false;
                GameStateHelper.resetInterface((byte)-83);
                return;
            }
            if(!ModelConfig2.menuOpen) {
                FrameQueue.processQueue(-15151);
            }
            // at most 100 input rounds per tick
            int polls = 0;
            while(polls < 100 && InputHandler.isReady((byte)99))
            {
                polls++;
            }
            // Outside resetMode 10 the tick stops after input polling, so no packets are built
            // below.
            if(SeededRandom.resetMode != 10) {
                return;
            }
            // Each completed resource round sends a record whose length byte is written as 0
            // first, then patched by writeSizeByte with the count of bytes written after start;
            // the same placeholder pattern is used for mouse and info packets.
            while(ResourceTracker.isComplete((byte)51))
            {
                ViewFactory packet = ResourceCache.buildRequest(IdleInputStream.defaultFilter, 0, GameStateHelper.cachedMenu);
                packet.owner.writeByte(0, 127);
                int start = packet.owner.position;
                ReportWriter.write(packet.owner, -20);
                packet.owner.writeSizeByte((byte)-127, packet.owner.position - start);
                BufferTransfer.transferBuffer((byte)-100, packet);
            }
            // Only one lookup is in flight: a new one starts when the clock reaches
            // nextLookupTime, and once its result differs from -1 the result goes out as a short
            // and the next lookup is scheduled 30000 ms later.
            if(ResourceIndex.pendingLookup == null)
            {
                if(Clock.currentTime(false) >= RenderBase.nextLookupTime) {
                    ResourceIndex.pendingLookup = ColorTransformer.palette.createRequest(ByteCodec.pool.host, false);
                }
            } else
            if(ResourceIndex.pendingLookup.result != -1)
            {
                ViewFactory packet = ResourceCache.buildRequest(ActorPool.lookupResultPacket, 0, GameStateHelper.cachedMenu);
                packet.owner.writeShort(ResourceIndex.pendingLookup.result, -32466);
                BufferTransfer.transferBuffer((byte)-100, packet);
                ResourceIndex.pendingLookup = null;
                RenderBase.nextLookupTime = Clock.currentTime(false) + 30000L;
            }
            // The newest click is taken once here and reused later for the click packet and
            // MenuClick.
            EntryData click = (EntryData)NetClient.pendingQueue.popLast((byte)-86);
            // Mouse moves are sent when a click is pending or more than 2000 ms have passed since
            // the last sent move time.
            if(click != null || Clock.currentTime(false) - 2000L > ScrollBox.lastMouseTime)
            {
                ViewFactory packet = null;
                int start = 0;
                // Moves are drained until the queue is empty or the packet body reaches 240 bytes;
                // remaining moves stay queued for a later tick.
                for(EntryData move = (EntryData)BorderPainter.mouseEvents.popLast((byte)-86); move != null && (packet == null || packet.owner.position - start < 240); move = (EntryData)BorderPainter.mouseEvents.advanceCursor(-107))
                {
                    move.unlink((byte)124);
                    // Coordinates are clamped to -1..65534 so that -1 can mark an off-canvas
                    // position and the pair fits x << 16 | y.
                    int x = move.getX(flag);
                    if(x < -1) {
                        x = -1;
                    } else if(x > 65534) {
                        x = 65534;
                    }
                    int y = move.getY(121);
                    if(y < -1) {
                        y = -1;
                    } else if(y > 65534) {
                        y = 65534;
                    }
                    // Moves that repeat the last sent position are unlinked but write nothing.
                    if(SpriteSlot.lastMouseY != y || LevelTracker.lastMouseX != x)
                    {
                        // The packet is built lazily on the first real change, so a tick with only
                        // repeated positions sends no mouse packet.
                        if(packet == null)
                        {
                            ResourceTracker.mouseMoveCount++;
                            packet = ResourceCache.buildRequest(SceneLoader.mouseMovePacket, 0, GameStateHelper.cachedMenu);
                            packet.owner.writeByte(0, 110);
                            start = packet.owner.position;
                        }
                        int dy = y - SpriteSlot.lastMouseY;
                        SpriteSlot.lastMouseY = y;
                        int dx = x - LevelTracker.lastMouseX;
                        LevelTracker.lastMouseX = x;
                        // Delay is counted in 20 ms units since the previous sent move; for
                        // example 130 ms gives 6.
                        int delay = (int)((move.getTime((byte)82) - ScrollBox.lastMouseTime) / 20L);
                        // Compact form in one short: dx+32 in bits 0-5, dy+32 in bits 6-11, delay
                        // in bits 12-14; for dx 5, dy -3, delay 2 this gives 37 + 29*64 + 2*4096 =
                        // 10085.
                        if(delay < 8 && dy >= -32 && dy <= 31 && dx >= -32 && dx <= 31)
                        {
                            dx += 32;
                            dy += 32;
                            packet.owner.writeShort(dx + (delay << 12) + (dy << 6), -32466);
                        } else
                        if(delay >= 32 || dy < -128 || dy > 127 || dx < -128 || dx > 127)
                        {
                            // Absolute forms are used when a delta leaves -128..127 or delay
                            // reaches 32. The position goes as x<<16|y, and a -1 coordinate is
                            // sent as Integer.MIN_VALUE instead. Below 32 the delay fits one byte
                            // as 192+delay; otherwise it goes in a short as 57344+delay, with the
                            // delay capped at 8191 so it stays within the low 13 bits.
                            if(delay < 32)
                            {
                                packet.owner.writeByte(delay + 192, 101);
                                if(y == -1 || x == -1) {
                                    packet.owner.writeInt(112, Integer.MIN_VALUE);
                                } else {
                                    packet.owner.writeInt(-111, x << 16 | y);
                                }
                            } else
                            {
                                packet.owner.writeShort(57344 + Math.min(delay, 8191), -32466);
                                if(y != -1 && x != -1) {
                                    packet.owner.writeInt(110, y | x << 16);
                                } else {
                                    packet.owner.writeInt(-81, Integer.MIN_VALUE);
                                }
                            }
                        } else
                        {
                            // Middle form: a byte of delay+128, then a short of dx+128 plus
                            // (dy+128) << 8; for delay 10, dx 50, dy -40 that is byte 138 and
                            // short 178 + 88*256 = 22706.
                            dy += 128;
                            packet.owner.writeByte(delay + 128, 92);
                            dx += 128;
                            packet.owner.writeShort(dx + (dy << 8), -32466);
                        }
                        // The reference time moves forward only for moves that were written, so
                        // skipped duplicates do not shorten the next delay.
                        ScrollBox.lastMouseTime = move.getTime((byte)73);
                    }
                }
                if(packet != null)
                {
                    packet.owner.writeSizeByte((byte)-127, packet.owner.position - start);
                    BufferTransfer.transferBuffer((byte)-100, packet);
                }
            }
            if(click != null)
            {
                // The click interval is in 50 ms units, capped at 32767 so it fits 15 bits beside
                // the button bit; for example 3000 ms gives 60.
                long base = (click.getTime((byte)93) - ClickTracker.lastClickTime) / 50L;
                if(base > 32767L) {
                    base = 32767L;
                }
                ClickTracker.lastClickTime = click.getTime((byte)50);
                // Click coordinates are clamped to 0..65535, unlike moves, which allow -1.
                int localX = click.getX(true);
                if(localX >= 0) {
                    if(localX > 65535) {
                        localX = 65535;
                    }
                } else {
                    localX = 0;
                }
                int localY = click.getY(121);
                if(localY < 0) {
                    localY = 0;
                } else if(localY > 65535) {
                    localY = 65535;
                }
                // A right press sets bit 15 of the interval short; for interval 60 that gives 60 |
                // 32768 = 32828.
                int rightButton = 0;
                if(click.getButton((byte)-29) == SoftRenderer.PRESS_RIGHT) {
                    rightButton = 1;
                }
                int interval = (int)base;
                ClickStats.clickCount++;
                ViewFactory packet = ResourceCache.buildRequest(ModelBuilder2.widgetDefaults, 0, GameStateHelper.cachedMenu);
                packet.owner.writeShortAlt((byte)-34, interval | rightButton << 15);
                packet.owner.writeInt(-61, localY | localX << 16);
                BufferTransfer.transferBuffer((byte)-100, packet);
            }
            // Key events are sent as one packet, its length byte being three bytes per event: a
            // flags byte plus a short time delta.
            if(EntityUpdater.slotIndex > 0)
            {
                KeyStats.keyPacketCount++;
                ViewFactory packet = ResourceCache.buildRequest(SceneLoader.readTable, 0, GameStateHelper.cachedMenu);
                packet.owner.writeByte(EntityUpdater.slotIndex * 3, 79);
                for(int obj = 0; obj < EntityUpdater.slotIndex; obj++)
                {
                    TimedNode keyEvent = KeyLog.events[obj];
                    // Each delta is measured from the previous key event in 50 ms units and capped
                    // at 65535 to fit the short.
                    long speed = (keyEvent.getTimestamp(true) - KeyTiming.lastKeyTime) / 50L;
                    KeyTiming.lastKeyTime = keyEvent.getTimestamp(true);
                    if(speed > 65535L) {
                        speed = 65535L;
                    }
                    packet.owner.writeByte(keyEvent.getFlags(32262), 66);
                    packet.owner.writeShort((int)speed, -32466);
                }
                BufferTransfer.transferBuffer((byte)-100, packet);
            }
            // The camera send delay counts down every tick, whether or not the camera moved.
            if(GroupTimer.cameraSendDelay > 0) {
                GroupTimer.cameraSendDelay--;
            }
            if(Audio.cameraMoved && GroupTimer.cameraSendDelay <= 0)
            {
                // At most one camera packet goes out per 20 ticks; a move during the wait stays
                // pending until the delay reaches 0.
                GroupTimer.cameraSendDelay = 20;
                Audio.cameraMoved = false;
                CameraStats.packetCount++;
                ViewFactory packet = ResourceCache.buildRequest(Audio.cameraPacketType, 0, GameStateHelper.cachedMenu);
                // Scale and yaw are each sent divided by 8 via a right shift of their int values.
                packet.owner.writeShort((int)Rasterizer3.scale >> 3, -32466);
                packet.owner.writeShort((int)DigestUtil.cameraYaw >> 3, -32466);
                BufferTransfer.transferBuffer((byte)-100, packet);
            }
            // Focus is sent only on a change, as a single byte 1 or 0.
            if(SceneEffects.lastFocus != GameApplet.hasFocus)
            {
                FocusStats.focusPacketCount++;
                SceneEffects.lastFocus = GameApplet.hasFocus;
                ViewFactory packet = ResourceCache.buildRequest(RenderUtil.pool, 0, GameStateHelper.cachedMenu);
                packet.owner.writeByte(GameApplet.hasFocus ? 1 : 0, 89);
                BufferTransfer.transferBuffer((byte)-100, packet);
            }
            // Client settings are encoded and sent once; infoSent stays true afterwards in this
            // method.
            if(!ClientInfoState.infoSent)
            {
                InfoStats.infoPacketCount++;
                ViewFactory packet = ResourceCache.buildRequest(SoundSynth.filterState, 0, GameStateHelper.cachedMenu);
                packet.owner.writeByte(0, 26);
                int index = packet.owner.position;
                ByteReader src = ColorTable.settings.encode(false);
                packet.owner.writeBytes(src.data, src.position, 0, true);
                packet.owner.writeSizeByte((byte)-127, packet.owner.position - index);
                BufferTransfer.transferBuffer((byte)-100, packet);
                ClientInfoState.infoSent = true;
            }
            if(PendingLogin.request != null)
            {
                // Login stage 2 finishes the pending login and stage 3 continues it; other stages
                // do nothing here.
                if(LoginStage.stage == 2) {
                    DisplayMode.finishLogin((byte)70);
                } else
                if(LoginStage.stage == 3) {
                    WorldLoader.continueLogin(!flag);
                }
            }
            CameraState.readKeys();
            // Scroll and drag velocities halve each tick without new input; a push only clears its
            // flag for this tick, leaving the value unhalved.
            if(!ScrollInput.pushed) {
                ScrollVelocity.amount /= 2.0F;
            } else {
                ScrollInput.pushed = false;
            }
            if(!DragInput.pushed) {
                DragVelocity.amount /= 2.0F;
            } else {
                DragInput.pushed = false;
            }
            SoundSystem.update(0);
            // resetMode is tested again, since the world updates below run only in mode 10.
            if(SeededRandom.resetMode != 10) {
                return;
            }
            EntityUpdater.update((byte)106);
            ProjectileUpdater.update(2358);
            Resampler.updateAreaSounds((byte)113);
            // With no incoming data for more than 750 ticks the interface is reset and the tick
            // ends before NPC, player and object updates.
            ConnectionTimer.ticksSinceData++;
            if(ConnectionTimer.ticksSinceData > 750)
            {
                GameStateHelper.resetInterface((byte)116);
                return;
            }
            NpcUpdater.update((byte)18);
            PlayerUpdater.update(46);
            ObjectUpdater.update(true);
            // The server's camera (mode 2: its move-to and look-at messages) takes its tick's step,
            // as the lobby's tick (client.processInputQueues) steps it.
            if(CameraState.cameraMode == 2) {
                WorldTileState.updateCamera((byte)85);
            }
            // Each slot index reported by findFreeSlot fires script trigger 5 and is recorded in a
            // 32-entry ring; counter 33 writes slot 33 & 31 = 1.
            int index = BitFlags2.mediaCache.findFreeSlot(flag, 127);
            while(index != -1)
            {
                ScriptTrigger.fire(5, index);
                InputHandler.changedVarps[BitOps.and(31, VarpChangeCounter.count++)] = index;
                index = BitFlags2.mediaCache.findFreeSlot(false, -31);
            }
            // Queued state changes are applied in poll order; each type number picks which widget
            // or global value is rewritten, and unlisted types such as 13 are skipped.
            StateChange change = StateChanges.poll(flag);
            while(change != null)
            {
                int type = change.getType((byte)-82);
                long key = change.getKey(true);
                // Type 1 sets a value by key, marks preferences dirty when that key's dirty flag
                // is set, and records the key in the same 32-entry ring.
                if(type == 1)
                {
                    BitFlags2.mediaCache.values[(int)key] = change.primary;
                    ClientFlags.preferencesDirty |= Widget.dirtyFlags[(int)key];
                    InputHandler.changedVarps[BitOps.and(VarpChangeCounter.count++, 31)] = (int)key;
                } else
                if(type == 2)
                {
                    // Type 2 stores text by key and records the key in a separate 32-entry string
                    // ring.
                    strings[(int)key] = change.text;
                    ColorShader.changedStrings[BitOps.and(StringChangeCounter.count++, 31)] = (int)key;
                } else
                if(type == 3)
                {
                    ObjectDef widget = Components.get((int)key, (byte)121);
                    // Text, model, colour, visibility, rotation, item and offset changes flag the
                    // widget for redraw only when a value actually differs.
                    if(!change.text.equals(widget.text))
                    {
                        widget.text = change.text;
                        StreamSortUtil.flagVisible((byte)-122, widget);
                    }
                } else
                if(type == 4)
                {
                    ObjectDef widget = Components.get((int)key, (byte)112);
                    int modelType = change.primary;
                    int modelId = change.secondary;
                    int modelVariant = change.tertiary;
                    if(widget.modelType != modelType || modelId != widget.modelId || widget.modelVariant != modelVariant)
                    {
                        widget.modelId = modelId;
                        widget.modelVariant = modelVariant;
                        widget.modelType = modelType;
                        StreamSortUtil.flagVisible((byte)-111, widget);
                    }
                } else
                if(type == 5)
                {
                    ObjectDef widget = Components.get((int)key, (byte)114);
                    // An animation of -1 is always reapplied, clearing the frame state even when
                    // the widget already had -1.
                    if(widget.animationId != change.primary || change.primary == -1)
                    {
                        widget.animationId = change.primary;
                        widget.frameCycle = 0;
                        widget.frameIndex = 0;
                        widget.frameStep = 1;
                        AnimationSequence animation = widget.animationId == -1 ? null : CacheRegistry.sequences.get(widget.animationId, 0);
                        if(animation != null) {
                            AnimationSounds.play(widget.frameIndex, (byte)-105, animation);
                        }
                        StreamSortUtil.flagVisible((byte)-100, widget);
                    }
                } else
                if(type == 6)
                {
                    int packed = change.primary;
                    // The colour is rebuilt from bit fields of the packed value into a wider
                    // value, and the widget is redrawn only if that derived value differs from its
                    // current colour.
                    int rgb = ((packed & 0x1f) << 3) + ((0x3fe & packed) >> 5 << 11) + ((0x7ce9 & packed) >> 10 << 19);
                    ObjectDef widget = Components.get((int)key, (byte)111);
                    if(rgb != widget.color)
                    {
                        widget.color = rgb;
                        StreamSortUtil.flagVisible((byte)-116, widget);
                    }
                } else
                if(type == 7)
                {
                    ObjectDef widget = Components.get((int)key, (byte)110);
                    boolean hidden = change.primary == 1;
                    if(hidden != widget.hidden)
                    {
                        widget.hidden = hidden;
                        StreamSortUtil.flagVisible((byte)-127, widget);
                    }
                } else
                if(type == 8)
                {
                    ObjectDef widget = Components.get((int)key, (byte)116);
                    if(change.primary != widget.rotationX || change.secondary != widget.rotationY || change.tertiary != widget.zoom)
                    {
                        widget.rotationX = change.primary;
                        widget.rotationY = change.secondary;
                        widget.zoom = change.tertiary;
                        // For item widgets the zoom is rescaled by the base width, or else the
                        // base height; zoom 1000 with baseWidth 64 becomes 32*1000/64 = 500.
                        if(widget.itemId != -1)
                        {
                            if(widget.baseWidth > 0) {
                                widget.zoom = 32 * widget.zoom / widget.baseWidth;
                            } else if(widget.baseHeight > 0) {
                                widget.zoom = widget.zoom * 32 / widget.baseHeight;
                            }
                        }
                        StreamSortUtil.flagVisible((byte)-110, widget);
                    }
                } else
                if(type == 9)
                {
                    ObjectDef widget = Components.get((int)key, (byte)116);
                    if(change.primary != widget.itemId || widget.itemAmount != change.secondary)
                    {
                        widget.itemId = change.primary;
                        widget.itemAmount = change.secondary;
                        StreamSortUtil.flagVisible((byte)-101, widget);
                    }
                } else
                if(type == 10)
                {
                    ObjectDef widget = Components.get((int)key, (byte)113);
                    if(change.primary != widget.modelOffsetX || widget.modelOffsetY != change.secondary || widget.modelOffsetZ != change.tertiary)
                    {
                        widget.modelOffsetZ = change.tertiary;
                        widget.modelOffsetY = change.secondary;
                        widget.modelOffsetX = change.primary;
                        StreamSortUtil.flagVisible((byte)-121, widget);
                    }
                } else
                if(type == 11)
                {
                    ObjectDef widget = Components.get((int)key, (byte)124);
                    // A position change always resets both position modes to 0 and redraws, even
                    // if x and y are unchanged.
                    widget.y = widget.baseY = change.secondary;
                    widget.yMode = 0;
                    widget.xMode = 0;
                    widget.x = widget.baseX = change.primary;
                    StreamSortUtil.flagVisible((byte)-117, widget);
                } else
                if(type == 12)
                {
                    ObjectDef widget = Components.get((int)key, (byte)111);
                    int scroll = change.primary;
                    // Scroll applies only to type 0 widgets and is clamped to
                    // 0..scrollHeight-height; with scrollHeight 300 and height 100, a request of
                    // 250 becomes 200.
                    if(widget != null && widget.type == 0)
                    {
                        if(widget.scrollHeight - widget.height < scroll) {
                            scroll = widget.scrollHeight - widget.height;
                        }
                        if(scroll < 0) {
                            scroll = 0;
                        }
                        if(widget.scrollY != scroll)
                        {
                            widget.scrollY = scroll;
                            StreamSortUtil.flagVisible((byte)-121, widget);
                        }
                    }
                } else
                if(type == 14)
                {
                    Components.get((int)key, (byte)123).spriteId = change.primary;
                } else
                if(type == 15)
                {
                    TargetMarker.active = true;
                    PreferenceTimer.targetY = change.secondary;
                    TargetPosition.targetX = change.primary;
                } else
                if(type == 16)
                {
                    Components.get((int)key, (byte)115).fontId = change.primary;
                } else
                if(type == 17)
                {
                    Components.get((int)key, (byte)110).transparency = change.primary;
                } else
                if(type == 18)
                {
                    // Tint and recolour use the low 32 bits of the key as the widget id and the
                    // high 32 bits as an extra index.
                    Components.get((int)key, (byte)117).setTint((short)change.primary, (int)(key >> 32), (short)change.secondary, (byte)-121);
                } else
                if(type == 19)
                {
                    Components.get((int)key, (byte)113).setRecolor((short)change.secondary, (int)(key >> 32), (short)change.primary, false);
                }
                change = StateChanges.poll(flag);
            }
            // While a click cross is shown its counter rises 20 per tick and the cross clears once
            // it reaches 400, 20 ticks when it starts at 0.
            if(SeededRandom.clickCrossType != 0)
            {
                PacketDecoder2.lastFlag += 20;
                if(PacketDecoder2.lastFlag >= 400) {
                    SeededRandom.clickCrossType = 0;
                }
            }
            CollisionMap.ticksSinceDraw++;
            // A highlighted widget is redrawn and released once the highlight counter reaches 15.
            if(HighlightState.widget != null)
            {
                HighlightTimer.ticks++;
                if(HighlightTimer.ticks >= 15)
                {
                    StreamSortUtil.flagVisible((byte)-112, HighlightState.widget);
                    HighlightState.widget = null;
                }
            }
            // Hover, tooltip, drag and context state is cleared each tick before scripts and menu
            // handling can set it again.
            MenuState.hoverHandled = false;
            TooltipState.shown = false;
            client.worldMapComponent = null;
            HoverState.target = null;
            DragState.set(null, -1, -120, -1);
            FrameState.setContext(-1, -1, 127, null);
            if(!InputLock.held) {
                FocusedInput.componentId = -1;
            }
            SceneRenderer5.renderMinimap(false);
            // The click may be null here; MenuClick receives it either way.
            MenuClick.process(click);
            TickCounters.cycle++;
            // A canvas change is sent as height in the low bits, width shifted 14 and display mode
            // shifted 28; 765 by 503 in mode 1 gives 503 + 765*16384 + 268435456 = 280969719.
            if(DisplayState.resized)
            {
                DisplayStats.resizePacketCount++;
                ViewFactory packet = ResourceCache.buildRequest(TerrainModel.widgetDefaults, 0, GameStateHelper.cachedMenu);
                packet.owner.writeIntAlt(-721660400, CacheRegistry.canvasHeight | (CameraPath.getDisplayMode(-15388) << 28 | LayerState.canvasWidth << 14));
                BufferTransfer.transferBuffer((byte)-100, packet);
                DisplayState.resized = false;
            }
            // events whose widget is no longer attached to its parent are dropped
            while(true)
            {
                // removeLast unlinks each event it hands out, so the loop ends once the queue
                // is empty.
                UiComponent clientObj = (UiComponent)SineTable.renderer.removeLast((byte)-125);
                if(clientObj == null) {
                    break;
                }
                ObjectDef comp = clientObj.owner;
                if(comp.childIndex >= 0)
                {
                    ObjectDef comp2 = Components.get(comp.parentId, (byte)117);
                    if(comp2 == null || comp2.children == null || comp.childIndex >= comp2.children.length || comp2.children[comp.childIndex] != comp) {
                        continue;
                    }
                }
                ScriptRunner.run(clientObj);
            }
            // The second and third event queues are run only after the first is empty, with the
            // same detached-widget check.
            while(true)
            {
                UiComponent clientObj2 = (UiComponent)NodeList.pool.removeLast((byte)-110);
                if(clientObj2 == null) {
                    break;
                }
                ObjectDef comp = clientObj2.owner;
                if(comp.childIndex >= 0)
                {
                    ObjectDef comp2 = Components.get(comp.parentId, (byte)121);
                    if(comp2 == null || comp2.children == null || comp.childIndex >= comp2.children.length || comp2.children[comp.childIndex] != comp) {
                        continue;
                    }
                }
                ScriptRunner.run(clientObj2);
            }
            while(true)
            {
                UiComponent clientObj3 = (UiComponent)SeededRandom.scratch.removeLast((byte)-107);
                if(clientObj3 == null) {
                    break;
                }
                ObjectDef comp = clientObj3.owner;
                if(comp.childIndex >= 0)
                {
                    ObjectDef comp2 = Components.get(comp.parentId, (byte)124);
                    if(comp2 == null || comp2.children == null || comp2.children.length <= comp.childIndex || comp != comp2.children[comp.childIndex]) {
                        continue;
                    }
                }
                ScriptRunner.run(clientObj3);
            }
            // worldMapComponent was cleared earlier in this tick, so it is non-null only if something
            // this tick set it; otherwise the target timer restarts.
            if(client.worldMapComponent == null)
            {
                TargetTimer.ticks = 0;
            }
            // The active target, when set, moves the camera once per tick.
            if(ActiveTarget.current != null) {
                SequencePlayer.updateCamera(true);
            }
            // The level check, two key-state tests and a selected level together trigger a move;
            // the plane difference is clamped to 0..3.
            if(RegionLoaderX.level > 0 && Keyboard.instance.testState(101, 82) && Keyboard.instance.testState(101, 81) && MapSelection.selectedLevel != -1)
            {
                int differenceSector = PlayerState.localPlayer.plane - MapSelection.selectedLevel;
                if(differenceSector < 0) {
                    differenceSector = 0;
                } else if(differenceSector > 3) {
                    differenceSector = 3;
                }
                FileStore.logTele(differenceSector, PlayerState.localPlayer.modelTimes[0] + RegionBase.baseX, -15913, RegionBase.baseY + PlayerState.localPlayer.modelFlags[0]);
            }
            InterfaceUpdater.update(29448);
            index = 0;
            // Each of the five counters in Timers grows by one per tick.
            while(index < 5)
            {
                Timers.counters[index]++;
                index++;
            }
            // Dirty preferences are saved at most once a minute, when the last save is over 60000
            // ms old.
            if(ClientFlags.preferencesDirty && PreferenceTimer.lastSaveTime < Clock.currentTime(false) - 60000L) {
                TextureLoader.loadArchive((byte)-116);
            }
            // Status entries become chat messages once their timestamp, in seconds, is more than 5
            // seconds old; world above 0 gives the online text, world 0 the offline text, and any
            // entry past that age is then removed.
            for(FriendStatus status = (FriendStatus)LocLoader.lookupTable.takeLast((byte)3); status != null; status = (FriendStatus)LocLoader.lookupTable.nextCursor(0))
            {
                if((long)status.timestamp < Clock.currentTime(false) / 1000L - 5L)
                {
                    if(status.world > 0) {
                        NodeQueue.addMessage(0,
                                String.valueOf(status.name) + Messages.onlineSuffix.get(LanguageConfig.languageId, (byte)47), -88, "", 5, "", "");
                    }
                    if(status.world == 0) {
                        NodeQueue.addMessage(0,
                                String.valueOf(status.name) + Messages.offlineSuffix.get(LanguageConfig.languageId, (byte)118), -114, "", 5, "", "");
                    }
                    status.unlink(30305);
                }
            }
            // Every 501 ticks a random value 0..7 picks which drifts move: bit 4 yaw, bit 1 pitch,
            // bit 2 zoom, each by its current step.
            DriftTimer.ticks++;
            if(DriftTimer.ticks > 500)
            {
                DriftTimer.ticks = 0;
                index = (int)(8D * Math.random());
                if((index & 4) == 4) {
                    ColourMath.yawDrift += CameraYaw.driftStep;
                }
                if((index & 1) == 1) {
                    NetClient.pitchDrift += CameraPitch.driftStep;
                }
                if((index & 2) == 2) {
                    ViewState.zoomDrift += CameraZoom.driftStep;
                }
            }
            // Steps reverse at the bounds, keeping drift near ±50 for pitch, ±55 for zoom and ±40
            // for yaw.
            if(NetClient.pitchDrift < -50) {
                CameraPitch.driftStep = 2;
            }
            if(NetClient.pitchDrift > 50) {
                CameraPitch.driftStep = -2;
            }
            if(ViewState.zoomDrift < -55) {
                CameraZoom.driftStep = 2;
            }
            if(ViewState.zoomDrift > 55) {
                CameraZoom.driftStep = -2;
            }
            if(ColourMath.yawDrift < -40) {
                CameraYaw.driftStep = 1;
            }
            MinimapDriftTimer.ticks++;
            if(ColourMath.yawDrift > 40) {
                CameraYaw.driftStep = -1;
            }
            // The minimap drifts the same way, bit 2 choosing angle and bit 1 zoom; zoom turns at
            // ±60 and angle at -20 and 10.
            if(MinimapDriftTimer.ticks > 500)
            {
                MinimapDriftTimer.ticks = 0;
                index = (int)(8D * Math.random());
                if((index & 2) == 2) {
                    EntryList.minimapAngleOffset += MinimapAngle.driftStep;
                }
                if((index & 1) == 1) {
                    MinimapZoom.amount += MinimapZoom.driftStep;
                }
            }
            if(MinimapZoom.amount < -60) {
                MinimapZoom.driftStep = 2;
            }
            if(MinimapZoom.amount > 60) {
                MinimapZoom.driftStep = -2;
            }
            if(EntryList.minimapAngleOffset < -20) {
                MinimapAngle.driftStep = 1;
            }
            TickCounters.idleTicks++;
            if(EntryList.minimapAngleOffset > 10) {
                MinimapAngle.driftStep = -1;
            }
            // idleTicks is not reset in this method, so once above 50 a keep-alive packet is
            // queued every tick.
            if(TickCounters.idleTicks > 50) {
                IdleStats.keepAliveCount++;
                BufferTransfer.transferBuffer((byte)-100, ResourceCache.buildRequest(WidgetDefaults.keepAlive, 0, GameStateHelper.cachedMenu));
            }
            if(ViewState.refreshRequested)
            {
                ViewRefresher.refresh(96);
                ViewState.refreshRequested = false;
            }
            // Buffered packets are flushed last; an IOException resets the interface rather than
            // propagating.
            try
            {
                NodeList.flushOutput((byte)126);
            }
            catch(IOException _ex)
            {
                GameStateHelper.resetInterface((byte)82);
            }
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "mea.B(" + flag + ')');
        }
    }

    /**
     * Applies one opcode's field from src; opcodes not listed read no bytes and leave fields
     * unchanged, and a third argument below -85 skips the process call.
     */
    private final void decodeField(ByteReader src, int opcode, int bullshit)
    {
        try
        {
            if(opcode == 1) {
                label = ReflectionUtil.convertColor(83, src.readMedium(false));
            } else if(opcode == 2) {
                index = src.readUnsignedByte((byte)64);
            } else if(opcode == 3) {
                // Opcode 3 reads a short where 65535 stands for -1, so index ranges -1..65534.
                index = src.readUnsignedShort((byte)8);
                if(index == 65535) {
                    index = -1;
                }
            } else if(opcode == 5) {
                hidden = false;
            } else if(opcode == 7) {
                title = ReflectionUtil.convertColor(54, src.readMedium(false));
            } else if(opcode == 8) {
                panel.refCount = mask;
            } else if(opcode == 9) {
                // Opcode 9 stores a short times 4, so 100 becomes 400.
                rate = src.readUnsignedShort((byte)56) << 2;
            } else if(opcode == 10) {
                allowsFlat = false;
            } else if(opcode == 11) {
                cursor = src.readUnsignedByte((byte)64);
            } else if(opcode == 12) {
                solid = true;
            } else if(opcode == 13) {
                flags = src.readMedium(false);
            } else if(opcode == 14) {
                shift = src.readUnsignedByte((byte)64) << 2;
            } else if(opcode == 16) {
                tileParam = src.readUnsignedByte((byte)64);
            }
            decodeFieldCount++;
            if(bullshit < -84) {
                return;
            }
            process(true);
        }
        catch(RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuffer().append("mea.G(").append(src != null ? "{...}" : "null").append(',').append(opcode).append(',').append(bullshit).append(')').toString());
        }
    }

    /**
     * Default 8, replaced by opcode 11 and shifted by process.
     */
    int cursor = 8;
    /**
     * True after construction; opcode 10 and a readOpcodes call with flag false clear it.
     */
    boolean allowsFlat;
    static int extractCount;
    int label;
    /**
     * Set only as a side effect of decodeName when its first argument is not -90.
     */
    static float scaleFactor;
    int tileParam;
    static int decodeFieldCount;
    static int intersectCount;

    /**
     * Clears the shared strings table and config; both stay null until reassigned.
     */
    public static void reset(byte byte0)
    {
        try
        {
            int check = 90 / ((byte0 - 21) / 48);
            strings = null;
            config = null;
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "mea.F(" + byte0 + ')');
        }
    }

    /**
     * Returns bits 11..17 of value as 0..127; a check other than 1096584331 also clears config.
     */
    static final int extractBits(int check, int value)
    {
        try
        {
            if(check != 1096584331) {
                config = null;
            }
            extractCount++;
            // For example value 0x3F800 (260096) shifted right 11 is 127, and the mask keeps 7
            // bits.
            return 0x7f & value >> 11;
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "mea.D(" + check + ',' + value + ')');
        }
    }

    int rate = 512;

    /**
     * Tests whether rectangle a (ax, ay, aWidth, aHeight) overlaps rectangle b (bx, by, bWidth,
     * bHeight) using strict comparisons on both axes.
     */
    static final boolean intersects(int ax, int bx, int bHeight, int guard, int ay, int aWidth, int bWidth, int aHeight, int by) {
        try {
            intersectCount++;
            // Edges that only touch do not count: a at x 0 width 10 and b at x 10 fail 10 < 10, so
            // false is returned.
            if(bx < ax + aWidth && bWidth + bx > ax) {
                if(ay + aHeight > by && by + bHeight > ay) {
                    if(guard != -65535) {
                        return true;
                    }
                    return true;
                }
                return false;
            }
            return false;
        } catch(RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "mea.H(" + ax + ',' + bx + ',' + bHeight + ',' + guard + ',' + ay + ',' + aWidth + ',' + bWidth + ',' + aHeight + ',' + by + ')');
        }
    }

    /**
     * Decodes a base-37 long into a display name, one digit per character taken from
     * NameTable.characters, with the first letter upper-cased.
     */
    static final String decodeName(byte byte0, long name)
    {
        try
        {
            decodeNameCount++;
            // Zero, negatives and values at or above the upper bound return null; so does any
            // multiple of 37, whose lowest digit would be 0.
            if(name <= 0L || name >= 6582952005840035281L) {
                return null;
            }
            if(name % 37L == 0L) {
                return null;
            }
            // The digit count sizes the buffer; for 75 it is 2.
            int i=0;
            for(long j = name; j != 0L; j /= 37L) {
                i++;
            }

            StringBuffer stringbuffer = new StringBuffer(i);
            do
            {
                if(name == 0L) {
                    break;
                }
                long l1 = name;
                name /= 37L;
                char ac[] = NameTable.characters;
                // Digits come out lowest first: 75 yields index 1 then index 2, and the later
                // reverse gives characters[2] followed by characters[1].
                char c = ac[(int)(l1 - 37L * name)];
                // Because the buffer is reversed later, an underscore upper-cases the character
                // that follows it in the final name and is itself replaced by U+00A0.
                if(c == '_')
                {
                    int k = stringbuffer.length() - 1;
                    stringbuffer.setCharAt(k, Character.toUpperCase(stringbuffer.charAt(k)));
                    c = '\240';
                }
                stringbuffer.append(c);
            } while(true);
            stringbuffer.reverse();
            stringbuffer.setCharAt(0, Character.toUpperCase(stringbuffer.charAt(0)));
            if(byte0 != -90) {
                scaleFactor = -0.5734598F;
            }
            return stringbuffer.toString();
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "mea.A(" + byte0 + ',' + name + ')');
        }
    }

    /**
     * Maps resetMode 3, 7 and 10 to game states 4, 8 and 11; other modes change nothing.
     */
    static final void handleState(int i)
    {
        try
        {
            if(SeededRandom.resetMode == 3) {
                // With i equal to 11, 11 ^ 0xffffd412 is -11239, the same second argument the
                // other two branches pass.
                ViewportState2.setGameState(4, i ^ 0xffffd412);
            } else
            if(SeededRandom.resetMode == 7) {
                ViewportState2.setGameState(8, -11239);
            } else
            if(SeededRandom.resetMode == 10) {
                ViewportState2.setGameState(11, -11239);
            }
            if(i != 11) {
                intersects(-115, 88, 122, -115, -106, -108, 41, 36, 52);
            }
            stateCount++;
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "mea.E(" + i + ')');
        }
    }

    /**
     * Decodes a sequence of opcode records into this instance, calling decodeField with -103 so
     * process is not run per field.
     */
    final void readOpcodes(ByteReader src, boolean flag)
    {
        try
        {
            do
            {
                // Reads opcodes until a 0 byte. When flag is false, allowsFlat is cleared afterwards,
                // whatever opcode 10 or the default left.
                int opcode = src.readUnsignedByte((byte)64);
                if(opcode == 0) {
                    break;
                }
                decodeField(src, opcode, -103);
            } while(true);
            if(!flag) {
                allowsFlat = false;
            }
            decodeCount++;
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "mea.C(" + (src != null ? "{...}" : "null") + ',' + flag + ')');
        }
    }

    /**
     * Starts true; opcode 5 clears it.
     */
    boolean hidden = true;
    int title;
    Attachment attachment;
    boolean solid;
    /**
     * Shared config, cleared by reset and by extractBits on a mismatched check.
     */
    static Config config = new Config(7, 0, 1, 1);
    static int decodeNameCount;
    static int decodeCount;
    int index;
    static int tickCount;
    static int stateCount;
    /**
     * The strings the server sets (change type 2), one per u16 string id: the count is the
     * project's own, as the first commit gives none.
     */
    static String strings[] = new String[65536];

    /**
     * Defaults here are the values any field keeps when readOpcodes sees no opcode for it.
     */
    public GameClient()
    {
        flags = 1190717;
        allowsFlat = true;
        solid = false;
        title = -1;
        label = 0;
        tileParam = 127;
        shift = 64;
        index = -1;
    }
}
