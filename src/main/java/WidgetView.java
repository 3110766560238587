/**
 * Wraps a SequencePlayer as a scene element built on LabelOverlay. The constructor creates the
 * widget from a ModelDefinition. The rendering methods ask widget for a model, give the host's
 * rasterizer tileX, heading and priority, and then draw. createRenderable also stores a ClickZone
 * in layer and sets hasLayer, which createAnimation and isAttackable later report. Several
 * accessors pass through to widget only for one exact argument and return fixed numbers otherwise.
 * The static updateAll moves a shared scale and two scroll counters toward their targets each
 * call, and for one code it rebuilds menu entries and activation events for EntitySync nodes that
 * pass isInRange.
 */
final class WidgetView extends LabelOverlay implements Interactive {
    final void applyEffect(int i, SceneActor actor, byte code, int beat, int context, RenderBase host,
                           boolean fallback) {
        try {
            unsupportedCount++;
            // Every code except -103 returns quietly; -103 throws IllegalStateException, which the
            // catch wraps with this method's tag.
            if (code != -103) {
                return;
            }
            throw new IllegalStateException();
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap
                (runtimeexception, ("hs.TA(" + i + ',' + (null != actor ? "{...}" : "null")
                                    + ',' + code + ',' + beat + ',' + context + ','
                                    + (null != host ? "{...}" : "null") + ',' + fallback + ')'));
        }
    }

    final ClickZone createAnimation(RenderBase host, byte code) {
        try {
            // Codes above -35 return null without counting; otherwise the ClickZone cached by
            // createRenderable is returned, which is null until that method has drawn a model
            // once.
            if (code > -35) {
                return null;
            }
            nullCount++;
            return layer;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("hs.UA(" + (null != host ? "{...}" : "null") + ',' + code + ')'));
        }
    }

    final boolean isAttackable(int i) {
        try {
            tickCount4++;
            // The divisor (-34 - i) / 59 is zero for i from -92 to 24, and the resulting
            // ArithmeticException is wrapped; i = -93 divides by 1. The result is the hasLayer
            // flag that createRenderable last set.
            int check = -29 / ((-34 - i) / 59);
            return hasLayer;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "hs.M(" + i + ')');
        }
    }

    public static void reset(int i) {
        try {
            // Drops the static pixel and scratch arrays; with i = -1 it returns right after that.
            pixels = null;
            scratch = null;
            if (i == -1) {
                return;
            }
            scratch = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "hs.IA(" + i + ')');
        }
    }

    static final void updateAll
        (int splitFlag, byte code, int runFlag) {
        try {
            updateCount4++;
            // Ease the current scale towards the target scale
            if (GLContext.currentScale < GLContext.targetScale) {
                // Each call grows the scale by a thirtieth of itself, so 90 becomes 93 and then
                // 96.1, and the next check clamps any overshoot so the scale lands exactly on the
                // target.
                GLContext.currentScale = (float) (GLContext.currentScale + GLContext.currentScale / 30.0);
                if (GLContext.targetScale < GLContext.currentScale) {
                    GLContext.currentScale = GLContext.targetScale;
                }
                ResourceException.clampScrollOffsets(-1);
                // Java masks an int shift distance to its low five bits, so this shift and the one
                // below both shift by one: a scale of 103.3 truncates to 103 and gives scaleLevel
                // 51, from which the mask grid is rebuilt.
                GLContext.scaleLevel = (int) GLContext.currentScale >> 630797121;
                GLContext.maskGrid = MaskBuilder.buildMaskGrid(GLContext.scaleLevel, -1);
            }
            if (GLContext.currentScale > GLContext.targetScale) {
                // Shrinking mirrors growth with a factor of 29/30 and the same clamp, so after
                // either branch the scale does not pass the target.
                GLContext.currentScale = (float) (GLContext.currentScale - GLContext.currentScale / 30.0);
                if (GLContext.currentScale < GLContext.targetScale) {
                    GLContext.currentScale = GLContext.targetScale;
                }
                ResourceException.clampScrollOffsets(-114);
                GLContext.scaleLevel = (int) GLContext.currentScale >> -293558047;
                GLContext.maskGrid = MaskBuilder.buildMaskGrid(GLContext.scaleLevel, -1);
            }
            // Scroll tracking runs only while both targets are set; -1 marks no target.
            if (VersionTag.currentIndex != -1 && GlRenderer2.lastSlot != -1) {
                int packStep = -HorizontalScroll.packCount + VersionTag.currentIndex;
                // ~x < -3 holds exactly when x > 2, so together with 2 > x every step except
                // exactly 2 is divided by eight, truncating toward zero: a gap of 80 moves 10 and
                // a gap of -20 moves -2.
                if (2 > packStep || ~packStep < -3) {
                    packStep /= 8;
                }
                int slotStep = -VerticalScroll.hslCount + GlRenderer2.lastSlot;
                // Same test on slotStep: ~x > -3 means x < 2, and ~x < -3 means x > 2.
                if ((~slotStep > -3) || ~slotStep < -3) {
                    slotStep /= 8;
                }
                HorizontalScroll.packCount = HorizontalScroll.packCount + packStep;
                // ~x == -1 means x == 0. Once both steps round to zero, which happens for any gap
                // from -7 to 7 other than 2, both targets are cleared and tracking stops, leaving
                // the counters up to 7 away from the former targets.
                if (~packStep == -1 && ~slotStep == -1) {
                    GlRenderer2.lastSlot = -1;
                    VersionTag.currentIndex = -1;
                }
                // Subtracting the negated step adds slotStep, matching the packCount update;
                // clampScrollOffsets is called after both counters have moved.
                VerticalScroll.hslCount -= -slotStep;
                ResourceException.clampScrollOffsets(16);
            }
            // The rest of the method runs only for code -93.
            if (code != -93) {
                return;
            }
            // ~lastCode >= -1 means lastCode <= 0, in which case HoverTarget.index and
            // SceneLayer.lastIndex are set to -1. Otherwise Audio.countM counts down, and each
            // time it reaches zero it restarts at 100 and lastCode drops by one, so lastCode falls
            // once per hundred qualifying calls.
            if (-1 <= ~NodeCache.lastCode) {
                HoverTarget.index = -1;
                SceneLayer.lastIndex = -1;
            } else {
                Audio.countM--;
                if (-1 == ~Audio.countM) {
                    Audio.countM = 100;
                    NodeCache.lastCode--;
                }
            }
            if (StateReset.flagSet && LightingMap.elementBoxes != null) {
                // Walks elementBoxes starting from popLast and stepping with advanceCursor until
                // null; each node's definition is fetched by id, and a null definition fails with
                // a wrapped NullPointerException.
                for (EntitySync sync = ((EntitySync) LightingMap.elementBoxes.popLast((byte) -86)); sync != null;
                     sync = (EntitySync) LightingMap.elementBoxes.advanceCursor(-61)) {
                    SceneObjectDef def = MapFunctions.loader.get(104, sync.node.id);
                    // Out of range, a node that was active is switched off and posts an
                    // emptyBuffer event once; inactive nodes are left alone.
                    if (!sync.isInRange(2, runFlag, splitFlag)) {
                        if (sync.node.active) {
                            sync.node.active = false;
                            EventDispatch.post(GlBuffer.emptyBuffer, sync.node.id, def.category);
                        }
                    } else {
                        // Non-null options are added from slot 4 down to slot 0 with action codes
                        // 1001, 1011, 1010, 1007 and 1006, so a non-null options array needs at
                        // least five slots. Because this point is reached only with code -93, code
                        // + 92 and code ^ 0x5c both evaluate to -1, the value the other calls
                        // pass.
                        if (def.options != null) {
                            if (def.options[4] != null) {
                                NodeQueue.addMenuEntry
                                    (-1, true, def.options[4], sync.node.id, 1001, 0, def.name,
                                     sync.node.id, false, def.category, code + 92, -1, false);
                            }
                            if (def.options[3] != null) {
                                NodeQueue.addMenuEntry
                                    (-1, true, def.options[3], sync.node.id, 1011, 0, def.name, sync.node.id, false, def.category, -1, -1, false);
                            }
                            if (def.options[2] != null) {
                                NodeQueue.addMenuEntry
                                    (-1, true, def.options[2], sync.node.id, 1010, 0, def.name, sync.node.id, false, def.category, -1, -1, false);
                            }
                            if (def.options[1] != null) {
                                NodeQueue.addMenuEntry
                                    (-1, true, def.options[1], sync.node.id, 1007, 0, def.name, sync.node.id, false, def.category, -1, -1, false);
                            }
                            if (def.options[0] != null) {
                                NodeQueue.addMenuEntry
                                    (-1, true, def.options[0], sync.node.id, 1006, 0, def.name, sync.node.id, false, def.category, code ^ 0x5c, -1, false);
                            }
                        }
                        // A node coming into range is marked active and posts an entered event
                        // once; the next check then holds, so the placeholder event is posted on
                        // every pass while the node stays in range.
                        if (!sync.node.active) {
                            sync.node.active = true;
                            EventDispatch.post(SyncEvents.entered, sync.node.id, def.category);
                        }
                        if (sync.node.active) {
                            EventDispatch.post(SceneFilter.placeholder, sync.node.id, def.category);
                        }
                    }
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap
                (runtimeexception, ("hs.RA(" + splitFlag + ',' + code + ',' + runFlag + ')'));
        }
    }

    static int pending = 0;

    static int renderCount;

    static int refreshCount;

    static int disableCount;

    static int unsupportedCount;

    static int layerCount;

    static int ownerCount;

    static int releaseCount;

    static int hostCount;

    static int failCount;

    /**
     * ClickZone from the first successful createRenderable, redrawn in place by later calls.
     */
    private ClickZone layer;

    static int widthCount;

    static int priorityCount;

    static int activeCount;

    static int depthCount;

    static int attachCount;

    static int stateCount;

    static int tickCount4;

    /**
     * Starts true when the definition's interactive value is non-zero and flag was false;
     * createRenderable sets it for any code other than 115, and nothing shown clears it. It is
     * passed to ResourceSlot.acquire.
     */
    private boolean groupFlag;

    static int clipCount;

    static double scale;

    static int[] pixels;

    static int[] scratch = new int[1];

    /**
     * Source of every model, frame and animation value; release(false) nulls it, after which the
     * delegating methods fail with a wrapped NullPointerException.
     */
    SequencePlayer widget;

    static int nullCount;

    /**
     * True once createRenderable drew a model that was loaded or whose widget had a model.
     */
    private boolean hasLayer = false;

    static int hitCount;

    static int updateCount4;

    final void attach(RenderBase host, byte code) {
        try {
            if (code != 53) {
                scale = -0.4785167099835216;
            }
            refreshCount++;
            // With code 53 the build call receives 61, and a null model skips drawing. The
            // rasterizer gets tileX, heading and priority before renderModel, the same order
            // createRenderable and canPlace use.
            Model model = widget.buildModel(code + 8, host, true,
                                            262144, true);
            if (model != null) {
                Rasterizer raster = host.getRasterizer();
                raster.plotPixel(tileX, heading, priority);
                widget.renderModel(false, baseX, maxIndex, raster, host, mapLimit, baseY, (byte) -118, model);
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "hs.QA(" + (null != host ? "{...}" : "null") + ',' + code + ')');
        }
    }

    public final void release(boolean params) {
        try {
            releaseCount++;
            // Only false drops the widget; true just counts the call.
            if (!params) {
                widget = null;
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "hs.GA(" + params + ')');
        }
    }

    final void applyDelta(int i) {
        try {
            // Every path ends in a wrapped IllegalStateException; release(true) in between only
            // bumps a counter.
            failCount++;
            if (i != -13127) {
                release(true);
            }
            throw new IllegalStateException();
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "hs.KA(" + i + ')');
        }
    }

    public final int getId(int i) {
        try {
            widthCount++;
            if (i != 5875) {
                widget = null;
            }
            return widget.seqId;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "hs.WA(" + i + ')');
        }
    }

    final int getCategory(byte code) {
        try {
            if (code != 115) {
                // Only code 115 reaches the widget's frame count; any other code returns -109
                // without counting.
                return -109;
            }
            priorityCount++;
            return widget.getFrameCount(94);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "hs.D(" + code + ')');
        }
    }

    public final void addLighting(RenderBase host, byte code) {
        try {
            ownerCount++;
            // The animation plays before the code check, so it runs for every code.
            widget.playAnimation((byte) -93, host);
            if (code > -17) {
                getCategory((byte) 69);
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap
                (runtimeexception, "hs.PA(" + (null != host ? "{...}" : "null") + ',' + code + ')');
        }
    }

    final boolean isBlocked(int i) {
        try {
            // Returns false for every i; values of -70 or less only add to disableCount.
            if (i > -70) {
                return false;
            }
            disableCount++;
            return false;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "hs.S(" + i + ')');
        }
    }

    public final int getFlags(int i) {
        try {
            // Only 21215 reads widget.offset; other values return 86.
            if (i != 21215) {
                return 86;
            }
            layerCount++;
            return widget.offset;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("hs.NA(" + i + ')'));
        }
    }

    final void attachChannel(byte code, TextureData texture) {
        try {
            widget.setSource(texture, true);
            // setSource has already run when this division happens, so for code -62 to 14, where
            // (code + 24) / 39 is zero, the source change stays in place while the call fails with
            // a wrapped ArithmeticException and attachCount is not incremented.
            int i = 122 / ((code - -24) / 39);
            attachCount++;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap
                (runtimeexception, ("hs.MA(" + code + ',' + (null != texture ? "{...}" : "null")
                                    + ')'));
        }
    }

    final boolean isReady(byte code) {
        try {
            clipCount++;
            if (code != -34) {
                hasLighting((byte) -68);
            }
            return false;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("hs.HA(" + code + ')'));
        }
    }

    public final int getKind(int i) {
        try {
            // Only 29244 reads widget.priority; other values return -49.
            if (i != 29244) {
                return -49;
            }
            depthCount++;
            return widget.priority;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "hs.OA(" + i + ')');
        }
    }

    public final void removeLighting(RenderBase renderbase, byte code) {
        try {
            // Codes below 68 also drop the static scratch array before the widget releases its
            // model for renderbase.
            if (code < 68) {
                scratch = null;
            }
            widget.releaseModel(renderbase, false);
            hostCount++;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap
                (runtimeexception, "hs.LA(" + (null != renderbase ? "{...}" : "null") + ',' + code + ')');
        }
    }

    public final boolean hasLighting(byte code) {
        try {
            activeCount++;
            // (code + 41) / 60 is zero for code -100 to 18, so only codes from -128 to -101 or 19
            // to 127 reach isLooping; the rest fail with a wrapped ArithmeticException.
            int i = 36 % ((code - -41) / 60);
            return widget.isLooping(-1);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "hs.SA(" + code + ')');
        }
    }

    final int pollState(boolean params) {
        try {
            stateCount++;
            // True returns -20 without touching widget; false asks the widget for its frame delay.
            if (params) {
                return -20;
            }
            return widget.getFrameDelay(true);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "hs.O(" + params + ')');
        }
    }

    final PlayerRenderer createRenderable(RenderBase host, byte code) {
        try {
            renderCount++;
            // With code 115 the build call receives 113; a null model returns null and leaves
            // layer and hasLayer as they were.
            Model model = widget.buildModel
                (code ^ 0x2, host, false, 2048, true);
            if (model != null) {
                if (code != 115) {
                    groupFlag = true;
                }
                Rasterizer raster = host.getRasterizer();
                raster.plotPixel(tileX, heading, priority);
                // A renderer is acquired before drawing, and its first entity receives the model;
                // GlBuffer.pending selects the variants that also take FrameState.frameIndex, both
                // here and for particles.
                PlayerRenderer renderer = ResourceSlot.acquire(1, (byte) -101, groupFlag);
                widget.renderModel(true, baseX, maxIndex, raster, host, mapLimit, baseY, (byte) -118, model);
                if (GlBuffer.pending) {
                    model.attachModelWith(raster, renderer.entities[0], FrameState.frameIndex, 0);
                } else {
                    model.attachModelAt(raster, renderer.entities[0], 0);
                }
                // Particles come from the root of the widget's own model, when it has one, in
                // addition to the built model.
                if (widget.model != null) {
                    Model2 model2 = widget.model.getRoot();
                    if (GlBuffer.pending) {
                        host.drawParticles(model2, FrameState.frameIndex);
                    } else {
                        host.drawParticles(model2);
                    }
                }
                hasLayer = (model.isLoaded() || widget.model != null);
                // The first successful call creates the ClickZone snapshot; later calls redraw
                // into the existing one.
                if (layer != null) {
                    SceneObject4.drawEntry(true, tileX, model, layer, priority, heading);
                } else {
                    layer = TriangleRasterizer3.createSnapshot(model, priority, tileX, heading, -124);
                }
                return renderer;
            }
            return null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap
                (runtimeexception, ("hs.JA(" + (null != host ? "{...}" : "null") + ',' + code + ')'));
        }
    }

    final boolean canPlace(int x, RenderBase host, int token, int y) {
        try {
            hitCount++;
            // Hit testing uses its own build flags and returns false when no model exists or when
            // token is not 6238.
            Model model = widget.buildModel(56, host, false, 131072, false);
            if (model == null) {
                return false;
            }
            Rasterizer raster = host.getRasterizer();
            if (token != 6238) {
                return false;
            }
            raster.plotPixel(tileX, heading, priority);
            // With GlBuffer.pending the frame-aware isInView test is used, otherwise tryDraw, both
            // at (x, y) on the rasterizer prepared just above.
            if (GlBuffer.pending) {
                return model.isInView(x, y, raster, false, 0, FrameState.frameIndex);
            }
            return model.tryDraw(x, y, raster, false, 0);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap
                (runtimeexception, ("hs.VA(" + x + ',' + (null != host ? "{...}" : "null") + ','
                                    + token + ',' + y + ')'));
        }
    }

    WidgetView(RenderBase host, ModelDefinition definition, int x, int y, int width,
               int height, int padX, boolean flag, int padY, int anchorX, int anchorY, int overlayType,
               int eventType, int eventData, int categoryMask) {
        // The superclass gets supportsItems == 1 as a boolean and eventData with eventType packed
        // by VersionTag.pack. These arguments are evaluated before the try, so a null definition
        // throws an unwrapped NullPointerException.
        super
            (x, y, width, height, padX,
             padY, anchorX, anchorY, overlayType, definition.supportsItems == 1,
             VersionTag.pack(eventData, 2, eventType));
        try {
            // level is read after super has run, and the new widget receives this view among its
            // arguments.
            this.widget = new SequencePlayer
                (host, definition, eventType, eventData, level,
                 y, this, flag, categoryMask);
            // ~x != -1 means x != 0, so groupFlag starts true only for a non-zero interactive
            // value with flag false.
            this.groupFlag = (~definition.interactive != -1 && !flag);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap
                (runtimeexception, ("hs.<init>(" + (null != host ? "{...}" : "null")
                                    + ',' + (null != definition ? "{...}" : "null")
                                    + ',' + x + ',' + y + ',' + width + ','
                                    + height + ',' + padX + ',' + flag + ',' + padY
                                    + ',' + anchorX + ',' + anchorY + ','
                                    + overlayType + ',' + eventType + ','
                                    + eventData + ',' + categoryMask
                                    + ')'));
        }
    }
}
