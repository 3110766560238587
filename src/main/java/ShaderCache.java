/*
 * Runs a chain of full-screen post-processing passes over an offscreen OpenGL framebuffer, and
 * also holds static helpers for reading a slider session, drawing the minimap and testing glyph
 * characters. Overlays are registered with add, which recomputes colour format, pass count and
 * depth needs in resetState and then rebuilds GL objects lazily in validate through the dirty
 * flags. A frame starts with begin, which redirects drawing into the active framebuffer. It
 * finishes with end, which resolves any multisample buffer and then feeds the image through each
 * overlay's passes, alternating between two colour textures before the last pass draws back to the
 * previous target. end does nothing unless begin set needsRebuild first.
 */
import jaggl.OpenGL;

final class ShaderCache {
    /**
     * Counts calls to end, in the same way that each static counter further down counts calls to
     * one method.
     */
    static int drawCount;
    /** Scratch of four floats TexGenState passes to glTexGenfv (the texture coordinate plane). */
    static float[] floatParams = new float[4];
    /**
     * Set when the depth attachment must be recreated: at start, on a resize in begin, or when
     * resetState sees the depth-as-texture need change; validate clears it.
     */
    private boolean dirty = true;
    private int width = 1;
    /**
     * Non-null only when the constructor found multisample and blit support; it is then the render
     * target, and end blits it into resolveBuffer.
     */
    private Framebuffer multisampleBuffer;
    /**
     * When set, depth goes to depthTexture so overlays can sample it, and end's blit also copies
     * depth.
     */
    private boolean depthAsTexture = false;
    /**
     * Holds the raw total pass count of all overlays; resetState compares clamped copies of it,
     * and validate creates the second colour texture only when it exceeds 1.
     */
    private int sampleCount = 0;
    private GlTexture3 depthTexture;
    private GlRenderer renderer;
    private RenderTarget2 colorRenderbuffer;
    /**
     * Single-sample framebuffer whose attachments 0 and 1 are the two colour textures the passes
     * read and write in turn; attachment 8 takes the depth object.
     */
    private Framebuffer resolveBuffer;
    /**
     * Set whenever attachments change so validate rechecks framebuffer completeness; it stays true
     * while the framebuffer is incomplete.
     */
    private boolean needsAlloc = true;
    /**
     * Registered OverlayRenderer nodes, run by end in list order.
     */
    private Deque overlays = new Deque();
    private boolean colorDirty = true;
    /**
     * Set when attachments must be rebound; validate clears it after reattaching.
     */
    private boolean blitDirty = true;
    /**
     * Framebuffer that begin draws into: the multisample one if present, else resolveBuffer; null
     * makes begin, add and hasBuffers give up.
     */
    private Framebuffer activeBuffer;
    private int height = 1;
    /**
     * Starts at -1, so the first resetState always differs from its result and marks the colour
     * textures dirty.
     */
    private int format = -1;
    /**
     * Two rectangle textures that serve in turn as pass input and output.
     */
    private GlTexture3[] colorTextures = new GlTexture3[2];
    /**
     * Set by begin and cleared by end, so end only post-processes after a successful begin.
     */
    private boolean needsRebuild;
    private RenderTarget2 depthRenderbuffer;
    /**
     * Where begin was asked to place the region; the last pass of end draws the final quad at this
     * offset.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    static float[] floats = new float[4];
    static int[] scratchInts = new int[4];
    /** The toolkit's viewport, left, top, right, bottom (ParticleSprite.renderScene splits its width between the render workers). */
    static int[] bounds = new int[4];
    static SharedState context;

    static int reservedCount;

    /**
     * Each counter from here to charCount is bumped once per call: overlayCount by hasBuffers,
     * cacheCount by add, renderCount by releaseAll, tickCount by resetState, checkCount by begin,
     * setCount by drawOverlay, rebuildCount by validate, initCount by release, readCount by
     * readSession, charCount by isGlyphChar.
     */
    static int overlayCount;
    static int cacheCount;
    static int renderCount;
    static int tickCount;
    static int checkCount;
    static int setCount;
    static int rebuildCount;
    static int initCount;
    static int readCount;
    static int charCount;

    /**
     * Reports whether a framebuffer exists, meaning the constructor found FBO and rectangle
     * texture support and nothing has cleared it since. The isGlyphChar call returns false at
     * once, because its byte argument is not below -19.
     */
    final boolean hasBuffers(int unused) {
        try {
            overlayCount++;
            if (unused < 66) {
                isGlyphChar('p', (byte) 48);
            }
            return activeBuffer == null ? false : true;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("bo.J(").append(unused).append(')').toString());
        }
    }

    /**
     * Marks the overlay inactive, lets it free its resources and removes it from the list. It then
     * recomputes format and pass needs through resetState(38), which keeps activeBuffer. Any mode
     * other than 16383 also drops the renderer reference.
     */
    final void release(OverlayRenderer overlay, int mode) {
        try {
            overlay.active = false;
            initCount++;
            overlay.destroy(-23544);
            overlay.unlink((byte) 108);
            resetState((byte) 38);
            if (mode != 16383) {
                renderer = null;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("bo.F(").append(overlay != null ? "{...}" : "null").append(',').append(mode)
                    .append(')').toString());
        }
    }

    /**
     * Decodes a SpriteSession from the buffer: GroundBatch.readEntity supplies alignment, bounds,
     * font, colour and sprite ids, and a trailing short is the final constructor argument. Only a
     * check of 16383 skips the drawOverlay call.
     */
    static final SpriteSession readSession(int check, ByteReader buffer) {
        try {
            if (check != 16383) {
                drawOverlay(73, 76, 50, null, null);
            }
            readCount++;
            BaseRenderable params = GroundBatch.readEntity(buffer, 1);
            // A single signed short follows the slider panel block and becomes the last session argument.
            int x = buffer.readShort(423951304);
            return new SpriteSession(params.horizontalAlign, params.verticalAlign, params.x,
                    params.y, params.width, params.height, params.textOffsetY,
                    params.fontId, params.textColour, params.frameId, params.backgroundId, params.topButtonId, params.trackId,
                    params.bottomButtonId, params.thumbId, x);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("bo.I(").append(check).append(',').append(buffer != null ? "{...}" : "null")
                    .append(')').toString());
        }
    }

    /**
     * Draws a component's content sprite as the minimap when minimap state allows and a
     * MinimapView target exists. Marker, icon, item, NPC, player, hint arrow, destination flag and
     * self dots are layered over the map; otherwise the sprite is drawn plainly.
     */
    static final void drawOverlay(int z, int x, int guard, RenderBase buffer, ObjectDef config) {
        try {
            setCount++;
            if (guard != -5915) {
                readSession(-89, null);
            }

            RenderState model = config.getContentSprite((byte) 67, buffer);
            // Without a content sprite nothing is drawn, not even the clip.
            if (model == null) {
                return;
            }
            // Clips all later drawing to the component's rectangle.
            buffer.setClipRect(x, z, x + config.width, z + config.height);
            // Minimap states 2 and 5 skip the map and fall through to drawSpriteRows at the end.
            if (ClientState.minimapState != 2 && ClientState.minimapState != 5 && MinimapView.target != null) {
                int mapX;
                int mapY;
                int angle;
                int cycle;
                // Camera mode 4 centres the map on the camera focus with a fixed scale of 4096 and
                // a rotation from yaw alone. Other modes centre on the local player, add the angle
                // offset and reduce the scale by 16 per zoom step; for example, amount 10 gives
                // 4096 - 160 = 3936.
                if (CameraState.cameraMode == 4) {
                    mapX = CameraFocusX.value;
                    mapY = CameraFocusY.y;
                    angle = 4096;
                    // The 16383 mask wraps the negated yaw into 0..16383.
                    cycle = (int) -DigestUtil.cameraYaw & 16383;
                } else {
                    mapY = PlayerState.localPlayer.priority;
                    cycle = 16383 & (EntryList.minimapAngleOffset + (int) -DigestUtil.cameraYaw);
                    mapX = PlayerState.localPlayer.tileX;
                    angle = 4096 - MinimapZoom.amount * 16;
                }
                // Example: poolSize 104 and mapX 6400 give 0 + 48 + 50 = 98; each poolSize step
                // above 104 subtracts 2.
                int mapOffsetX = -((ByteCodec.poolSize - 104) * 2) + 48 + mapX / 128;
                int mapOffsetY = -(mapY / 128) + (48 + 4 * Bounds.height) - (-104 + Bounds.height) * 2;
                MinimapView.target.draw(config.width / 2.0F + x, config.height / 2.0F + z,
                        mapOffsetX, mapOffsetY,
                        angle, cycle << -184113822,
                        model, x, z);

                // Markers: each coordinate word holds an x tile above bit 14 and a y tile in its
                // low 14 bits, both made relative to the region base.
                for (EntryIndex ei = (EntryIndex) MapMarkers.queue.popLast((byte) -86); ei != null; ei = (EntryIndex) MapMarkers.queue.advanceCursor(-81)) {
                    int idx = ei.value;
                    // Java masks this int shift distance to 14.
                    int ex = ((0xfffeb27 & MapElements.current.coords[idx]) >> -226872594) - RegionBase.baseX;
                    int ey = (0x3fff & MapElements.current.coords[idx]) - RegionBase.baseY;
                    // Tiles are 4 pixels on the map and +2 centres the dot; for example, ex 10
                    // with mapX 1280 gives 2 + 40 - 10 = 32.
                    int drawX = (2 + (ex * 4)) - mapX / 128;
                    int drawY = (2 + (ey * 4)) - mapY / 128;
                    MinimapDots.drawMapIcon(config, drawX, buffer, (byte) -127, z, drawY, x, model,
                            MapElements.current.ids[idx]);
                }

                for (int i = 0; i < MapIcons.count; i++) {
                    int drawX = (2 + (MapIconXs.values[i] * 4)) - (mapX / 128);
                    int drawY = (2 + (MapIconYs.values[i] * 4)) - (mapY / 128);
                    int nameId = MapIconIds.values[i];
                    ModelDefinition obj = VertexBuffer2.pool.get(0, nameId);
                    // Definitions with transforms are resolved to their current child, and only
                    // children with a map icon are drawn; plain definitions are drawn with
                    // whatever mapIconId they carry.
                    if (obj.transformIds != null) {
                        obj = obj.getChildModel(BitFlags2.mediaCache, -1);
                        if (obj != null && obj.mapIconId != -1) {
                            MinimapDots.drawMapIcon(config, drawX, buffer, (byte) 69, z, drawY, x, model, obj.mapIconId);
                        }
                    } else {
                        MinimapDots.drawMapIcon(config, drawX, buffer, (byte) 69, z, drawY, x, model, obj.mapIconId);
                    }

                }

                // Each key packs x in bits 0-13, y in bits 14-27 and plane in bits 28-29, because
                // the long shift distances mask to 28 and 14. Entries on the local player's plane
                // draw dots[0].
                for (Node entry = (SpritePlacer) FrameRegistry.cache.firstNode((byte) -96); entry != null; entry = (SpritePlacer) FrameRegistry.cache.pollNext(true)) {
                    int level = (int) (entry.key >> 890847452 & 3L);
                    if (PlayerState.localPlayer.plane == level) {
                        int tileX = (int) (0x3fffL & entry.key) - RegionBase.baseX;
                        int tileY = (int) (0x3fffL & entry.key >> -780024306) - RegionBase.baseY;
                        int drawX = 2 + (tileX * 4) - mapX / 128;
                        int drawY = 2 + tileY * 4 - mapY / 128;
                        MinimapDots.draw(drawY, drawX, x, z, false, config, model, MinimapSprites.dots[0]);
                    }
                }

                // NPCs on the local plane, after any transform is resolved, show their map icon if
                // they have one and dots[1] otherwise; those not visible or not minimapVisible are
                // skipped.
                for (int i = 0; i < CollisionRouteState.counter; i++) {
                    HeightSource actor = (HeightSource) StateManager.stateCache.get(114, NpcList.indices[i]);
                    if (actor != null) {
                        RenderState3 entity = actor.mobile;
                        if (entity.isReady4((byte) 63) && entity.plane == PlayerState.localPlayer.plane) {
                            NpcType def = entity.model;
                            if (def != null && def.transforms != null) {
                                def = def.transform(BitFlags2.mediaCache, -1);
                            }
                            if (def != null && def.visible && def.minimapVisible) {
                                int drawX = entity.tileX / 128 - mapX / 128;
                                int drawY = entity.priority / 128 - mapY / 128;
                                if (def.mapIconId != -1) {
                                    MinimapDots.drawMapIcon(config, drawX, buffer, (byte) -112, z, drawY, x, model, def.mapIconId);
                                } else {
                                    MinimapDots.draw(drawY, drawX, x, z, false, config, model, MinimapSprites.dots[1]);
                                }
                            }
                        }
                    }
                }

                // Other players on the local plane get one dot, chosen in this order: flaggedDot,
                // equal nonzero overrideValue, secondaryDot, a friend-list name with a nonzero
                // world, a clan member, and dots[2] otherwise.
                for (int idx = 0; idx < ClientTables.playerCount; idx++) {
                    SceneEntity entity = Deque.entries[PlayerIndices.indices[idx]];
                    if (entity != null && entity.hasModel((byte) 63) && !entity.hidden && entity != PlayerState.localPlayer && entity.plane == PlayerState.localPlayer.plane) {
                        int drawX = entity.tileX / 128 - mapX / 128;
                        int drawY = entity.priority / 128 - mapY / 128;
                        boolean npcTargeted = false;
                        // A name match with world 0 does not stop the search; only a match with a
                        // nonzero world sets the flag.
                        for (int i = 0; i < FriendCount.value; i++) {
                            if (entity.label2.equals(NpcNode.friendNames[i])) {
                                if (FriendWorlds.worlds[i] != 0) {
                                    npcTargeted = true;
                                    break;
                                }
                            }
                        }
                        boolean partyMember = false;
                        for (int i = 0; i < ClanChat.memberCount; i++) {
                            if (entity.label2.equals(EntityLists.clanMembers[i].name)) {
                                partyMember = true;
                                break;
                            }
                        }
                        boolean isFriend = false;
                        // Both overrideValues must be nonzero and equal, so two players at 0 never
                        // match.
                        if (PlayerState.localPlayer.overrideValue != 0 && entity.overrideValue != 0 && PlayerState.localPlayer.overrideValue == entity.overrideValue) {
                            isFriend = true;
                        }

                        if (entity.flaggedDot) {
                            MinimapDots.draw(drawY, drawX, x, z, false, config, model, MinimapSprites.dots[6]);
                        } else if (isFriend) {
                            MinimapDots.draw(drawY, drawX, x, z, false, config, model, MinimapSprites.dots[4]);
                        } else if (entity.secondaryDot) {
                            MinimapDots.draw(drawY, drawX, x, z, false, config, model, MinimapSprites.dots[7]);
                        } else if (npcTargeted) {
                            MinimapDots.draw(drawY, drawX, x, z, false, config, model, MinimapSprites.dots[3]);
                        } else if (partyMember) {
                            MinimapDots.draw(drawY, drawX, x, z, false, config, model, MinimapSprites.dots[5]);
                        } else {
                            MinimapDots.draw(drawY, drawX, x, z, false, config, model, MinimapSprites.dots[2]);
                        }
                    }
                }

                // hint arrows blink: drawn for 10 of every 20 cycles
                HintArrow[] arrows = HintArrows.arrows;
                for (int i = 0; i < arrows.length; i++) {
                    HintArrow arrow = arrows[i];
                    if (arrow != null && arrow.type != 0 && TickCounters.cycle % 20 < 10) {
                        // Type 1 targets an entry in stateCache and type 10 an index into
                        // Deque.entries, bounds checked first; both pass a fixed squared range of
                        // 360000, which is 600 squared.
                        if (arrow.type == 1) {
                            HeightSource actor = (HeightSource) StateManager.stateCache.get(124, arrow.targetIndex);
                            if (actor != null) {
                                Mobile target = actor.mobile;
                                int drawX = target.tileX / 128 - mapX / 128;
                                MinimapRenderer.drawMarker(target.priority / 128 - mapY / 128, true, z, 360000L,
                                        drawX, model, config, x, arrow.iconId);
                            }
                        }
                        if (arrow.type == 2) {
                            int drawX = arrow.targetX / 128 - mapX / 128;
                            int drawY = arrow.targetY / 128 - mapY / 128;
                            // Type 2 points at fixed coordinates and passes its shifted radius
                            // squared, the same squared form used by types 1 and 10.
                            long range = arrow.radius << -393324569;
                            MinimapRenderer.drawMarker(drawY, true, z, range * range, drawX, model, config, x,
                                    arrow.iconId);
                        }
                        if (arrow.type == 10 && arrow.targetIndex >= 0
                                && arrow.targetIndex < Deque.entries.length) {
                            Mobile target = Deque.entries[arrow.targetIndex];
                            if (target != null) {
                                int drawX = target.tileX / 128 - mapX / 128;
                                MinimapRenderer.drawMarker(target.priority / 128 - mapY / 128, true, z, 360000L,
                                        drawX, model, config, x, arrow.iconId);
                            }
                        }
                    }
                }

                // The destination flag and the self marker are only drawn outside camera mode 4.
                if (CameraState.cameraMode != 4) {
                    if (DestinationX.value != 0) {
                        // Larger actors shift the flag by 2 pixels per extra tile of size in both
                        // axes: size 1 adds nothing and size 2 adds 2.
                        int flagX = -(mapX / 128) + 2 + (DestinationX.value * 4
                                + (PlayerState.localPlayer.getSize(-12840) - 1) * 2);
                        int flagY = 4 * DestinationY.value
                                + 2 + (-(mapY / 128) -
                                (2 - 2 * PlayerState.localPlayer.getSize(-12840)));
                        MinimapDots.draw(flagY, flagX, x, z, false, config, model, FlagSprites.sprites[!FlagStyle.alternate ? 0 : 1]);
                    }
                    if (!PlayerState.localPlayer.hidden) {
                        // A 3 by 3 square just off the component centre marks the local player.
                        buffer.fillRect(3, -1 + z + config.height / 2,
                                3, -1 + (x + config.width / 2), -1, 1);
                    }
                }
                return;
            }
            // Reached when the minimap is in state 2 or 5 or has no target.
            buffer.drawSpriteRows(-16777216, model, x, z);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("bo.L(").append(z).append(',').append(x).append(',').append(guard).append(',')
                    .append(buffer != null ? "{...}" : "null").append(',').append(config != null ? "{...}" : "null")
                    .append(')').toString());
        }
    }

    /**
     * Drops every reference to framebuffers, renderbuffers and textures without deleting them
     * here; afterwards activeBuffer is null, so begin, add and hasBuffers fail. An argument of 2
     * also has each overlay destroy its resources and resets the size to 1 by 1.
     */
    final void releaseAll(int i) {
        try {
            colorRenderbuffer = null;
            depthTexture = null;
            renderCount++;
            depthRenderbuffer = null;
            multisampleBuffer = resolveBuffer = null;
            activeBuffer = null;
            colorTextures = null;
            if (i == 2) {
                if (!overlays.isEmpty(116)) {
                    for (Node node = overlays.popLast((byte) -86); overlays.head != node; node = node.next) {
                        ((OverlayRenderer) node).destroy(-23544);
                    }
                }
                height = 1;
                width = 1;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("bo.C(").append(i).append(')').toString());
        }
    }

    /**
     * Redirects drawing into the offscreen framebuffer for a width by height region that end will
     * later place at x, y. Returns false with nothing pushed when there is no framebuffer, no
     * overlay, or validate cannot make the framebuffer complete. Only a true result sets
     * needsRebuild, which end requires.
     */
    final boolean begin(int y, int width, int x, int check, int height) {
        try {
            checkCount++;
            if (activeBuffer == null || overlays.isEmpty(-99)) {
                return false;
            }

            // A size change resizes every overlay and marks depth, colour and attachments dirty,
            // so validate reallocates all of them at the new size.
            if (this.width != width || this.height != height) {
                this.width = width;
                this.height = height;
                for (Node node = overlays.popLast((byte) -86); overlays.head != node; node = node.next) {
                    ((OverlayRenderer) node).resize(this.width, this.height, (byte) -78);
                }
                dirty = true;
                blitDirty = true;
                colorDirty = true;
            }
            if (check <= 46) {
                releaseAll(22);
            }
            if (!validate(1)) {
                return false;
            }

            this.offsetY = y;
            needsRebuild = true;
            this.offsetX = x;
            // This push is undone by end's final pass, which pops back to the previous target.
            renderer.pushFramebuffer(activeBuffer, (byte) -117);
            // The scene is drawn into colour attachment 0, which the first pass of end reads as
            // colorTextures[0].
            activeBuffer.setDrawBuffer(true, 0);
            // Shifts drawing so the requested region lands at the framebuffer origin, with the y
            // term correcting for the framebuffer height differing from the viewport height.
            renderer.translate(1, -offsetX, offsetY + (this.height - renderer.viewportHeight));
            return true;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("bo.E(").append(y).append(',').append(width).append(',').append(x).append(',')
                    .append(check).append(',').append(height).append(')').toString());
        }
    }

    /**
     * Finishes a frame started by begin: it resolves the multisample buffer, then runs every pass
     * of every overlay. Pass n reads colorTextures[n & 1] and writes attachment (n + 1) & 1. With
     * three passes, the reads go 0, 1, 0 and the writes 1, 0, and the last pass draws to the
     * previous target instead. A bool of false also calls resetState(-89), which clears
     * activeBuffer.
     */
    final void end(boolean bool) {
        try {
            drawCount++;
            if (!needsRebuild) return;

            if (multisampleBuffer != null) {
                renderer.bindReadFramebuffer((byte) -103, multisampleBuffer);
                // 16384 is the OpenGL colour buffer bit, and 256, the depth buffer bit, is added
                // when overlays sample depth; the blit filter is nearest (9728).
                int blitMask = 16384;
                renderer.bindDrawFramebuffer(0, resolveBuffer);
                multisampleBuffer.setReadBuffer(0, -17);
                resolveBuffer.setDrawBuffer(bool, 0);
                if (depthAsTexture) {
                    blitMask |= 256;
                }
                OpenGL.glBlitFramebufferEXT(0, 0, width, height, 0, 0, width, height, blitMask, 9728);
                renderer.unbindReadFramebuffer(multisampleBuffer, -122);
                renderer.unbindDrawFramebuffer(-19803, resolveBuffer);
            }
            renderer.prepare2D(-8556);
            renderer.setActiveTexture(0, (byte) 60);
            renderer.setTexEnv(25456, 1);
            renderer.loadIdentity();
            int textureIndex = 0;
            int drawBufferIndex = 1;
            OverlayRenderer overlay = (OverlayRenderer) overlays.popLast((byte) -86);
            while (overlay != null) {
                OverlayRenderer nextOverlay = (OverlayRenderer) overlays.advanceCursor(-19);
                int passCount = overlay.getPassCount((byte) -113);
                for (int off = 0; off < passCount; off++) {
                    // The pass receives the current input colour texture and the depth texture,
                    // which is null unless depthAsTexture is set.
                    overlay.bindPass(colorTextures[textureIndex], depthTexture, -257, off);
                    // every pass but the very last renders into the ping-pong buffers
                    if (nextOverlay != null || off != passCount - 1) {
                        resolveBuffer.setDrawBuffer(bool, -(-drawBufferIndex));
                        // Rectangle textures take texel coordinates, so unit 0 gets 0..width and
                        // 0..height while unit 1 (33985) gets 0..1. Vertex y runs opposite to
                        // texture y, which flips the image vertically.
                        OpenGL.glBegin(7);
                        OpenGL.glTexCoord2f(0.0F, height);
                        OpenGL.glMultiTexCoord2f(33985, 0.0F, 1.0F);
                        OpenGL.glVertex2i(0, 0);
                        OpenGL.glTexCoord2f(0.0F, 0.0F);
                        OpenGL.glMultiTexCoord2f(33985, 0.0F, 0.0F);
                        OpenGL.glVertex2i(0, height);
                        OpenGL.glTexCoord2f(width, 0.0F);
                        OpenGL.glMultiTexCoord2f(33985, 1.0F, 0.0F);
                        OpenGL.glVertex2i(width, height);
                        OpenGL.glTexCoord2f(width, height);
                        OpenGL.glMultiTexCoord2f(33985, 1.0F, 1.0F);
                        OpenGL.glVertex2i(width, 0);
                        OpenGL.glEnd();
                    } else {
                        // Final pass: return to the previous target and draw the result at the
                        // begin offset, with translation reset to zero.
                        renderer.popFramebuffer(resolveBuffer, -109);
                        renderer.translate(1, 0, 0);
                        OpenGL.glBegin(7);
                        OpenGL.glTexCoord2f(0.0F, height);
                        OpenGL.glMultiTexCoord2f(33985, 0.0F, 1.0F);
                        OpenGL.glVertex2i(offsetX, offsetY);
                        OpenGL.glTexCoord2f(0.0F, 0.0F);
                        OpenGL.glMultiTexCoord2f(33985, 0.0F, 0.0F);
                        OpenGL.glVertex2i(offsetX, offsetY - -height);
                        OpenGL.glTexCoord2f(width, 0.0F);
                        OpenGL.glMultiTexCoord2f(33985, 1.0F, 0.0F);
                        OpenGL.glVertex2i(width + offsetX, height + offsetY);
                        OpenGL.glTexCoord2f(width, height);
                        OpenGL.glMultiTexCoord2f(33985, 1.0F, 1.0F);
                        OpenGL.glVertex2i(width + offsetX, offsetY);
                        OpenGL.glEnd();
                    }
                    // Both indices toggle between 0 and 1 after each pass and carry over into the
                    // next overlay.
                    textureIndex = 1 & textureIndex + 1;
                    overlay.endPass(off, 0);
                    drawBufferIndex = 1 & drawBufferIndex + 1;
                }
                overlay = nextOverlay;
            }
            needsRebuild = false;
            if (!bool) resetState((byte) -89);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("bo.B(").append(bool).append(')').toString());
        }
    }

    /**
     * Registers an overlay only when i is -1 and a framebuffer exists. The overlay must already be
     * enabled or initialise successfully; it is then linked, resetState updates the format and
     * pass needs, and validate must succeed before the overlay is sized and marked active. A
     * failure after the framebuffer check goes through release and returns false.
     */
    final boolean add(OverlayRenderer overlay, int i) {
        try {
            cacheCount++;
            if (i != -1) {
                return false;
            }
            if (activeBuffer == null) {
                return false;
            }
            if (overlay.isEnabled(false) || overlay.initialize(9216)) {
                overlays.insertAfter(overlay, i - 79);
                resetState((byte) 38);
                if (validate(1)) {
                    if (width != -1 && height != -1) {
                        overlay.resize(width, height, (byte) -36);
                    }
                    overlay.active = true;
                    return true;
                }
            }
            release(overlay, 16383);
            return false;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("bo.A(").append(overlay != null ? "{...}" : "null").append(',').append(i)
                    .append(')').toString());
        }
    }

    /**
     * Accepts 1 to 127 and 160 to 255 directly, and other chars only if ClientTables.validChars
     * lists them; 0 is always rejected. A byte argument of -19 or more returns false before any
     * test, so 'A' with -20 is true but with 48 is false.
     */
    static final boolean isGlyphChar(char c, byte i) {
        try {
            charCount++;
            if (i >= -19) {
                return false;
            }
            if (c > 0 && c < 128 || c >= 160 && c <= 255) {
                return true;
            }
            if (c != 0) {
                char[] validChars = ClientTables.validChars;
                for (int index = 0; index < validChars.length; index++) {
                    if (c == validChars[index]) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("bo.G(").append(c).append(',').append(i).append(')').toString());
        }
    }

    /**
     * Recomputes the highest precision, the total pass count and whether any overlay needs depth
     * as a texture across all registered overlays, then sets the matching dirty flags for
     * validate.
     */
    private final void resetState(byte b) {
        try {
            tickCount++;
            boolean depthAsTexture = false;
            int precision = 0;
            int passCount = 0;
            for (OverlayRenderer overlay = (OverlayRenderer) overlays.popLast((byte) -86); overlay != null; overlay = (OverlayRenderer) overlays.advanceCursor(-128)) {
                int overlayPrecision = overlay.getPrecision((byte) 71);
                passCount += overlay.getPassCount((byte) -120);
                if (precision < overlayPrecision) {
                    precision = overlayPrecision;
                }
                depthAsTexture |= overlay.needsDepthTexture(-117);
            }
            // higher precision overlays need floating point colour formats
            int newFormat = 6408;
            // Precision 2 selects 34836, precision 1 selects 34842, and anything else keeps 6408;
            // a change of format forces new colour textures.
            if (precision == 2) {
                newFormat = 34836;
            } else if (precision == 1) {
                newFormat = 34842;
            }
            // Any argument other than 38 clears activeBuffer, after which begin, add and
            // hasBuffers fail.
            if (b != 38) {
                activeBuffer = null;
            }
            if (newFormat != format) {
                colorDirty = true;
                format = newFormat;
            }
            // Both counts are clamped to 2 because only the one-versus-two texture choice matters.
            // Going from 3 to 5 passes rebuilds nothing, while going from 1 to 2 rebuilds colour
            // and attachments; the field itself keeps the unclamped count.
            int oldCount = ~this.sampleCount >= -3 ? this.sampleCount : 2;
            int sampleCount = passCount > 2 ? 2 : passCount;
            if (depthAsTexture != this.depthAsTexture) {
                dirty = true;
                this.depthAsTexture = depthAsTexture;
            }
            if (~sampleCount != ~oldCount) {
                colorDirty = true;
                blitDirty = true;
            }
            this.sampleCount = passCount;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("bo.H(").append(b).append(')').toString());
        }
    }

    /**
     * Rebuilds whatever resetState or begin marked dirty, in dependency order: depth, then colour,
     * then attachments, then a completeness check. It returns true only when the active
     * framebuffer is complete. An argument other than 1 also runs end(true) midway.
     */
    private final boolean validate(int i) {
        try {
            rebuildCount++;
            if (dirty) {
                if (depthRenderbuffer != null) {
                    depthRenderbuffer.deleteRenderbuffer(i ^ 0x27e7);
                    depthRenderbuffer = null;
                }
                if (depthTexture != null) {
                    depthTexture.destroy(true);
                    depthTexture = null;
                }
                if (multisampleBuffer != null) {
                    // With multisampling, a multisampled depth renderbuffer is made for the
                    // multisample framebuffer, so the single-sample one below is skipped; a depth
                    // texture may still be made beside it to receive the blitted depth.
                    depthRenderbuffer = new RenderTarget2(renderer, 6402, width, height, renderer.maxSamples);
                }
                if (!depthAsTexture) {
                    if (depthRenderbuffer == null) {
                        depthRenderbuffer = new RenderTarget2(renderer, 6402, width, height);
                    }
                } else {
                    depthTexture = new GlTexture3(renderer, 34037, 6402, width, height);
                }
                needsAlloc = true;
                dirty = false;
                blitDirty = true;
            }
            if (i != 1) {
                end(true);
            }
            if (colorDirty) {
                if (colorRenderbuffer != null) {
                    colorRenderbuffer.deleteRenderbuffer(i + 10213);
                    colorRenderbuffer = null;
                }
                if (colorTextures[0] != null) {
                    colorTextures[0].destroy(true);
                    colorTextures[0] = null;
                }
                if (colorTextures[1] != null) {
                    colorTextures[1].destroy(true);
                    colorTextures[1] = null;
                }
                // Multisampled colour renderbuffer for rendering; the textures below receive the
                // resolved image.
                if (multisampleBuffer != null)
                    colorRenderbuffer = new RenderTarget2(renderer, format, width, height, renderer.maxSamples);
                colorTextures[0] = new GlTexture3(renderer, 34037, format, width, height);
                // The second texture is only needed when more than one pass has to alternate
                // between them.
                colorTextures[1] = sampleCount > 1 ? new GlTexture3(renderer, 34037, format, width, height) : null;

                colorDirty = false;
                blitDirty = true;
                needsAlloc = true;
            }
            // Without multisampling, resolveBuffer is rendered into directly and needs depth as a
            // renderbuffer or texture. With multisampling, rendering depth sits on the multisample
            // framebuffer, and resolveBuffer takes a depth texture only when overlays sample it.
            if (blitDirty) {
                if (multisampleBuffer == null) {
                    renderer.pushFramebuffer(resolveBuffer, (byte) -91);
                    resolveBuffer.detach((byte) 12, 0);
                    resolveBuffer.detach((byte) 12, 1);
                    resolveBuffer.detach((byte) 12, 8);
                    resolveBuffer.attachTexture(91, 0, colorTextures[0]);
                    if (sampleCount > 1) {
                        resolveBuffer.attachTexture(53, 1, colorTextures[1]);
                    }
                    if (!depthAsTexture) {
                        resolveBuffer.attachRenderbuffer(depthRenderbuffer, 8, i + 16069);
                    } else {
                        resolveBuffer.attachTexture(99, 8, depthTexture);
                    }
                    renderer.popFramebuffer(resolveBuffer, -118);
                } else {
                    renderer.pushFramebuffer(resolveBuffer, (byte) -81);
                    resolveBuffer.detach((byte) 12, 0);
                    resolveBuffer.detach((byte) 12, 1);
                    resolveBuffer.detach((byte) 12, 8);
                    resolveBuffer.attachTexture(34, 0, colorTextures[0]);
                    // Same test as sampleCount > 1.
                    if (~sampleCount < -2) {
                        resolveBuffer.attachTexture(i ^ 0x71, 1, colorTextures[1]);
                    }
                    if (depthAsTexture) {
                        resolveBuffer.attachTexture(i + 99, 8, depthTexture);
                    }
                    renderer.popFramebuffer(resolveBuffer, -88);
                    renderer.pushFramebuffer(multisampleBuffer, (byte) -57);
                    multisampleBuffer.detach((byte) 12, 0);
                    multisampleBuffer.detach((byte) 12, 8);
                    multisampleBuffer.attachRenderbuffer(colorRenderbuffer, 0, 16070);
                    multisampleBuffer.attachRenderbuffer(depthRenderbuffer, 8, 16070);
                    renderer.popFramebuffer(multisampleBuffer, -114);
                }
                needsAlloc = true;
                blitDirty = false;
            }
            // Completeness is checked with the active framebuffer bound; while it is incomplete,
            // needsAlloc stays set and every later call checks again.
            if (needsAlloc) {
                renderer.pushFramebuffer(activeBuffer, (byte) -82);
                needsAlloc = !activeBuffer.isComplete(true);
                renderer.popFramebuffer(activeBuffer, -105);
            }
            if (needsAlloc) return false;
            return true;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("bo.D(").append(i).append(')').toString());
        }
    }


    /**
     * Drops context, scratchInts and floats, leaving floatParams and bounds as they are. With flag
     * false it also runs isGlyphChar on 'q' and discards the result.
     */
    public static void clearStatics(boolean flag) {
        try {
            context = null;
            scratchInts = null;
            if (!flag) {
                isGlyphChar('q', (byte) -23);
            }
            floats = null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("bo.K(").append(flag).append(')').toString());
        }
    }

    /**
     * Framebuffers are created only when the renderer supports FBOs and rectangle textures;
     * otherwise activeBuffer stays null and the pass chain is disabled. More than one sample plus
     * blit and multisample support makes the multisample framebuffer the render target, with
     * resolveBuffer kept for end's resolve.
     */
    ShaderCache(GlRenderer renderer) {
        try {
            this.renderer = renderer;

            if (this.renderer.supportsFbo && this.renderer.rectangleTexturesSupported) {
                activeBuffer = resolveBuffer = new Framebuffer(this.renderer);
                // ~maxSamples < -2 holds exactly when maxSamples > 1.
                if (~this.renderer.maxSamples < -2 && this.renderer.supportsBlit && this.renderer.supportsMultisample) {
                    activeBuffer = multisampleBuffer = new Framebuffer(this.renderer);
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("bo.<init>(").append(renderer != null ? "{...}" : "null").append(')').toString());
        }
    }
}
