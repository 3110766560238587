/**
 * Abstract base for scene entities: subclasses supply rendering, state and placement hooks, and
 * static helpers take objects out of the scene. removeSceneObject either drops one occluder from
 * ShaderLoader.models, shifting later slots down, or zeroes a height on one tile and rebuilds
 * faces through PlaneFaceBuilder. clearAll and removeMatching walk SceneLoader.stateHolder, and
 * clearAll can also walk ActorPool.entries and CacheHolder.cache; each object's sources go back to
 * OverlayTileSet.cachedBuffer before the object is unlinked. collectTargets unpacks ids kept in
 * DelayTimer.cacheTable into a caller's array. When client.reentryFlag is nonzero, every loop here
 * takes its first pass without testing its condition.
 */
abstract class SceneActor extends WorkItem
{

    abstract PlayerRenderer createRenderable(RenderBase renderbase, byte value);

    /**
     * Returns 0 on every call. A value of 105 or less also sets blocked, and each call adds one to
     * drawCount.
     */
    int update(byte value)
    {
        try
        {
            if(value <= 105)
            {
                blocked = true;
            }
            drawCount++;
            return 0;
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer()).append("fq.FB(").append(value).append(')').toString());
        }
    }

    abstract boolean isAttackable(int i);

    abstract boolean canMove(int i);

    abstract boolean canPlace(int i, RenderBase renderbase, int j, int k);

    public SceneActor()
    {
        active = false;
    }

    abstract boolean isBlocked(int i);

    /**
     * Ids 8 and 16 remove one occluder from ShaderLoader.models. Any other id clears a field on the
     * tile at [x][y][skill] and then rebuilds faces.
     */
    static final void removeSceneObject(int id, int x, int y, byte plane, int skill)
    {
        int flow = client.reentryFlag;
        try
        {
            updateCount++;
            // A plane of -120 or above records 84 in pendingAction; plane has no other effect in
            // this method.
            if(plane >= -120)
            {
                pendingAction = 84;
            }
            // Since ~n equals -n - 1, the first test holds only for id 8 and the second only for
            // id 16.
            if(~id == -9 || ~id == -17)
            {
                boolean firstSlot = flow != 0;
                // Only the first Model2.count slots are scanned. The first match is removed and
                // the method returns, so a later duplicate stays.
                for(int slot = 0; firstSlot || slot < Model2.count; slot++)
                {
                    firstSlot = false;
                    Occluder actor = ShaderLoader.models[slot];
                    // && binds tighter than ||, so an entry also matches on maxTileX and minTileZ
                    // alone, whatever its type.
                    if(~actor.type == ~id && ~actor.minTileX == ~y && ~skill == ~actor.minTileZ || y == actor.maxTileX && actor.minTileZ == skill)
                    {
                        if(Model2.count != slot)
                        {
                            // The copy length -slot - (1 - length) equals length - 1 - slot, so
                            // slots move down up to the array's end, not just up to Model2.count.
                            // With 10 slots and a match at 3, slots 4..9 move to 3..8.
                            ArrayUtil.copyObjects(ShaderLoader.models, slot + 1, ShaderLoader.models, slot, -slot - (1 - ShaderLoader.models.length));
                        }
                        Model2.count--;
                        return;
                    }
                }

            } else
            {
                // A null tile skips the height change, but faces are still rebuilt below.
                SceneTile tile = SceneTiles.tiles[x][y][skill];
                if(tile != null)
                {
                    // Id 1 clears the occluder along z and id 2 the one along x; other ids change
                    // nothing on the tile.
                    if(~id == -2)
                    {
                        tile.heightZ = 0;
                    } else
                    if(~id == -3)
                    {
                        tile.heightX = 0;
                        if(flow != 0)
                        {
                            tile.heightZ = 0;
                        }
                    }
                }
                PlaneFaceBuilder.buildFaces(8390);
            }
            return;
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer()).append("fq.PB(").append(id).append(',').append(x).append(',').append(y).append(',').append(plane).append(',').append(skill).append(')').toString());
        }
    }

    abstract ClickZone createAnimation(RenderBase renderbase, byte value);

    static final void clearAll(int list, boolean flag)
    {
        int flow = client.reentryFlag;
        try
        {
            sweepCount++;
            boolean firstObject = flow != 0;
            // Each source goes back to OverlayTileSet.cachedBuffer before its reference is nulled.
            // This way a source is released once and is not still held when the object is
            // unlinked.
            for(SceneObject3 object = (SceneObject3) SceneLoader.stateHolder.popLast((byte) -86); firstObject || object != null; object = (SceneObject3) SceneLoader.stateHolder.advanceCursor(list - 72))
            {
                firstObject = false;
                if(object.activeSource != null)
                {
                    OverlayTileSet.cachedBuffer.release(object.activeSource);
                    object.activeSource = null;
                }
                if(object.queuedSource != null)
                {
                    OverlayTileSet.cachedBuffer.release(object.queuedSource);
                    object.queuedSource = null;
                }
                object.unlink((byte) 56);
            }

            // A list of -1 leaves pendingAction as it is. list also feeds the cursor calls as list
            // - 72 and list - 41.
            if(list != -1)
            {
                pendingAction = -26;
            }
            // With flag true, ActorPool.entries and CacheHolder.cache are also emptied. Their
            // objects release only activeSource; queuedSource is not touched.
            if(flag)
            {
                boolean firstActor = flow != 0;
                for(SceneObject3 actorObject = (SceneObject3) ActorPool.entries.popLast((byte) -86); firstActor || actorObject != null; actorObject = (SceneObject3) ActorPool.entries.advanceCursor(list - 41))
                {
                    firstActor = false;
                    if(actorObject.activeSource != null)
                    {
                        OverlayTileSet.cachedBuffer.release(actorObject.activeSource);
                        actorObject.activeSource = null;
                    }
                    actorObject.unlink((byte) 54);
                }

                boolean firstCached = flow != 0;
                for(SceneObject3 cachedObject = (SceneObject3) CacheHolder.cache.firstNode((byte) -110); firstCached || cachedObject != null; cachedObject = (SceneObject3) CacheHolder.cache.pollNext(true))
                {
                    firstCached = false;
                    if(cachedObject.activeSource != null)
                    {
                        OverlayTileSet.cachedBuffer.release(cachedObject.activeSource);
                        cachedObject.activeSource = null;
                    }
                    cachedObject.unlink((byte) 81);
                }

            }
            return;
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer()).append("fq.RB(").append(list).append(',').append(flag).append(')').toString());
        }
    }

    abstract void applyEffect(int i, SceneActor sceneactor, byte value, int j, int k, RenderBase renderbase, boolean flag);

    abstract boolean isSelectable(RenderBase renderbase, boolean flag);

    static final void removeMatching(int mode, int opcode, int canDraw, int priority, ModelDefinition model)
    {
        int flow = client.reentryFlag;
        try
        {
            tickCount++;
            // Any opcode but 17617 returns at once, after only counting the call in tickCount.
            if(opcode != 17617)
            {
                return;
            }
            boolean firstObject = flow != 0;
            for(SceneObject3 object = (SceneObject3) SceneLoader.stateHolder.popLast((byte) -86); firstObject || object != null; object = (SceneObject3) SceneLoader.stateHolder.advanceCursor(-107))
            {
                firstObject = false;
                // An int shift uses only the low five bits of its count, and both -248839671 and
                // -203216823 reduce to 9. So minX must equal priority * 512 and minY must equal
                // mode * 512; priority 3 needs minX 1536. tag must equal canDraw and the two model
                // ids must match.
                if(~object.tag == ~canDraw && object.minX == priority << -248839671 && ~object.minY == ~(mode << -203216823) && ~model.id == ~object.model.id)
                {
                    if(object.activeSource != null)
                    {
                        OverlayTileSet.cachedBuffer.release(object.activeSource);
                        object.activeSource = null;
                    }
                    if(object.queuedSource != null)
                    {
                        OverlayTileSet.cachedBuffer.release(object.queuedSource);
                        object.queuedSource = null;
                    }
                    object.unlink((byte) 118);
                    // Only the first matching object is removed.
                    return;
                }
            }

            return;
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer()).append("fq.QB(").append(mode).append(',').append(opcode).append(',').append(canDraw).append(',').append(priority).append(',').append(model != null ? "{...}" : "null").append(')').toString());
        }
    }

    abstract int pollState(boolean flag);

    abstract int getCategory(byte value);

    abstract void applyDelta(int i);

    abstract boolean isReady(byte value);

    final int collectTargets(int id, byte lifecycle, Camera2[] targets, int slotCount)
    {
        int flow = client.reentryFlag;
        try
        {
            // A lifecycle above -57 also sets the shared mode to 119.
            if(lifecycle > -57)
            {
                mode = 119;
            }
            spawnCount++;
            // The entry is picked by this actor's own plane field, then slotCount, then id.
            long targetList = DelayTimer.cacheTable[plane][slotCount][id];
            long shift = 0L;
            int targetCount = 0;
            // up to four 16-bit target ids are packed into the long
            boolean firstShift = flow != 0;
            for(; firstShift || ~shift >= -49L; shift += 16L)
            {
                firstShift = false;
                int targetId = (int) (targetList >> (int) shift & 65535L);
                // Masking to 16 bits means targetId is never negative, so a zero field ends the
                // list. Ids start at 1, hence targetId - 1. For 0x00070002, shift 0 gives 2 (pool
                // slot 1), shift 16 gives 7 (slot 6), and shift 32 gives 0, which stops with a
                // count of 2.
                if(targetId <= 0 && flow == 0)
                {
                    break;
                }
                targets[targetCount++] = Framebuffer.attachmentPool[targetId - 1].effect;
            }

            boolean firstClear = flow != 0;
            // ~cursor > -5 means cursor < 4. Slots from targetCount through 3 are set to null, so
            // targets needs at least four entries and keeps nothing from an earlier call.
            for(int cursor = targetCount; firstClear || ~cursor > -5; cursor++)
            {
                firstClear = false;
                targets[cursor] = null;
            }

            return targetCount;
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer()).append("fq.SB(").append(id).append(',').append(lifecycle).append(',').append(targets != null ? "{...}" : "null").append(',').append(slotCount).append(')').toString());
        }
    }

    abstract int resolveTargets(byte value, Camera2[] cameras);

    abstract void attach(RenderBase renderbase, byte value);

    int priority;
    int heading;
    int speed;
    static int spawnCount;
    byte kind;
    static int drawCount;
    int tileX;
    SceneActor parent;
    static int tickCount;
    int tileY;
    static int sweepCount;
    static int pendingAction = -1;
    static int mode = 0;
    static int updateCount;
    boolean active;
    byte plane;
    int level;
}
