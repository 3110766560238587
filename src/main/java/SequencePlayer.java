/**
 * Plays one animated scene object. seqId names a ModelDefinition in VertexBuffer2.pool,
 * selectFrame picks and starts an AnimationSequence for it, advance steps frames against
 * Dialog.clientCycle, and buildModel builds the Model for the current frame and its target frame.
 * The constructor and restart call selectFrame directly, while buildModel reselects when the
 * resolved definition id changes, runs advance, then builds or reuses a model. A placed footprint
 * (cachedRender, flags, cachedId, cachedSlot) is kept between builds and removed by releaseModel
 * or the next rebuild. Static flushTiles and updateCamera release layers and handle item dragging
 * without touching instance state.
 */
final class SequencePlayer {
    int offset;
    static int counter;
    private SceneActor owner;
    /**
     * Id looked up in VertexBuffer2.pool on every build and reselect; set once from the
     * constructor's definition.
     */
    int seqId;
    int priority;
    /**
     * Ticks already spent in the current frame: 1, or a random 1 to duration, at start, and the
     * leftover elapsed time after advance. It is handed to config.buildModel together with frame
     * and nextFrame.
     */
    private int frameLength;
    /**
     * Taken from the built model's getRotation() and reset to 0 when a build fails; getFrameCount
     * returns it.
     */
    private int frameCount;
    private byte flagByte;
    /**
     * Taken from the built model's getDepth() and set to 0 after a failed build; getFrameDelay
     * returns it.
     */
    private int frameDelay;
    /**
     * The constructor computes looping as false when this is set, and builds then take the second
     * height map from SpriteCache2.spriteTable[0]. isLooping and getFrameDelay can switch it on
     * later.
     */
    private boolean forced;
    private int frame;
    /**
     * Id of the definition seen at the last build, -1 for none. An equal id stops selectFrame from
     * restarting a single fixed sequence.
     */
    private int lastId;
    /**
     * True only for an accelerated renderer, a definition with hasOutline, and forced unset;
     * buildModel keeps the footprint path only while this holds.
     */
    private boolean looping;
    /**
     * Definition id whose footprint is currently placed, -1 when none.
     */
    private int cachedId;
    /**
     * Cycle at which the current frame is treated as having started, so Dialog.clientCycle minus
     * this gives the elapsed ticks.
     */
    private int frameStep;
    /**
     * Frame the placed footprint was built for. It is -1 for a static model or none, which forces
     * re-placement on the next animated build.
     */
    private int cachedSlot;
    private TextureData sourceSet;
    private byte groupByte;
    /**
     * Frame the model is built towards, or -1 when the sequence has no further frame.
     */
    private int nextFrame;
    /**
     * Four flags passed to FootprintPlacer.place and back to Tooltip.drawLayers; null for a static
     * footprint.
     */
    private boolean[] flags;
    private AnimationSequence currentFile;
    /**
     * Footprint object placed through FootprintPlacer.place. It must be removed with
     * Tooltip.drawLayers using the same group, tile and flags before it is replaced.
     */
    private Loader2 cachedRender;
    /**
     * Static model reused by buildModel while no sequence plays; cleared whenever the sequence or
     * the source changes.
     */
    private Model cachedModel;
    /**
     * Once set, advance never selects a new sequence after the current one ends. It is set by
     * restart and by a constructor call given an explicit sequence id.
     */
    private boolean paused;
    /**
     * Particle and attachment node obtained by renderModel; finalize calls markIdle on it.
     */
    ScrollableNode model;

    /**
     * Static cursor; clearStatics nulls it, and so does updateCamera(false).
     */
    static NodeCursor pool = new NodeCursor();
    static VersionTag statics = new VersionTag(2, 2);
    /**
     * Each of these counters is incremented once per call by one method of this class, for example
     * loadCount by setSource and updateCount by buildModel.
     */
    static int loadCount;
    static int getCount;
    static int advanceCount;
    static int countB;
    static int renderCount;
    static int countW;
    static int countZ;
    static int finalizeCount;
    static int startCount;
    static int resetCount;
    static int playCount;
    static int updateCount;

    /**
     * Releases the first LayerConfig.count layers and nulls their slots. The count is reset to
     * 0, so a second call does nothing until more layers are queued.
     */
    static void flushTiles() {
        for (int i = 0; i < LayerConfig.count; i++) {
            EntityRemover.remove(ColourLayerImpl.layers[i], true);
            ColourLayerImpl.layers[i] = null;
        }
        LayerConfig.count = 0;
    }

    /**
     * Runs once per tick while an item is dragged. It clamps the drag position to the pending
     * root, starts the drag after the dead time, and on release fires drop events and clears
     * ActiveTarget.current.
     */
    static void updateCamera(boolean bl) {
        // The reentry flag is read once up front. When nonzero, it lets a completed drop fall
        // through to click reporting and can report a click twice.
        boolean bl2 = client.reentryFlag != 0;
        try {
            StreamSortUtil.flagVisible((byte)-102, ActiveTarget.current);
            counter++;
            LightingMap.dragTicks++;
            // Until both PacketQueue.ready and CollisionRouteState.flagSet hold, the drag survives
            // its first tick and is dropped from the second tick on.
            if (!PacketQueue.ready || !CollisionRouteState.flagSet) {
                if (LightingMap.dragTicks > 1) {
                    ActiveTarget.current = null;
                }
                return;
            }
            if (!bl) {
                pool = null;
            }
            int n = 0;
            int n2 = 0;
            if (AbstractRenderer.overlayEnabled) {
                n = PacketHandler.pollState(0);
                n2 = MinimapRenderer.getModeValue(16383);
            }
            // With AbstractRenderer.overlayEnabled, the polled offsets shift the cursor position before
            // clamping.
            int n3 = ChunkReader2.sharedCache.getX(0) + n;
            int n4 = n2 + ChunkReader2.sharedCache.getY((byte)121) - ObjectDrawer.version;
            int n5 = n3 - Animator2.dragOffsetX;
            // The position is clamped so the item stays inside the parent. With emptyIndex 10,
            // parent width 200 and item width 50, n5 must lie in 10 to 160, so 180 becomes 160. n4
            // is clamped the same way against lowerBound and the heights.
            if (NamedEntry.emptyIndex > n5) {
                n5 = NamedEntry.emptyIndex;
            }
            if (ActiveTarget.current.width + n5 > ModelHolder.dragParent.width + NamedEntry.emptyIndex) {
                n5 = ModelHolder.dragParent.width + (NamedEntry.emptyIndex - ActiveTarget.current.width);
            }
            if (Buffers.lowerBound > n4) {
                n4 = Buffers.lowerBound;
            }
            if (ModelHolder.dragParent.height + Buffers.lowerBound < n4 + ActiveTarget.current.height) {
                n4 = ModelHolder.dragParent.height + Buffers.lowerBound - ActiveTarget.current.height;
            }
            // n6 and n7 are the clamped position relative to the parent's origin plus its scroll
            // offsets; both the drag and the drop events carry them.
            int n6 = n5 + (-NamedEntry.emptyIndex + ModelHolder.dragParent.scrollX);
            int n7 = n4 - Buffers.lowerBound + ModelHolder.dragParent.scrollY;
            if (ChunkReader2.sharedCache.isDown(102)) {
                // Once dragDeadTime calls have passed, moving more than scale from the start point
                // on either axis sets Mobile.dragging.
                if (LightingMap.dragTicks > ActiveTarget.current.dragDeadTime) {
                    int n8 = n5 - TextureCube.cachedIndex;
                    int n9 = -ColorPalette2.activeIndex + n4;
                    // The threshold is exclusive: a move of exactly dragThreshold on both axes
                    // does not start the drag.
                    if (n8 > ActiveTarget.current.dragThreshold || n8 < -ActiveTarget.current.dragThreshold || n9 > ActiveTarget.current.dragThreshold || n9 < -ActiveTarget.current.dragThreshold) {
                        Mobile.dragging = true;
                    }
                }
                // While the button is held and a drag is active, a slotDelays event is pushed and
                // the method returns with the target kept. While held but not yet dragging, it
                // falls through to the final return and also keeps the target.
                if (ActiveTarget.current.slotDelays != null && Mobile.dragging) {
                    UiComponent uiComponent = new UiComponent();
                    uiComponent.children = ActiveTarget.current.slotDelays;
                    uiComponent.flags = n6;
                    uiComponent.owner = ActiveTarget.current;
                    uiComponent.offsetY = n7;
                    EventQueue.push(uiComponent);
                    return;
                }
            } else {
                release: {
                    if (Mobile.dragging) {
                        // On release after a drag, the mouse state is reset and a modelIndex event
                        // carries Frame2.dropTarget in its model field.
                        MouseState.reset(-1);
                        if (ActiveTarget.current.modelIndex != null) {
                            UiComponent uiComponent = new UiComponent();
                            uiComponent.flags = n6;
                            uiComponent.offsetY = n7;
                            uiComponent.owner = ActiveTarget.current;
                            uiComponent.model = Frame2.dropTarget;
                            uiComponent.children = ActiveTarget.current.modelIndex;
                            EventQueue.push(uiComponent);
                        }
                        // The position packet is sent only when there is a drop target and the
                        // dragged component's parent resolves.
                        if (Frame2.dropTarget == null || client.resolveParent(ActiveTarget.current) == null) {
                            break release;
                        }
                        ColorTransformer.sendPositionPacket(Frame2.dropTarget, -76, ActiveTarget.current);
                        if (!bl2) {
                            break release;
                        }
                    }
                    // A click is reported at the press point, the start position plus the drag
                    // offsets, not at the clamped one. It is checked with hasClick only when alpha
                    // differs from 1 with the option off, or overflowCount is 2 or less; otherwise
                    // it is reported unconditionally.
                    if (StreamSortUtil.alpha != 1 && !OptionState.isEnabled((byte)118) || MenuState.overflowCount <= 2) {
                        if (ClickState.hasClick(-9112)) {
                            FlagHolder.reportClick((byte)106, TextureCube.cachedIndex + Animator2.dragOffsetX, ColorPalette2.activeIndex + ObjectDrawer.version);
                            if (bl2) {
                                FlagHolder.reportClick((byte)106, TextureCube.cachedIndex + Animator2.dragOffsetX, ColorPalette2.activeIndex + ObjectDrawer.version);
                            }
                        }
                    } else {
                        FlagHolder.reportClick((byte)106, TextureCube.cachedIndex + Animator2.dragOffsetX, ColorPalette2.activeIndex + ObjectDrawer.version);
                    }
                }
                // Every release path ends here, so the target is cleared even when no event or
                // click was sent.
                ActiveTarget.current = null;
            }
            return;
        }
        catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "jp.D(" + bl + ')');
        }
    }

    int getFrameCount(int n) {
        try {
            int n2 = -50 % ((n + 26) / 56);
            countB++;
            // Returns the value left by the last buildModel, 0 after a failed build.
            return this.frameCount;
        }
        catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "jp.A(" + n + ')');
        }
    }

    /**
     * Chooses the sequence and its start frame. Automatic choice runs only when ~n2 equals n,
     * which with n 0 means n2 == -1; any other n2 is used directly as the sequence id. For
     * example, releaseModel's (46, 102) skips the choice because ~102 is -103, and loads sequence
     * 102.
     */
    private void selectFrame(int n, int n2) {
        boolean bl = client.reentryFlag != 0;
        try {
            countZ++;
            int n3 = n2;
            boolean bl2 = false;
            resolve: {
                if (~n3 == n) {
                    // A definition with transformIds is swapped for its child. config2 keeps the
                    // parent only when the child differs, and its choices act as a fallback.
                    ModelDefinition config = VertexBuffer2.pool.get(0, this.seqId);
                    ModelDefinition config2 = config;
                    if (config.transformIds != null) {
                        config = config.getChildModel(BitFlags2.mediaCache, -1);
                    }
                    if (config == null) {
                        return;
                    }
                    if (config == config2) {
                        config2 = null;
                    }
                    // With no animationIds, the single alphaIndex sequence is used only when the
                    // definition id differs from lastId. Otherwise n3 stays -1 and the current
                    // sequence is dropped below.
                    if (config.animationIds == null) {
                        if (config.alphaIndex == -1) {
                            // Without child choices, the parent's alphaIndex or random list is
                            // tried under the same lastId rule.
                            if (config2 == null || config2.animationIds == null) {
                                if (config2 == null || config2.alphaIndex == -1 || config2.id == this.lastId) {
                                    break resolve;
                                }
                                bl2 = config2.randomizeStart;
                                n3 = config2.alphaIndex;
                                if (!bl) {
                                    break resolve;
                                }
                            }
                            // If the current sequence is already one of the listed choices, it
                            // keeps playing and nothing is reset.
                            if (this.currentFile != null && config2.containsColour(this.currentFile.id, 6238)) {
                                return;
                            }
                            n3 = config2.pickRandomEntry(75);
                            if (this.lastId == config2.id) {
                                break resolve;
                            }
                            bl2 = config2.randomizeStart;
                            if (!bl) {
                                break resolve;
                            }
                        }
                        if (this.lastId == config.id) {
                            break resolve;
                        }
                        n3 = config.alphaIndex;
                        bl2 = config.randomizeStart;
                        if (!bl) {
                            break resolve;
                        }
                    }
                    if (this.currentFile != null && config.containsColour(this.currentFile.id, 6238)) {
                        return;
                    }
                    // A random entry is picked from the list; randomizeStart applies only when the
                    // definition changed since lastId.
                    n3 = config.pickRandomEntry(n ^ 0x4A);
                    if (config.id != this.lastId) {
                        bl2 = config.randomizeStart;
                    }
                }
            }
            // -1 means no sequence. The cleared currentFile is what advance treats as idle or as a
            // cue to reselect.
            if (n3 == -1) {
                this.currentFile = null;
                return;
            }
            this.cachedModel = null;
            // Choosing the sequence that is already playing leaves it untouched when repeatMode is
            // 0; any other repeatMode restarts it from the start frame computed below.
            if (this.currentFile != null && this.currentFile.id == n3) {
                if (this.currentFile.repeatMode == 0) {
                    return;
                }
            } else {
                this.currentFile = CacheRegistry.sequences.get(n3, 0);
            }
            // A sequence without frames cannot be played and is dropped.
            if (this.currentFile.frames == null) {
                this.currentFile = null;
                return;
            }
            // Without randomizeStart, playback starts at frame 0 with one tick spent. With it, a
            // random frame and a random 1 to duration ticks are used, so a duration of 5 gives 1
            // to 5.
            if (!bl2) {
                this.frameLength = 1;
                this.frame = 0;
                if (bl) {
                    this.frame = (int)(Math.random() * this.currentFile.frames.length);
                    this.frameLength = (int)(Math.random() * this.currentFile.frameDurations[this.frame]) + 1;
                }
            } else {
                this.frame = (int)(Math.random() * this.currentFile.frames.length);
                this.frameLength = (int)(Math.random() * this.currentFile.frameDurations[this.frame]) + 1;
            }
            // nextFrame becomes -1 on the last frame; here it does not wrap through loopOffset as
            // advance does.
            this.nextFrame = this.frame + 1;
            if (this.nextFrame < 0 || this.nextFrame >= this.currentFile.frames.length) {
                this.nextFrame = -1;
            }
            // Stores the frame start so that clientCycle - frameStep gives the elapsed ticks. For
            // example, clientCycle 1000 with length 3 gives 997, and at clientCycle 1005 the elapsed time
            // is 8.
            this.frameStep = -this.frameLength + Dialog.clientCycle;
            return;
        }
        catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "jp.M(" + n + ',' + n2 + ')');
        }
    }

    void releaseModel(RenderBase renderBase, boolean bl) {
        try {
            // The footprint is removed with the same group, tile and flags it was placed with, so
            // a later placement starts clean.
            if (this.cachedRender != null) {
                Tooltip.drawLayers(this.cachedRender, this.groupByte, this.owner.tileX, this.owner.priority, this.flags);
                this.flags = null;
                this.cachedRender = null;
            }
            resetCount++;
            // With bl true the sequence is then reselected; selectFrame reads (46, 102) as a
            // direct sequence id.
            if (!bl) return;
            this.selectFrame(46, 102);
            return;
        }
        catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "jp.G(" + (renderBase != null ? "{...}" : "null") + ',' + bl + ')');
        }
    }

    void playAnimation(byte by, RenderBase renderBase) {
        try {
            playCount++;
            // With bl true, buildModel returns a model only when the footprint path stays enabled.
            // The result is dropped here, so what remains are the side effects: advancing frames,
            // updating lastId and re-placing the footprint.
            this.buildModel(63, renderBase, true, 262144, true);
            int n = 12 % ((-27 - by) / 58);
            return;
        }
        catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "jp.E(" + by + ',' + (renderBase != null ? "{...}" : "null") + ')');
        }
    }

    boolean isLooping(int n) {
        try {
            countW++;
            // Any argument other than -1 also sets forced, which changes the height map chosen by
            // later builds but not looping itself.
            if (n == -1) return this.looping;
            this.forced = true;
            return this.looping;
        }
        catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "jp.C(" + n + ')');
        }
    }

    int getFrameDelay(boolean bl) {
        try {
            getCount++;
            // With bl false, forced is also set before returning.
            if (bl) return this.frameDelay;
            this.forced = true;
            return this.frameDelay;
        }
        catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "jp.N(" + bl + ')');
        }
    }

    SequencePlayer(RenderBase renderBase, ModelDefinition config, int n, int n2, int n3, int n4, SceneActor sceneEntity, boolean bl, int n5) {
        // Defaults are set before the try so that the ids already read -1 while selectFrame runs
        // below.
        this.cachedSlot = -1;
        this.lastId = -1;
        this.cachedId = -1;
        this.forced = false;
        this.frameCount = 0;
        this.frameDelay = 0;
        this.paused = false;
        try {
            this.forced = bl;
            this.groupByte = (byte)n4;
            this.priority = n;
            this.seqId = config.id;
            this.offset = n2;
            this.flagByte = (byte)n3;
            this.owner = sceneEntity;
            this.looping = renderBase.isAccelerated() && config.hasOutline && !this.forced;
            // ~n5 is 0 only for n5 == -1, so an explicit sequence id pauses automatic selection
            // and is then loaded directly by selectFrame(0, n5).
            if (0 != ~n5) {
                this.paused = true;
            }
            this.selectFrame(0, n5);
            return;
        }
        catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "jp.<init>(" + (renderBase != null ? "{...}" : "null") + ',' + (config != null ? "{...}" : "null") + ',' + n + ',' + n2 + ',' + n3 + ',' + n4 + ',' + (sceneEntity != null ? "{...}" : "null") + ',' + bl + ',' + n5 + ')');
        }
    }

    void restart(int n, int n2) {
        try {
            startCount++;
            // Pausing first keeps advance from picking another sequence once this one ends; an n
            // of -1 runs the automatic choice instead of a direct load.
            this.paused = true;
            int n3 = -42 / ((63 - n2) / 38);
            this.selectFrame(0, n);
            return;
        }
        catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "jp.I(" + n + ',' + n2 + ')');
        }
    }

    public static void clearStatics(int n) {
        try {
            if (n != -2834) {
                statics = null;
            }
            statics = null;
            pool = null;
            return;
        }
        catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "jp.F(" + n + ')');
        }
    }

    /**
     * bl true asks only for footprint upkeep and returns null when none is needed; bl2 asks for
     * the footprint path, which is narrowed below.
     */
    Model buildModel(int n, RenderBase renderBase, boolean bl, int n2, boolean bl2) {
        boolean bl3 = client.reentryFlag != 0;
        try {
            updateCount++;
            ModelDefinition config = VertexBuffer2.pool.get(0, this.seqId);
            if (config.transformIds != null) {
                config = config.getChildModel(BitFlags2.mediaCache, -1);
            }
            // An unresolved definition removes any placed footprint and resets the ids to -1, so
            // the next resolved definition counts as changed.
            if (config == null) {
                this.releaseModel(renderBase, false);
                this.cachedSlot = -1;
                this.lastId = -1;
                this.cachedId = -1;
                return null;
            }
            // A changed definition drops the cached model and reselects, unless paused protects an
            // explicitly started sequence.
            if (!this.paused && this.lastId != config.id) {
                this.cachedModel = null;
                this.selectFrame(0, -1);
            }
            this.advance(this.owner, 102);
            if (bl2) {
                // The footprint path survives only with looping and a nonzero detail level. Even
                // then it needs a changed definition or, at detail 2 and above with a sequence, a
                // frame off cachedSlot or a tweened or dirty frame with a different target. For
                // example, an unchanged cachedId at detail 1 turns it off.
                bl2 &= this.looping & Preferences.current.detailLevel.getValue(43) != 0;
                bl2 &= this.cachedId != config.id || this.currentFile != null && Preferences.current.detailLevel.getValue(43) >= 2 && (this.frame != this.cachedSlot || (this.currentFile.tweened || RenderFlags.dirty) && this.nextFrame != this.frame);
            }
            // lastId is recorded even when nothing is built, so the next call does not reselect.
            if (bl && !bl2) {
                this.lastId = config.id;
                return null;
            }
            // The old footprint is removed before building, and the reset ids force the new one to
            // be placed below.
            if (bl2) {
                Tooltip.drawLayers(this.cachedRender, this.groupByte, this.owner.tileX, this.owner.priority, this.flags);
                this.cachedSlot = -1;
                this.cachedId = -1;
            }
            GL heightMap = TileRenderer4.cachedSprites[this.groupByte];
            if (n <= 54) return null;
            GL heightMap2;
            // The second map is the next group's entry, or null from group 3 up; forced uses
            // spriteTable[0] unless the reentry flag is set.
            if (this.forced) {
                heightMap2 = SpriteCache2.spriteTable[0];
                if (bl3) {
                    heightMap2 = this.groupByte < 3 ? TileRenderer4.cachedSprites[1 + this.groupByte] : null;
                }
            } else {
                heightMap2 = this.groupByte < 3 ? TileRenderer4.cachedSprites[1 + this.groupByte] : null;
            }
            Model model = null;
            if (this.currentFile == null) {
                // Reuse needs the same definition and every bit of n2 set in the cached
                // getOffsetX(); n2 262144 reuses a model whose value has that bit. Otherwise the
                // earlier bits are ORed in so the rebuild keeps them.
                if (this.cachedModel != null && n2 == (n2 & this.cachedModel.getOffsetX()) && this.lastId == config.id) {
                    model = this.cachedModel;
                } else {
                    if (this.cachedModel != null) {
                        n2 |= this.cachedModel.getOffsetX();
                    }
                    // Priority 11 is built as priority 10 with the offset raised by 4, the same
                    // mapping the animated build uses.
                    MaskBuilder result = config.buildCachedModel(this.owner.tileX, heightMap2, 11 != this.priority ? this.priority : 10, n2, bl2, renderBase, (byte)-71, heightMap, this.sourceSet, heightMap.heightAt(this.owner.tileX, this.owner.priority, 70), 11 != this.priority ? this.offset : this.offset + 4, this.owner.priority);
                    // A failed build clears every cached output and returns null with lastId set.
                    if (result == null) {
                        this.frameCount = 0;
                        this.cachedModel = null;
                        this.cachedRender = null;
                        this.frameDelay = 0;
                        this.flags = null;
                        if (!bl3) {
                            this.lastId = config.id;
                            return model;
                        }
                    }
                    this.cachedModel = model = result.painter;
                    // A static footprint is placed with null flags and cachedSlot -1, so any later
                    // animated frame re-places it.
                    if (bl2) {
                        this.cachedRender = result.loader;
                        this.flags = null;
                        FootprintPlacer.place(this.cachedRender, this.groupByte, this.owner.tileX, this.owner.priority, null);
                        this.cachedId = config.id;
                        this.cachedSlot = -1;
                    }
                    this.frameCount = model.getRotation();
                    this.frameDelay = model.getDepth();
                }
            } else {
                if (bl2) {
                    n2 |= 262144;
                }
                // The build receives frame, nextFrame and frameLength exactly as advance left them
                // on this call.
                model = config.buildModel(heightMap, false, n2, 11 != this.priority ? this.offset : 4 + this.offset, this.frame, this.currentFile, heightMap2, this.sourceSet, this.owner.tileX, this.owner.priority, heightMap.heightAt(this.owner.tileX, this.owner.priority, 71), this.frameLength, 11 != this.priority ? this.priority : 10, this.nextFrame, renderBase);
                build: {
                    if (model == null) {
                        this.frameCount = 0;
                        this.flags = null;
                        this.frameDelay = 0;
                        this.cachedRender = null;
                        if (!bl3) break build;
                    }
                    if (bl2) {
                        // The flag array is made once and reused, and wrap is given the previous
                        // footprint object. Recording the frame in cachedSlot lets an unchanged
                        // frame skip re-placement next time.
                        if (this.flags == null) {
                            this.flags = new boolean[4];
                        }
                        this.cachedRender = model.wrap(this.cachedRender);
                        FootprintPlacer.place(this.cachedRender, this.groupByte, this.owner.tileX, this.owner.priority, this.flags);
                        this.cachedSlot = this.frame;
                        this.cachedId = config.id;
                    }
                    this.frameCount = model.getRotation();
                    this.frameDelay = model.getDepth();
                }
                // Animated results are never kept as the static model.
                this.cachedModel = null;
            }
            this.lastId = config.id;
            return model;
        }
        catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "jp.H(" + n + ',' + (renderBase != null ? "{...}" : "null") + ',' + bl + ',' + n2 + ',' + bl2 + ')');
        }
    }

    /**
     * Consumes the ticks elapsed since frameStep frame by frame, queuing a sprite event for each
     * frame passed. It leaves frameStep and frameLength describing the time spent in the frame it
     * stops on.
     */
    private void advance(SceneActor sceneEntity, int n) {
        boolean bl = client.reentryFlag != 0;
        try {
            int n2 = 53 % ((-34 - n) / 63);
            advanceCount++;
            while (true) {
                // With no sequence, a paused player stays idle; otherwise one is chosen, and the
                // method returns if none results.
                if (this.currentFile == null) {
                    if (this.paused) return;
                    this.selectFrame(0, -1);
                    if (this.currentFile == null) return;
                }
                int n3 = Dialog.clientCycle + -this.frameStep;
                boolean bl2;
                // For example, 6 frames with loopOffset 2 give n4 4. Frames before 4 are skipped
                // while n3 exceeds their duration. Once in frames 4 and 5 with durations 3 and 5,
                // an n3 of 150 wraps to 150 % 8, which is 6.
                if (n3 > 100 && this.currentFile.loopOffset > 0) {
                    // after a long pause, skip frames without events and wrap the time into the looped part
                    int n4 = this.currentFile.frames.length - this.currentFile.loopOffset;
                    boolean bl3 = !bl;
                    while (true) {
                        if (bl3) {
                            if (this.frame < n4 && n3 > this.currentFile.frameDurations[this.frame]) {
                                bl3 = false;
                                continue;
                            }
                            if (n4 <= this.frame) {
                                int n5 = 0;
                                int n6 = n4;
                                boolean bl4 = !bl;
                                while (true) {
                                    if (bl4) {
                                        if (n6 >= this.currentFile.frames.length) {
                                            n3 %= n5;
                                            break;
                                        }
                                        bl4 = false;
                                    } else {
                                        n5 += this.currentFile.frameDurations[n6];
                                        n6++;
                                        bl4 = true;
                                    }
                                }
                            }
                            // Past the end, nextFrame steps back by loopOffset, and it becomes -1
                            // when that lands outside the frames; the main loop below applies the
                            // same rule.
                            this.nextFrame = 1 + this.frame;
                            if (this.nextFrame >= this.currentFile.frames.length) {
                                this.nextFrame -= this.currentFile.loopOffset;
                                if (this.nextFrame >= 0 && this.nextFrame < this.currentFile.frames.length) {
                                    bl2 = true;
                                    break;
                                }
                                this.nextFrame = -1;
                                bl2 = !bl;
                                break;
                            }
                            bl2 = true;
                            break;
                        }
                        n3 -= this.currentFile.frameDurations[this.frame];
                        this.frame++;
                        bl3 = true;
                    }
                } else {
                    bl2 = true;
                }
                // A frame is left only when n3 exceeds its full duration. For example, frameStep
                // 990 at clientCycle 1000 gives n3 10. With durations 4, 4, 4 from frame 0, this
                // queues frames 0 and 1 and stops on frame 2 with n3 2, setting frameLength 2 and
                // frameStep 998.
                while (true) {
                    if (bl2) {
                        if (n3 <= this.currentFile.frameDurations[this.frame]) {
                            this.frameStep = -n3 + Dialog.clientCycle;
                            this.frameLength = n3;
                            return;
                        }
                        bl2 = false;
                        continue;
                    }
                    SpriteQueue.enqueueSprite(sceneEntity, this.currentFile, -29701, this.frame);
                    n3 -= this.currentFile.frameDurations[this.frame];
                    this.frame++;
                    // Past the last frame, playback jumps back loopOffset frames, so loopOffset 0
                    // always ends the sequence. A landing outside the frames ends it, and the
                    // outer loop then selects the next sequence, or returns when paused.
                    if (this.frame >= this.currentFile.frames.length) {
                        this.frame -= this.currentFile.loopOffset;
                        if (this.frame < 0 || this.currentFile.frames.length <= this.frame) {
                            this.currentFile = null;
                            if (!bl) break;
                        }
                    }
                    this.nextFrame = 1 + this.frame;
                    if (this.nextFrame >= this.currentFile.frames.length) {
                        this.nextFrame -= this.currentFile.loopOffset;
                        if (this.nextFrame < 0 || this.currentFile.frames.length <= this.nextFrame) {
                            this.nextFrame = -1;
                        }
                    }
                    bl2 = true;
                }
            }
        }
        catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "jp.K(" + (sceneEntity != null ? "{...}" : "null") + ',' + n + ')');
        }
    }

    protected void finalize() {
        try {
            finalizeCount++;
            // Only a node obtained by renderModel is told markIdle; a player without one does
            // nothing.
            if (this.model == null) {
                return;
            }
            this.model.markIdle();
            return;
        }
        catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "jp.finalize(" + ')');
        }
    }

    void renderModel(boolean bl, int n, int n2, Rasterizer rasterizer, RenderBase renderBase, int n3, int n4, byte by, Model model) {
        try {
            renderCount++;
            // Any by other than -118 first releases queued layers through flushTiles.
            if (by != -118) {
                flushTiles();
            }
            ParticleSprite[] particleSpriteArray = model.getModels();
            Attachment[] attachmentArray = model.getTextures();
            // A node is obtained only when the model has particles or attachments and the current
            // node is missing or dead, and only if the definition still resolves.
            if ((this.model == null || this.model.dead) && (particleSpriteArray != null || attachmentArray != null)) {
                ModelDefinition config = VertexBuffer2.pool.get(0, this.seqId);
                if (config.transformIds != null) {
                    config = config.getChildModel(BitFlags2.mediaCache, -1);
                }
                if (config != null) {
                    this.model = ScrollableNode.obtain(Dialog.clientCycle, true);
                }
            }
            if (this.model == null) return;
            model.applyState(rasterizer);
            // With bl true, the node is synced with the model's particle and attachment arrays;
            // otherwise only its time is moved to Dialog.clientCycle.
            if (bl) {
                this.model.sync(renderBase, Dialog.clientCycle, particleSpriteArray, attachmentArray, false);
                if (client.reentryFlag != 0) {
                    this.model.setTime(Dialog.clientCycle);
                }
            } else {
                this.model.setTime(Dialog.clientCycle);
            }
            // Position and flagByte are applied on every call once a node exists.
            this.model.setOffset(this.flagByte, n, n2, n4, n3);
            return;
        }
        catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "jp.B(" + bl + ',' + n + ',' + n2 + ',' + (rasterizer != null ? "{...}" : "null") + ',' + (renderBase != null ? "{...}" : "null") + ',' + n3 + ',' + n4 + ',' + by + ',' + (model != null ? "{...}" : "null") + ')');
        }
    }

    void setSource(TextureData source, boolean bl) {
        try {
            // bl false also drops the playing sequence. The static model is always dropped, so the
            // next build uses the new source.
            if (!bl) {
                this.currentFile = null;
            }
            this.cachedModel = null;
            this.sourceSet = source;
            loadCount++;
            return;
        }
        catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "jp.L(" + (source != null ? "{...}" : "null") + ',' + bl + ')');
        }
    }
}
