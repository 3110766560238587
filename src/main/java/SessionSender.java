/**
 * Sends render state to the owner context for an optional cubemap stage and picks slots for
 * mobiles. configure sets up the cubemap stage when a cubemap exists and is enabled, and it sets
 * pendingFlag. update, given 23363, undoes that setup once while pendingFlag is set, and otherwise
 * only resets the operand. setBounds also sets pendingFlag when changed is nonzero, and draw binds
 * a target with a stage value. The static chooseSprite sets mobile.targetSlot from its render
 * definition by comparing angles and the turn direction. queueMessage enqueues a value for a slot
 * once its section loads, and the static counters count calls.
 */
final class SessionSender extends BaseRenderer2
{
    private boolean pendingFlag;
    static int overheadIconGroupId;
    static int queueCalls;
    static int flagCalls;
    static int updateCalls;
    static int refreshCalls;
    static ArchiveCache2 sharedSource2;
    static int selectCalls;
    static int mirrorCalls;
    static int sizeCalls;
    static int applyCalls;
    
    /**
     * Any guard other than 23363 makes this do nothing. The teardown runs only while pendingFlag
     * is set and then clears it, so a second call just resets the operand and combine modes.
     */
    final void update(final int guard) {
        try {
            if (guard == 23363) {
                ++SessionSender.updateCalls;
                if (this.pendingFlag) {
                    this.owner.setActiveUnit(66, 1);
                    this.owner.applyState(-107, StateCache.cache);
                    this.owner.setCombineModes(22228, ArchiveSource2.active, ArchiveSource2.active);
                    this.owner.setSource(122, 2, MidiPlayer.sharedTable);
                    this.owner.setOperand((byte)18, ResourceIndex.keyMap, 0);
                    this.owner.resetStage((byte)86);
                    // guard - 23363 is 0 here, and binding null releases the target set earlier.
                    this.owner.bindTarget(guard - 23363, (RenderTarget) null);
                    this.owner.setActiveUnit(guard ^ 0x5b6b, 0);
                    this.pendingFlag = false;
                    if (client.reentryFlag != 0) {
                        this.owner.setOperand((byte)18, ResourceIndex.keyMap, 0);
                    }
                }
                else {
                    this.owner.setOperand((byte)18, ResourceIndex.keyMap, 0);
                }
                this.owner.setCombineModes(22228, ArchiveSource2.active, ArchiveSource2.active);
            }
        }
        catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "vb.A(" + guard + ')');
        }
    }
    
    /**
     * Sets mobile.targetSlot from fields of the mobile's render definition. Any field equal to -1
     * counts as absent, and the next choice in line is used instead. animBase picks a group of
     * fields (2, 0, or other), and -1 selects the idle path at the bottom.
     */
    static final void chooseSprite(final boolean forceMode, final int offset, final int turnDelta, final Mobile mobile, final int animBase) {
        try {
            ++SessionSender.applyCalls;
            final ModelData3 definition = mobile.getRenderDef(-1);
            if (forceMode) {
                SessionSender.overheadIconGroupId = 4;
            }
            // angle between facing and movement direction
            final int angleDiff = mobile.facingYaw - mobile.yaw.position & 0x3FFF;
            if (animBase != -1) {
                // With a target and facing within 2048 units of aligned, the slot follows the
                // direction to the target rather than the turn.
                if (mobile.targetIndex != -1 && (angleDiff >= 10240 || angleDiff <= 2048)) {
                    // Bands: (2048, 6144], [10240, 14336) and (6144, 10240) each choose their own
                    // field, and the remaining band near zero uses the group default. For example,
                    // a table angle of 4096 with yaw 0 gives 4096, which falls in the first band.
                    final int targetAngle = 0x3FFF & -mobile.yaw.position + DirectionTable.angles[offset];
                    mobile.wasMoving = false;
                    if (animBase == 2 && definition.skipFrames != -1) {
                        if (targetAngle > 2048 && targetAngle <= 6144 && definition.modelTag != -1) {
                            mobile.targetSlot = definition.modelTag;
                            return;
                        }
                        if (targetAngle >= 10240 && targetAngle < 14336 && definition.widthFactor != -1) {
                            mobile.targetSlot = definition.widthFactor;
                            return;
                        }
                        if (targetAngle > 6144 && targetAngle < 10240 && definition.labelId != -1) {
                            mobile.targetSlot = definition.labelId;
                            return;
                        }
                        mobile.targetSlot = definition.skipFrames;
                        return;
                    }
                    else if (animBase == 0 && definition.animFrame != -1) {
                        if (targetAngle > 2048 && targetAngle <= 6144 && definition.emitTime != -1) {
                            mobile.targetSlot = definition.emitTime;
                            return;
                        }
                        if (targetAngle >= 10240 && targetAngle < 14336 && definition.idleFrame != -1) {
                            mobile.targetSlot = definition.idleFrame;
                            return;
                        }
                        if (targetAngle > 6144 && targetAngle < 10240 && definition.rotation != -1) {
                            mobile.targetSlot = definition.rotation;
                            return;
                        }
                        mobile.targetSlot = definition.animFrame;
                        return;
                    }
                    else {
                        if (targetAngle > 2048 && targetAngle <= 6144 && definition.startFrame != -1) {
                            mobile.targetSlot = definition.startFrame;
                            return;
                        }
                        if (targetAngle >= 10240 && targetAngle < 14336 && definition.priorityBase != -1) {
                            mobile.targetSlot = definition.priorityBase;
                            return;
                        }
                        if (targetAngle > 6144 && targetAngle < 10240 && definition.lightness != -1) {
                            mobile.targetSlot = definition.lightness;
                            return;
                        }
                        mobile.targetSlot = definition.rawPriority;
                        return;
                    }
                }
                // Facing fully aligned with at most 25 turn ticks counts as standing still, so the
                // group's base field is used.
                if (angleDiff == 0 && mobile.turnTicks <= 25) {
                    if (animBase != 2 || definition.skipFrames == -1) {
                        if (animBase == 0 && definition.animFrame != -1) {
                            mobile.targetSlot = definition.animFrame;
                            if (client.reentryFlag == 0) {
                                mobile.wasMoving = false;
                                return;
                            }
                        }
                        mobile.targetSlot = definition.rawPriority;
                        if (client.reentryFlag != 0) {
                            mobile.targetSlot = definition.skipFrames;
                        }
                    }
                    else {
                        mobile.targetSlot = definition.skipFrames;
                    }
                    mobile.wasMoving = false;
                    return;
                }
                // Still turning: a negative turnDelta and a positive one each select their own
                // field, and zero falls back to the group default.
                mobile.wasMoving = false;
                if (animBase == 2 && definition.skipFrames != -1) {
                    if (turnDelta < 0 && definition.loopCount != -1) {
                        mobile.targetSlot = definition.loopCount;
                        return;
                    }
                    if (turnDelta > 0 && definition.colorIndex != -1) {
                        mobile.targetSlot = definition.colorIndex;
                        return;
                    }
                    mobile.targetSlot = definition.skipFrames;
                    return;
                }
                else if (animBase == 0 && definition.animFrame != -1) {
                    if (turnDelta < 0 && definition.opacity != -1) {
                        mobile.targetSlot = definition.opacity;
                        return;
                    }
                    if (turnDelta > 0 && definition.sizeFactor != -1) {
                        mobile.targetSlot = definition.sizeFactor;
                        return;
                    }
                    mobile.targetSlot = definition.animFrame;
                    return;
                }
                else {
                    if (turnDelta < 0 && definition.textureId != -1) {
                        mobile.targetSlot = definition.textureId;
                        return;
                    }
                    if (turnDelta > 0 && definition.underlayId != -1) {
                        mobile.targetSlot = definition.underlayId;
                        return;
                    }
                    mobile.targetSlot = definition.rawPriority;
                    return;
                }
            }
            else {
                // While idle, the current slot is kept if wasMoving is set and the definition
                // accepts it. Otherwise a random pick is made, and wasMoving records whether that
                // pick found a slot.
                if (angleDiff == 0 && mobile.turnTicks <= 25) {
                    if (!mobile.wasMoving || !definition.matches(119, mobile.targetSlot)) {
                        mobile.targetSlot = definition.pickRandom(89);
                        mobile.wasMoving = (mobile.targetSlot != -1);
                    }
                    return;
                }
                if (turnDelta < 0 && definition.seedX != -1) {
                    mobile.targetSlot = definition.seedX;
                    mobile.wasMoving = false;
                    if (client.reentryFlag == 0) {
                        mobile.wasMoving = false;
                        return;
                    }
                }
                if (turnDelta <= 0 || definition.startFrame == -1) {
                    mobile.targetSlot = definition.rawPriority;
                    if (client.reentryFlag != 0) {
                        mobile.targetSlot = definition.startFrame;
                    }
                }
                else {
                    mobile.targetSlot = definition.startFrame;
                }
                mobile.wasMoving = false;
                return;
            }
        }
        catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "vb.F(" + forceMode + ',' + offset + ',' + turnDelta + ',' + ((mobile != null) ? "{...}" : "null") + ',' + animBase + ')');
        }
    }
    
    /**
     * Always returns true; a guard below 16 also calls update first.
     */
    final boolean isVisible(final byte guard) {
        try {
            ++SessionSender.refreshCalls;
            if (guard < 16) {
                this.update(70);
            }
            return true;
        }
        catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "vb.I(" + guard + ')');
        }
    }
    
    /**
     * With no cubemap or enabled false, only the operand is reset, unless client.reentryFlag is
     * nonzero, in which case the full setup below runs anyway.
     */
    final void configure(final int guard, final boolean enabled) {
        try {
            ++SessionSender.selectCalls;
            final Cubemap cubemap = this.owner.getCubemap(0);
            setup: {
                if (cubemap == null || !enabled) {
                    this.owner.setOperand((byte)18, BufferRef.primary, 0);
                    if (client.reentryFlag == 0) {
                        break setup;
                    }
                }
                this.owner.setActiveUnit(86, 1);
                this.owner.bindCubemap(0, cubemap);
                this.owner.applyState(-67, StatePresets.identity);
                this.owner.setActiveUnit(35, 1);
                this.owner.setCombineModes(22228, ModelBuffers.sharedCache, LocLoader.spareBuffer);
                this.owner.configureStage(2, false, BufferRef.previousSource, true, 0);
                this.owner.setOperand((byte)18, BufferRef.primary, 0);
                // Copies the current state of unit 0 into stage 3's state; this must happen after
                // the operand is set on that unit.
                this.owner.getStageState(3).copyFrom((byte)-91, this.owner.getCurrentState(0));
                this.owner.applyPreset((byte)70, PresetSets.defaultSet);
                this.owner.setActiveUnit(50, 0);
                this.pendingFlag = true;
            }
            // pendingFlag set by the setup lasts only when guard is -126 or less; any larger guard
            // clears it again.
            if (guard <= -126) {
                return;
            }
            this.pendingFlag = false;
        }
        catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "vb.G(" + guard + ',' + enabled + ')');
        }
    }
    
    /**
     * Enqueues only when the section for slot loads and guard is -13540. The third argument then
     * works out to -123.
     */
    static final void queueMessage(final int guard, final int slot, final int value) {
        try {
            ++SessionSender.queueCalls;
            if (!EntityModel.loadSection(123, slot)) {
                return;
            }
            if (guard != -13540) {
                return;
            }
            MessageQueue.enqueue(value, NodeCache.slots[slot], guard + 13417);
        }
        catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "vb.H(" + guard + ',' + slot + ',' + value + ')');
        }
    }
    
    /**
     * Clears the shared archive only for guard values of -50 or below.
     */
    public static void clearSharedSource(final byte guard) {
        try {
            if (guard > -50) {
                return;
            }
            SessionSender.sharedSource2 = null;
        }
        catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "vb.D(" + guard + ')');
        }
    }
    
    SessionSender(final RenderContext renderContext) {
        super(renderContext);
        this.pendingFlag = false;
    }
    
    final void draw(final boolean enabled, final RenderTarget renderTarget, final int index) {
        try {
            if (!enabled) {
                return;
            }
            ++SessionSender.mirrorCalls;
            // index ^ index is always 0, so the target always goes to binding 0.
            this.owner.bindTarget(index ^ index, renderTarget);
            this.owner.setStageValue(0, index);
        }
        catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "vb.C(" + enabled + ',' + ((renderTarget != null) ? "{...}" : "null") + ',' + index + ')');
        }
    }
    
    final void configureFlags(final boolean skipRefresh, final boolean flag) {
        try {
            // The combine modes are set even when skipRefresh returns early.
            this.owner.setCombineModes(22228, ModelBuffers.sharedCache, ArchiveSource2.active);
            ++SessionSender.flagCalls;
            if (skipRefresh) {
                return;
            }
            this.isVisible((byte)-102);
        }
        catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "vb.E(" + skipRefresh + ',' + flag + ')');
        }
    }
    
    /**
     * A nonzero changed marks state as pending, so the next update(23363) runs the full teardown.
     */
    final void setBounds(final int guard, final int changed, final int extra) {
        try {
            if (changed != 0) {
                this.pendingFlag = true;
            }
            ++SessionSender.sizeCalls;
        }
        catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "vb.B(" + guard + ',' + changed + ',' + extra + ')');
        }
    }
}
