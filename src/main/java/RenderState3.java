/**
 * An npc-style mobile that holds an NpcType definition, turns it into per-frame models, shadows
 * and effects, and keeps a short history of the tiles it has stood on. setModel installs the
 * definition and copies its name and version. updatePath and stepPath push positions into the
 * history arrays modelTimes, modelFlags and modes, which come from Mobile. attachModel builds
 * models[0] and its siblings for a frame; canPlace, attach and createRenderable then place them
 * through a Rasterizer and clear models[0..2] afterwards. Several getters prefer the transformed
 * definition and fall back to the base one, and the static findRoute turns the grid filled by a
 * path searcher into a list of turning points.
 */
final class RenderState3 extends Mobile {

    /**
     * Definition that backs this npc. When it is null, canPlace returns false, attach does
     * nothing, createRenderable returns null, and isReady4(63) returns false.
     */
    NpcType model;
    int lastIndex;
    /**
     * Copied from model.name by setModel. isVisible clears it when its argument is 33 or less, and
     * attachModel clears it when arg2 is not 1.
     */
    String label3;
    /**
     * Starts at -1; attach sets it to -18 whenever its arg2 is not 53.
     */
    int anchorOffset;
    int state;
    /**
     * Copied from model.version by setModel. A null definition leaves the old value in place.
     */
    int version;
    /**
     * Passed unchanged into model.getModel each time attachModel builds the frame's model.
     */
    ModelData2 listener;
    /**
     * Starts at 1; getTypeId sets it to 104 for any argument of 58 or less, which includes the -49
     * that getTileHeight passes.
     */
    int mode4;
    /** The footprint of the area sound the npc gives off (Resampler.updateAreaSounds reads it). */
    short areaWidth, areaHeight;

    /**
     * Either appends one tile to the path history or resets the history and snaps the world
     * position to the tile. plane and kind are set first in every case.
     */
    final void updatePath(boolean mirror, int mobileX, int mobileY, int depth, int direction, byte guard) {
        try {
        	updateCalls++;
            plane = kind = (byte)depth;
            // kind ends one above depth when WidgetGroup reports the tile as walkable, so plane
            // and kind can differ by one.
            if (WidgetGroup.isWalkable(direction, mobileY, (byte)65))
                kind++;
            // A running animation whose sequence has replayMode 1 is dropped here, along with
            // pathSlotIds.
            if (animationId != -1 && CacheRegistry.sequences.get(animationId, 0).replayMode == 1) {
                pathSlotIds = null;
                animationId = -1;
            }
            // A guard of 10 or less stops after the plane, kind and animation updates. Waypoints
            // and history stay unchanged.
            if (guard <= 10)
                return;

            // Clears the effect of any waypoint whose effect definition is solid and has a
            // secondary sequence with replayMode 1, using the same test applied to the main
            // animation above.
            int length = waypoints.length;
            for (int loop = 0; loop < length; loop++)
                if (waypoints[loop].effectId != -1) {
                    ObjectDefinition objectdef = DefCache.effects.get(waypoints[loop].effectId, 64);
                    if (objectdef.isSolid && objectdef.secondaryId != -1 && CacheRegistry.sequences.get(objectdef.secondaryId, 0).replayMode == 1)
                        waypoints[loop].effectId = -1;
                }

            // A non-mirrored move within 8 tiles of the current head on both axes counts as a
            // step. Example: head (10,10) and new tile (15,3) give offsets 5 and -7, so the new
            // tile is pushed onto the history and nothing is snapped.
            if (!mirror) {
                int length_1 = direction + -modelTimes[0];
                int length_2 = mobileY + -modelFlags[0];
                if (length_1 >= -8 && length_1 <= 8 && length_2 >= -8 && length_2 <= 8) {
                    // modeCount stops at 9, so the three history arrays need at least 10 entries.
                    // At the cap the oldest entry is overwritten.
                    if (modeCount < 9)
                        modeCount++;
                    // Shifting from the tail toward the head moves every entry back one slot
                    // before slot 0 is reused.
                    for (int index = modeCount; index > 0; index--) {
                        modelTimes[index] = modelTimes[index - 1];
                        modelFlags[index] = modelFlags[index - 1];
                        modes[index] = modes[index - 1];
                    }
                    modelTimes[0] = direction;
                    modelFlags[0] = mobileY;
                    modes[0] = 1;
                    return;
                }
            }
            // Far moves and mirrored moves reset the history to length 0 and place the mobile
            // directly. Example: direction 3 and mobileX 1 give tileX = 3*512 + 256 = 1792.
            modelTimes[0] = direction;
            queueIndex = modelMode = modeCount = 0;
            modelFlags[0] = mobileY;
            tileX = modelTimes[0] * 512 + mobileX * 256;
            priority = modelFlags[0] * 512 + mobileX * 256;
            // The effect node is told to refresh after the jump in position.
            if (effectNode != null) {
                effectNode.requestRefresh();
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("ub.AB(").append(mirror).append(',').append(mobileX).append(',').append(mobileY).append(',')
                    .append(depth).append(',').append(direction).append(',').append(guard).append(')').toString());
        }
    }

    /**
     * Any b other than 63 gives true. For 63 the result says whether a definition is set.
     */
    final boolean isReady4(byte b) {
        try {
        	eCalls++;
            if(b != 63) {
                return true;
            }
            if(model == null) {
                return false;
            }
            return true;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("ub.GB(").append(b).append(')').toString());
        }
    }

    /**
     * Reads model.visible, so it needs a non-null model. createRenderable calls it only after
     * checking that.
     */
    private final boolean isVisible(int arg1) {
        try {
        	visibleCalls++;
            if(arg1 <= 33)
                label3 = null;
            return model.visible;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("ub.BB(").append(arg1).append(')').toString());
        }
    }

    /**
     * Arguments below 105 return 87. Otherwise it returns the definition's combatLevel, or 0 with
     * no definition.
     */
    final int update(byte arg0) {
        try {
        	levelCalls++;
            if(arg0 < 105)
                return 87;
            if(model == null) {
                return 0;
            } else {
                return model.combatLevel;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("ub.FB(").append(arg0).append(')').toString());
        }
    }

    /**
     * Builds the frame's models with flag 0x20000 and positions the rasterizer at tileX, heading,
     * priority, turned by yaw. It returns true as soon as any non-null model reports a hit for
     * (arg1, arg4).
     */
    final boolean canPlace(int arg1, RenderBase arg2, int arg3, int arg4) {
        try {
        	vaCalls++;
        	if(model == null || !attachModel(131072, arg2, 1)) {
                return false;
            } else {
                Rasterizer s = arg2.getRasterizer();
                s.setRotation(yaw.value((byte)-97));
                if(arg3 != 6238)
                	pendingEntry = null;
                s.fillRect(tileX, heading, priority);
                boolean flag = false;
                for(int l = 0; l < models.length; l++) {
                    if(models[l] == null) {
                        continue;
                    }
                    // flag1 is chosen in order: a combat level above 0 gives true; otherwise
                    // interactMode decides if it is set, with 1 giving true; otherwise it is true
                    // only for size 1. Example: level 0, interactMode -1, size 2 gives false.
                    boolean flag1;
                    if(model.combatLevel > 0) {
                        flag1 = true;
                    } else if(model.interactMode != -1) {
                        flag1 = model.interactMode == 1;
                    } else {
                        flag1 = model.size == 1;
                    }
                    boolean flag2;
                    // Without a pending GL buffer, tryDraw is used. A non-zero reentryFlag
                    // replaces that result with isInView for the current frame index.
                    if(!GlBuffer.pending){
                        flag2 = models[l].tryDraw(arg1, arg4, s, flag1, model.combatLevel);
                        if(client.reentryFlag != 0)
                            flag2 = models[l].isInView(arg1, arg4, s, flag1, model.combatLevel, FrameState.frameIndex);
                    } else {
                        flag2 = models[l].isInView(arg1, arg4, s, flag1, model.combatLevel, FrameState.frameIndex);
                    }
                    if(flag2) {
                        flag = true;
                        break;
                    }
                }

                // Slots 0..2 are cleared even on a hit, so the next attachModel starts from empty
                // slots. models must have at least three entries.
                models[0] = models[1] = models[2] = null;
                return flag;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("ub.VA(").append(arg1).append(',').append(arg2 != null ? "{...}" : "null").append(',')
                    .append(arg3).append(',').append(arg4).append(')').toString());
        }
    }

    final void applyDelta(int arg0) {
        try {
        	hCalls++;
        	if(arg0 != -13127){
        		state = 5;
        	}
            throw new IllegalStateException();
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("ub.KA(").append(arg0).append(')').toString());
        }
    }

    /**
     * Returns the transformed definition's renderId when a transform exists and sets one.
     * Otherwise it uses the base definition's renderId.
     */
    final int getRenderId(int plane) {
        try {
            planeCalls++;
            if (model.transforms != null) {
                NpcType loc_1 = model.transform(BitFlags2.mediaCache, -1);
                if (loc_1 != null && loc_1.renderId != -1) {
                    return loc_1.renderId;
                }
            }
            // fails with an ArithmeticException for arguments from -26 to 78
            int check = -121 % ((plane - 26) / 53);
            return model.renderId;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("ub.FA(").append(plane).append(')').toString());
        }
    }

    final boolean isReady(byte b) {
        try {
        	haCalls++;
            if(b != -34)
                return false;
            return false;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("ub.HA(").append(b).append(')').toString());
        }
    }

    final ClickZone createAnimation(RenderBase arg1, byte arg2) {
        try {
            if(arg2 >= -35)
                return null;
        	uaCalls++;
            return null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("ub.UA(").append(arg1 != null ? "{...}" : "null").append(',').append(arg2).append(')')
                    .toString());
        }
    }

    /**
     * Resets the shared direction and cost grids, runs a searcher, then walks back from the route
     * end. It returns the number of points written into clearMap (x) and route (z), 0 when already
     * at the end, or -1 when there is no usable route.
     */
    static final int findRoute(int viewDist, int targetX, int startY, int[] clearMap, int chunkX, boolean flag,
                               int chunkY, int aboveGround, int deltaLevel, ViewportState viewportState, int plane, int diameter, int[] route,
                               int defaultLevel, int maxLevel)
    {
        try {
            // Marks every cell as unvisited: no direction and a cost of 99999999.
            for(int x = 0; x < 128; x++) {
                for(int y = 0; y < 128; y++) {
                    PathBuffers.directions[x][y] = 0;
                    Entry.distances[x][y] = 99999999;
                }
            }
        	routeCalls++;
            boolean found;
            // defaultLevel 1 and 2 each use their own searcher. Any other value goes to
            // ObjectRenderer.findPath, which also receives defaultLevel.
            if(defaultLevel == 1) {
                found = SizeOneRoute.find(viewportState, diameter, viewDist, deltaLevel, targetX, chunkX, plane, chunkY, aboveGround, maxLevel, (byte)83);
            } else if(defaultLevel == 2) {
                found = SizeTwoRoute.find(aboveGround, deltaLevel, plane, targetX, chunkX, diameter, chunkY, viewDist, (byte)-118, viewportState, maxLevel);
            } else {
                found = ObjectRenderer.findPath(aboveGround, targetX, 0, maxLevel, diameter, plane, chunkX, viewDist, defaultLevel, viewportState, deltaLevel, chunkY);
            }
            // The 128x128 grid is centred on the start point (deltaLevel, aboveGround), and dx and
            // dz turn world coordinates into grid indices. Example: deltaLevel 3200 gives dx 3136,
            // so the start sits at local x 64.
            int dx = deltaLevel - 64;
            int dz = aboveGround - 64;
            // End point reported by the searcher. It is used as is when a route was found.
            int currentX = SoftwareRasterizer.routeEndX;
            int currentZ = SoftwareRasterizer.routeEndZ;
            if(!found) {
                if(!flag) {
                    return -1;
                }
                // no exact route: take the reachable tile nearest to the target area
                int bestDistance = Integer.MAX_VALUE;
                int bestCost = Integer.MAX_VALUE;
                // The fallback scans a 21x21 window around (targetX, chunkX), ten cells out on
                // each side.
                int radius = 10;
                for(int x = targetX - radius; x <= targetX + radius; x++) {
                    for(int z = chunkX - radius; z <= chunkX + radius; z++) {
                        int localX = x - dx;
                        int localZ = z - dz;
                        // Only cells inside the grid with a recorded cost below 100 count as
                        // reached.
                        if(localX >= 0 && localZ >= 0 && localX < 128 && localZ < 128 && Entry.distances[localX][localZ] < 100) {
                            // offsetX is how far x lies outside the span targetX..targetX+plane-1,
                            // and offsetZ is the same on z with maxLevel as the length. Example:
                            // targetX 50, plane 2 and x 55 give offsetX 4.
                            int offsetX = 0;
                            if(targetX > x) {
                                offsetX = targetX - x;
                            } else if(x > targetX + plane - 1) {
                                offsetX = x - (targetX + plane - 1);
                            }
                            int offsetZ = 0;
                            if(z < chunkX) {
                                offsetZ = chunkX - z;
                            } else if(chunkX + maxLevel - 1 < z) {
                                offsetZ = z - (chunkX + maxLevel - 1);
                            }
                            int distance = offsetX * offsetX + offsetZ * offsetZ;
                            // The smallest squared distance wins, and a tie goes to the cell with
                            // the lower cost.
                            if(distance < bestDistance || distance == bestDistance && bestCost > Entry.distances[localX][localZ]) {
                                bestCost = Entry.distances[localX][localZ];
                                currentZ = z;
                                bestDistance = distance;
                                currentX = x;
                            }
                        }
                    }
                }
                // No reached cell in the window, so no fallback route either.
                if(bestDistance == Integer.MAX_VALUE) {
                    return -1;
                }
            }
            if(deltaLevel == currentX && aboveGround == currentZ) {
                return 0;
            }
            // The end point is stored first. After that, a point is stored each time the direction
            // read from the grid changes.
            int length = 0;
            Downloader.queueX[length] = currentX;
            DefinitionReader.scratch[length++] = currentZ;
            int lastDirection;
            int direction = lastDirection = PathBuffers.directions[currentX - dx][currentZ - dz];
            while(deltaLevel != currentX || aboveGround != currentZ) {
                if(direction != lastDirection) {
                    lastDirection = direction;
                    Downloader.queueX[length] = currentX;
                    DefinitionReader.scratch[length++] = currentZ;
                }
                // Bit 2 steps x up and bit 8 steps x down; bit 1 steps z up and bit 4 steps z
                // down. Following these from the end leads back to the start.
                if((direction & 2) != 0) {
                    currentX++;
                } else if((direction & 8) != 0) {
                    currentX--;
                }
                if((direction & 1) != 0) {
                    currentZ++;
                } else if((direction & 4) != 0) {
                    currentZ--;
                }
                direction = PathBuffers.directions[currentX - dx][currentZ - dz];
            }
            // Points were stored end first, so reading them backwards writes them start-side
            // first. The start tile itself is never stored.
            int routeLength = 0;
            while(length-- > 0) {
                clearMap[routeLength] = Downloader.queueX[length];
                route[routeLength++] = DefinitionReader.scratch[length];
                // Output stops when clearMap is full. The points nearest the start are kept and
                // the far end is dropped.
                if(routeLength >= clearMap.length) {
                    break;
                }
            }
            return routeLength;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("ub.HB(").append(viewDist).append(',').append(targetX).append(',').append(startY).append(',')
                    .append(clearMap != null ? "{...}" : "null").append(',').append(chunkX).append(',').append(flag).append(',')
                    .append(chunkY).append(',').append(aboveGround).append(',').append(deltaLevel).append(',')
                    .append(viewportState != null ? "{...}" : "null").append(',').append(plane).append(',').append(diameter).append(',')
                    .append(route != null ? "{...}" : "null").append(',').append(defaultLevel).append(',').append(maxLevel).append(')')
                    .toString());
        }
    }

    /**
     * Moves the history head one tile in direction dir and pushes the result, storing modelTime as
     * the entry's mode.
     */
    final void stepPath(int dir, byte mode, int modelTime) {
        try {
        	ebCalls++;
            int posX = modelTimes[0];
            int posZ = modelFlags[0];
            // ~dir == -1 is true only for dir 0; each ~dir == -n below tests dir == n-1. The order
            // is 0 z+1, 1 x+1 z+1, 2 x+1, 3 x+1 z-1, 4 z-1, 5 x-1 z-1, 6 x-1, 7 x-1 z+1.
            if(~dir == -1)
                posZ++;
            if(dir == 1) {
                posZ++;
                posX++;
            }
            if(dir == 2)
                posX++;
            if(~dir == -4) {
                posZ--;
                posX++;
            }
            // Any mode other than -100 returns here, before the step is recorded.
            if(mode != -100)
                return;
            if(~dir == -5)
                posZ--;
            if(dir == 5) {
                posZ--;
                posX--;
            }
            if(~dir == -7)
                posX--;
            // mode + 100 is always 0 at this point, because only mode -100 gets past the check
            // above.
            if(animationId != -1 && CacheRegistry.sequences.get(animationId, mode + 100).replayMode == 1) {
                pathSlotIds = null;
                animationId = -1;
            }
            if(~dir == -8) {
                posZ++;
                posX--;
            }

            // Same waypoint clean-up as in updatePath.
            int length = waypoints.length;
            for(int index = 0; index < length; index++)
                if(waypoints[index].effectId != -1) {
                    ObjectDefinition objectdef = DefCache.effects.get(waypoints[index].effectId, 64);
                    if(objectdef.isSolid && objectdef.secondaryId != -1 && CacheRegistry.sequences.get(objectdef.secondaryId, 0).replayMode == 1)
                        waypoints[index].effectId = -1;
                }

            // Same tail-to-head shift as updatePath, capped at ten entries.
            if(modeCount < 9)
                modeCount++;
            for(int loopNode = modeCount; loopNode > 0; loopNode--) {
                modelTimes[loopNode] = modelTimes[loopNode - 1];
                modelFlags[loopNode] = modelFlags[loopNode - 1];
                modes[loopNode] = modes[loopNode - 1];
            }
            modelTimes[0] = posX;
            // modelTime is cut to a byte, so 300 is stored as 44.
            modes[0] = (byte)modelTime;
            modelFlags[0] = posZ;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("ub.EB(").append(dir).append(',').append(mode).append(',').append(modelTime).append(')')
                    .toString());
        }
    }

    /**
     * Returns the transformed definition's height when a transform exists and sets one. Otherwise
     * it uses the base height.
     */
    final int getTypeId(byte b) {
        try {
        	aCalls++;
        	if(b <= 58)
        		mode4 = 104;
            if (model.transforms != null) {
                NpcType loc_1 = model.transform(BitFlags2.mediaCache, -1);
                if (loc_1 != null && loc_1.height != -1) {
                    return loc_1.height;
                }
            }
            return model.height;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("ub.G(").append(b).append(')').toString());
        }
    }

    final void applyEffect(int x, SceneActor target, byte b, int y, int depth, RenderBase renderBase, boolean flag) {
        try {
            if (b != -103)
                findRoute(108, 1, 127, null, 15, false, 40, 42, -16, null, -33, -50, null, 65, 3);
            taCalls++;
            throw new IllegalStateException();
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("ub.TA(").append(x).append(',').append(target != null ? "{...}" : "null").append(',')
                    .append(b).append(',').append(y).append(',').append(depth).append(',')
                    .append(renderBase != null ? "{...}" : "null").append(',').append(flag).append(')').toString());
        }
    }

    final int getTileHeight(int i) {
        try {
            // getTypeId(-49) is called only for its effect of setting mode4 to 104; its result is
            // dropped.
            if (i < 108)
                getTypeId((byte) -49);
            tileHeightCalls++;
            // The tile height is taken in order from the transformed definition, then the base
            // definition, then Mobile's default. A -1 at either definition level means unset.
            if (model.transforms != null) {
                NpcType loc_1 = model.transform(BitFlags2.mediaCache, -1);
                if (loc_1 != null && loc_1.tileHeight != -1) {
                    return loc_1.tileHeight;
                }
            }
            if (model.tileHeight != -1) {
                return model.tileHeight;
            }
            return super.getTileHeight(125);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("ub.K(").append(i).append(')').toString());
        }
    }

    /**
     * Places the effects 20 units above heading. Once effectsAttached is set the models are not
     * rebuilt, and only the effect node is moved on to the current cycle.
     */
    final void attach(RenderBase arg1, byte arg2) {
        try {
        	qaCalls++;
            // With no definition, nothing is placed or built.
            if(model == null)
                return;

            // Models are rebuilt with flag 0 only when effects are not yet attached. A failed
            // build skips all placement.
            if(effectsAttached || attachModel(0, arg1, 1)) {
                Rasterizer r = arg1.getRasterizer();
                if(arg2 != 53)
                    anchorOffset = -18;
                r.setRotation(yaw.value((byte)100));
                r.fillRect(tileX, heading - 20, priority);
                // updateEffects receives effectsAttached, so it can tell a first attach from a
                // later one.
                updateEffects(-1, r, effectsAttached, models, arg1);
                models[0] = models[1] = models[2] = null;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("ub.QA(").append(arg1 != null ? "{...}" : "null").append(',').append(arg2).append(')')
                    .toString());
        }
    }

    /**
     * Builds models[0] for this frame. Returns false and leaves heightOverride and stretchMatrix
     * untouched when no model can be built. meshA keeps the flags as passed in for renderParts,
     * before the bits below are added.
     */
    private final boolean attachModel(int arg0, RenderBase arg1, int arg2) {
        try {
        	pathCalls++;
            // ModelData3 from getRenderDef supplies the shift and offset values used below.
            int meshA = arg0;
            ModelData3 e = getRenderDef(-1);
            AnimationSequence moveSequence;
            // ~animationId != 0 means animationId != -1. The move sequence is also skipped while
            // labelX is non-zero.
            if(~animationId != 0 && labelX == 0) {
            	moveSequence = CacheRegistry.sequences.get(animationId, 0);
            } else {
                moveSequence = null;
            }
            AnimationSequence targetSequence;
            // A target sequence is used only when targetSlot is set, and only if the npc is not
            // moving or has no move sequence.
            if(targetSlot != -1 && (!wasMoving || moveSequence == null)) {
            	targetSequence = CacheRegistry.sequences.get(targetSlot, 0);
            } else {
                targetSequence = null;
            }
            int meshB = e.shiftX;
            int meshC = e.shiftY;
            // Any non-zero shift, heightOffset or maxSize in the render def adds the low three
            // flag bits (7). ~x != -1 is the same test as x != 0.
            if(meshB != 0 || ~meshC != -1 || ~e.heightOffset != -1 || ~e.maxSize != -1)
                arg0 |= 7;
            // The 0x80000 bit is set only while TickCounters.cycle is in [animStart, animEnd) and
            // routeFlag is non-zero.
            boolean animated = tintAmount != 0 && TickCounters.cycle >= tintStart && tintEnd > TickCounters.cycle;
            if(animated)
                arg0 |= 0x80000;
            int supplier1 = yaw.value((byte)-47);
            // models[0] is assigned before the null check, so a failed build also leaves slot 0
            // empty.
            Model created = models[0] = model.getModel(RenderDefs.loader, animationFrame, animationFrameTicks, pendingCount, waitTicks, arg1, targetSequence, arg0, listener, partYaws, lastSlot, BitFlags2.mediaCache, slots, animationNextFrame,
            		256, supplier1, CacheRegistry.sequences, moveSequence);
            if(arg2 != 1)
                label3 = null;
            if(created == null)
                return false;
            heightOverride = created.getRotation();
            stretchMatrix = created.getDepth();

            applyLean(created, 0);
            // With both shifts zero, the model is aligned to a square footprint of getSize << 9
            // units. Size 1 gives 512.
            boolean defaultFacing = ~meshB == -1 && ~meshC == -1;
            if(defaultFacing) {
                alignToGround(0, getSize(-12840) << 9, supplier1, false, 0, getSize(-12840) << 9);
            }
            // A non-zero reentryFlag also runs the shifted alignment and the pitch, roll and
            // offset steps for default-facing models.
            if(!defaultFacing || client.reentryFlag != 0) {
                alignToGround(e.heightOffset, meshC, supplier1, false, e.maxSize, meshB);
                if(groundPitch != 0)
                    models[0].rotateX(groundPitch);
                if(~groundRoll != -1)
                    models[0].rotateZ(groundRoll);
                if(~groundOffset != -1)
                    models[0].translate(0, groundOffset, 0);
            }
            // Only the low byte of tintAmount is used. Example: 0x1FF recolours with strength 255.
            if(animated)
                created.recolor(tintHue, tintSaturation, tintLightness, tintAmount & 0xff);
            // buildModels gets the flags as first passed in (meshA), not the ones with bits 7 or
            // 0x80000 added.
            this.buildModels(meshA, supplier1, e, meshC, 121, meshB, arg1);
            return true;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("ub.CB(").append(arg0).append(',').append(arg1 != null ? "{...}" : "null").append(',')
                    .append(arg2).append(')').toString());
        }
    }

    public RenderState3() {

        // Fields not set here keep the Java defaults, for example a null model and version 0.
        anchorOffset = -1;
        state = 1;
        mode4 = 1;
        lastIndex = -1;
    }

    public static void clearCache(boolean fullPurge) {
        try {
        	// The static pendingEntry is dropped either way; canPlace also clears it when arg3 is
        	// not 6238.
        	pendingEntry = null;
            if(fullPurge) {
            	pendingEntry = null;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("ub.DB(").append(fullPurge).append(')').toString());
        }
    }

    final void setModel(byte b, NpcType model) {
        try {
            setModelCalls++;
            // A null definition is stored as given. label3 and version keep their earlier values.
            this.model = model;
            if (this.model != null) {
                label3 = this.model.name;
                version = this.model.version;
            }
            // The update call's result is dropped.
            if (b > -49)
                update((byte)28);
            if (effectNode == null)
                return;
            effectNode.requestRefresh();
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("ub.IB(").append(b).append(',').append(model != null ? "{...}" : "null").append(')')
                    .toString());
        }
    }

    final PlayerRenderer createRenderable(RenderBase renderBase, byte b) {
        try {
        	renderCalls++;
            // Models are built with flag 2048 (0x800). A missing definition or a failed build
            // gives null.
            if (model == null || !attachModel(2048, renderBase, 1)) {
               return null;
            }
            Rasterizer s = renderBase.getRasterizer();
            int supplier = yaw.value((byte)-72);
            s.setRotation(supplier);
            // The world position is shifted by SceneObject4.sceneCount to get the tile indices on
            // this plane.
            SceneTile sceneTile = SceneTiles.tiles[plane][tileX >> SceneObject4.sceneCount][priority >> SceneObject4.sceneCount];

            // stepCount eases 10% per call: toward 0 with no occupant, otherwise toward the
            // occupant's height. Example: stepCount 50 gives 45 alone, or 47 over an occupant of
            // height 20.
            if(sceneTile == null || sceneTile.occupant == null) {
                stepCount -= stepCount / 10.0F;
                if(client.reentryFlag != 0) {
                    int c = -sceneTile.occupant.height + stepCount;
                    stepCount -= c / 10.0F;
                }
            } else {
    	        int c = -sceneTile.occupant.height + stepCount;
            	stepCount -= c / 10.0F;
            }

            // The shadow is placed 20 units above heading, less stepCount.
            s.fillRect(tileX, -20 + heading - stepCount, priority);
            ModelData3 e = getRenderDef(-1);
            // The transformed definition decides whether a shadow is drawn, but the shadow's size,
            // radii and colours come from the base definition.
            NpcType model = this.model.transforms == null ? this.model : this.model.transform(BitFlags2.mediaCache, -1);

            visible = false;
            // Shadows need the shadowMode preference at 1, a shadowed definition and a visible
            // render def.
            boolean shouldAffectTerrain = Preferences.current.shadowMode.getValue(43) == 1;
            PlayerRenderer renderer = null;

            if(shouldAffectTerrain && model.shadowed && e.visible) {
            	AnimationSequence tileRegion;
            	if(animationId != -1 && ~labelX == -1)
            		tileRegion = CacheRegistry.sequences.get(animationId, 0);
            	else
            		tileRegion = null;

            	AnimationSequence movTarget;
            	if(targetSlot != -1 && (!wasMoving || tileRegion == null))
            		movTarget = CacheRegistry.sequences.get(targetSlot, 0);
            	else
            		movTarget = null;

                Model shadowModel = SceneHelper.buildCachedModel(supplier, renderBase, movTarget == null ? tileRegion : movTarget, this.model.size, this.model.shadowInner & 0xFF, this.model.shadowOuter & 0xFF, 127, groundRoll,
                								 groundOffset, models[0], this.model.shadowColorA & 0xFFFF, groundPitch, movTarget == null ? animationFrame : pendingCount, this.model.shadowColorB & 0xFFFF);

                if(shadowModel != null) {
                    // The renderer gets one slot more than models.length. The shadow goes in the
                    // last slot, index models.length.
                    renderer = ResourceSlot.acquire(1 + models.length, (byte)-125, this.isVisible(121));
                    visible = true;
                    // Depth writes are off while the shadow is attached, so the shadow does not
                    // hide the models drawn after it.
                    renderBase.setDepthWrite(false);

                    if(!GlBuffer.pending) {
                    	shadowModel.attachModelAt(s, renderer.entities[models.length], 0);
                    	if(client.reentryFlag != 0)
                    		shadowModel.attachModelWith(s, renderer.entities[models.length], FrameState.frameIndex, 0);
                    } else
                    	shadowModel.attachModelWith(s, renderer.entities[models.length], FrameState.frameIndex, 0);

                    renderBase.setDepthWrite(true);
                }
            }

            s.setRotation(supplier);
            // The models themselves sit 5 units above heading, less stepCount, which is 15 units
            // higher than the shadow.
            s.fillRect(tileX, -5 + (heading + -stepCount), priority);
            if(renderer == null) {
                // Without a shadow, the renderer has exactly one slot per model.
                renderer = ResourceSlot.acquire(models.length, (byte)91, isVisible(b - 34));
            }
            updateEffects(-1, s, false, models, renderBase);

            if(GlBuffer.pending) {
            	for(int pass = 0; pass < models.length; pass++) {
            		if(models[pass] != null)
            			models[pass].attachModelWith(s, renderer.entities[pass], FrameState.frameIndex, 0);
                }
            } else {
    	        for(int pass = 0; pass < models.length; pass++) {
    	            if(models[pass] != null) {
    	            	models[pass].attachModelAt(s, renderer.entities[pass], 0);
    	            }
    	        }
            }

            if(effectNode != null) {
                Model2 dummy = effectNode.getRoot();
                if(!GlBuffer.pending) {
                	renderBase.drawParticles(dummy);
                	if(client.reentryFlag != 0)
                		renderBase.drawParticles(dummy, FrameState.frameIndex);
                } else {
                	renderBase.drawParticles(dummy, FrameState.frameIndex);
                }
            }
            if(b != 115)
            	attach(null, (byte)-64);
            // visible ends true if a shadow was attached or any model reports isReady.
            for(int k = 0; k < models.length; k++)
                if(models[k] != null)
                    visible |= models[k].isReady();

            lastUpdateCycle = TransformFlags.profileIndex;
            // Slots are cleared after drawing so the next frame rebuilds them through attachModel.
            models[0] = models[1] = models[2] = null;
            return renderer;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("ub.JA(").append(renderBase != null ? "{...}" : "null").append(',').append(b).append(')')
                    .toString());
        }
    }

    /**
     * Call counters, each incremented at the start of the method it is named for.
     */
    static int aCalls, tileHeightCalls, hCalls, eCalls, haCalls = 0, vaCalls, uaCalls, updateCalls, planeCalls, pathCalls, setModelCalls, levelCalls, qaCalls, ebCalls, taCalls;
    static int routeCalls, renderCalls;
    static int visibleCalls;

    /**
     * Shared across instances; cleared by canPlace when arg3 is not 6238 and by clearCache.
     */
    static CacheEntry pendingEntry;

}
