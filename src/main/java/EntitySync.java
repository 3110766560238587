/*
 * Holds two inclusive rectangles for a Node2 owner, plus static helpers for entity updates.
 * isInRange tests a point against either rectangle. decodeSyncBlock reads a 2-bit mode from a
 * BitStreamReader and either spawns a SceneEntity into Deque.entries from the cached record in
 * Renderer.tileCache, or rewrites that record's packed tile, laid out as plane << 28, tileX << 14
 * and tileY in the low 8 bits. updateFacing turns a Mobile toward its target before advancing its
 * movement. queueActionEvent posts an ActionEvent once the platform event queue is empty or 50
 * rounds have passed.
 */
import java.awt.event.ActionEvent;

final class EntitySync extends Node {

    int maxY;
    Node2 node;
    int maxX2 = Integer.MIN_VALUE;
    static int boundsCount;
    int minX2 = Integer.MAX_VALUE;
    int minX = Integer.MAX_VALUE;
    static int updateCount;
    static int postCount;
    static int facingCount;
    static int decodeCount;
    int minY2;

    final boolean isInRange(int i, int x, int y) {
        try {
            boundsCount++;
            // Any i other than 2 accepts every point; with 2 the point must lie inside one of the
            // two rectangles, edges included.
            if (i != 2) {
                return true;
            }
            if (minX <= x && maxX >= x && minY <= y && maxY >= y)
                return true;
            if (minX2 <= x && maxX2 >= x && minY2 <= y && maxY2 >= y)
                return true;
            return false;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "ae.B(" + i + ',' + x + ',' + y + ')');
        }
    }

    // Waits while the event queue still holds events (at most 50 rounds), then posts the action event.
    static final void queueActionEvent(int code, Object target, Platform buffer) {
        int reentry = client.reentryFlag;
        try {
            postCount++;
            if (buffer.eventQueue == null)
                return;
            int count = 0;
            int looping;
            if (reentry != 0)
                looping = 0;
            else
                looping = 1;
            while (true) {
                if (looping != 0) {
                    // ~count <= -51 means count has reached 50; each waiting round first calls
                    // ViewRenderState.advanceTime(1L, false).
                    if (~count <= -51 || buffer.eventQueue.peekEvent() == null) {
                        try {
                            // 1001 is ActionEvent.ACTION_PERFORMED; any exception from posting is
                            // swallowed, so the loop still ends normally.
                            if (target != null)
                                buffer.eventQueue.postEvent(new ActionEvent(target, 1001, "dummy"));
                        } catch (Exception exception) {
                        }
                        if (code != -51)
                            queueActionEvent(60, null, null);
                        break;
                    }
                    looping = 0;
                } else {
                    ViewRenderState.advanceTime(1L, false);
                    count++;
                    looping = 1;
                }
            }
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "ae.C(" + code + ',' + (target != null ? "{...}" : "null") + ',' + (buffer != null ? "{...}" : "null") + ')');
        }
    }

    // Reads one sync update for the entity at the given index; returns true when the entity was spawned.
    static final boolean decodeSyncBlock(BitStreamReader reader, int id, int extra) {
        try {
            decodeCount++;
            int mode = reader.readBits(2, 1);
            if (mode == 0) {
                // A set bit first decodes a nested block for the same id, whose result is dropped,
                // before this block's offsets are read.
                if (~reader.readBits(1, 1) != -1)
                    decodeSyncBlock(reader, id, -97);
                int offX = reader.readBits(6, 1);
                int offY = reader.readBits(6, 1);
                boolean needsUpdate = false;
                if (reader.readBits(1, 1) != 1)
                    needsUpdate = false;
                else
                    needsUpdate = true;
                // A set flag appends id to OggStreamDecoder.sampleBuffer at index
                // ModelCache2.missCount and advances that count.
                if (needsUpdate)
                    OggStreamDecoder.sampleBuffer[ModelCache2.missCount++] = id;
                // Spawning needs an empty slot; an existing entry raises a RuntimeException that
                // the catch wraps.
                if (Deque.entries[id] != null)
                    throw new RuntimeException("hr:lr");
                // The cached record for id must exist; it supplies rowStride, originX, originY,
                // visible and dirty, and is cleared once the entity is built.
                ViewportState2 viewport = Renderer.tileCache[id];
                SceneEntity entity = Deque.entries[id] = new SceneEntity();
                entity.index = id;
                if (EntityUpdater.slots[id] != null)
                    entity.decodeState(false, EntityUpdater.slots[id]);
                entity.setYaw(false, true, viewport.rowStride);
                entity.routeIndex = viewport.originX;
                int packed = viewport.originY;
                // The shift count reduces to 28, giving the plane; tileXBits is the masked value
                // shifted right by 14, and tileYBits is the low 8 bits.
                int plane = packed >> 1575750652;
                int tileXBits = (packed & 0x3ffd70) >> 1978800046;
                int tileYBits = packed & 0xff;
                // Both shift counts reduce to 6. With tileXBits 50, offX 10 and RegionBase.baseX
                // 3000, worldX is 3200 + 10 - 3000 = 210.
                int worldX = (tileXBits << 1720383782) + offX + -RegionBase.baseX;
                entity.pending = viewport.visible;
                int worldY = (tileYBits << -701966618) + -RegionBase.baseY - -offY;
                entity.locked = viewport.dirty;
                entity.modes[0] = ScratchBuffer.buffer[id];
                // kind starts at the plane and gains one when the position is walkable, while
                // plane keeps the plane as read.
                entity.kind = (byte) plane;
                entity.plane = (byte) plane;
                if (WidgetGroup.isWalkable(worldX, worldY, (byte) 91))
                    entity.kind++;
                entity.teleport(worldY, (byte) 31, worldX);
                entity.dirty = false;
                Renderer.tileCache[id] = null;
                return true;
            }
            if (mode == 1) {
                int deltaPlane = reader.readBits(2, 1);
                int packedTile = Renderer.tileCache[id].originY;
                // Both shift counts reduce to 28: the plane becomes (old + deltaPlane) & 3, so
                // plane 3 plus 2 gives 1, while the low 28 bits are kept.
                Renderer.tileCache[id].originY = ((packedTile >> -1100821188) + deltaPlane & 3) << -1604727940
                        | packedTile & 0xfffffff;
                return false;
            }
            if (mode == 2) {
                int moveData = reader.readBits(5, 1);
                int planeDelta = moveData >> 1757193859;
                int direction = moveData & 7;
                int packedTile = Renderer.tileCache[id].originY;
                int plane = ((packedTile >> -1547445604) + planeDelta) & 3;
                int tileX = (packedTile & 0x3fc787) >> -1235609330;
                int tileY = packedTile & 0xff;
                // Direction 0 steps x and y down, 1 steps y down, 2 steps x up and y down, 3 steps
                // x down, 4 steps x up, 5 steps x down and y up, 6 steps y up, and 7 steps both
                // up; each ~direction == -k test means direction k - 1.
                if (direction == 0) {
                    tileX--;
                    tileY--;
                }
                if (~direction == -2)
                    tileY--;
                if (~direction == -3) {
                    tileX++;
                    tileY--;
                }
                if (direction == 3)
                    tileX--;
                if (~direction == -5)
                    tileX++;
                if (~direction == -6) {
                    tileY++;
                    tileX--;
                }
                if (~direction == -7)
                    tileY++;
                if (~direction == -8) {
                    tileY++;
                    tileX++;
                }
                // Repacks with shifts of 14 and 28; tileX and tileY are not wrapped to 8 bits
                // here, unlike in the 18-bit case below.
                Renderer.tileCache[id].originY = tileY + (tileX << -65164498) + (plane << 518177276);
                return false;
            }
            // The 18 bits hold a plane delta from bit 16 up, an x delta in bits 8 to 15, and a y
            // delta in the low 8 bits.
            int movePacket = reader.readBits(18, 1);
            // extra from -91 to 3 zeroes the divisor and throws; the nested call from mode 0
            // passes -97, which gives -1.
            int dummy = 19 / ((extra + 44) / 48);
            int planeDelta = movePacket >> -834963440;
            int tileXBits = 255 & movePacket >> 2144482664;
            int tileYBits = 255 & movePacket;
            int packedTile = Renderer.tileCache[id].originY;
            int plane = 3 & planeDelta + (packedTile >> 727004412);
            // Deltas add modulo 256 per coordinate and modulo 4 for the plane: tileX 250 plus 10
            // becomes 4.
            int tileX = 255 & tileXBits + (packedTile >> 1435165678);
            int tileY = 255 & tileYBits + packedTile;
            Renderer.tileCache[id].originY = (plane << 1826522492) + (tileX << 435901646) - -tileY;
            return false;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "ae.A(" + (reader != null ? "{...}" : "null") + ',' + id + ',' + extra + ')');
        }
    }

    static int syncCount = 0;

    static final int updateFacing(byte b, Mobile mobile) {
        try {
            if (b > -122)
                queueActionEvent(-67, null, null);
            facingCount++;
            if (mobile.turnSpeed == 0)
                return 0;
            if (~mobile.routeIndex != 0) {
                Mobile target = null;
                // routeIndex -1 means no target. Below 32768 it keys StateManager.stateCache; from
                // 32768 up it indexes Deque.entries after subtracting 32768.
                if (mobile.routeIndex < 32768) {
                    HeightSource stateIndex = (HeightSource) StateManager.stateCache.get(111, mobile.routeIndex);
                    if (stateIndex != null)
                        target = stateIndex.mobile;
                } else if (~mobile.routeIndex <= -32769)
                    target = Deque.entries[-32768 + mobile.routeIndex];
                if (target != null) {
                    int dx = -target.tileX + mobile.tileX;
                    int dy = -target.priority + mobile.priority;
                    if (dx != 0 || dy != 0) {
                        // atan2 of the offsets is scaled by 2607.59… and cut to 14 bits, giving 0
                        // to 16383: 1 radian gives 2607, and -1 radian gives -2607 & 0x3fff =
                        // 13777. Equal positions leave the facing unchanged.
                        int desiredFacing = (int) (Math.atan2(dx, dy) * 2607.5945876176133) & 0x3fff;
                        mobile.faceAngle(desiredFacing, -1);
                    }
                }
            }
            if (!(mobile instanceof SceneEntity)) {
                if (!(mobile instanceof RenderState3))
                    return mobile.advanceMovement(32338);
                RenderState3 renderState = (RenderState3) mobile;
                // Falls back to plain movement when there is no anchor, or when modeCount is
                // nonzero and modelCount is zero or less.
                if (renderState.anchorOffset == -1 || (~renderState.modeCount != -1 && ~renderState.modelCount >= -1))
                    return mobile.advanceMovement(32338);
                int dx = renderState.tileX + -(-RegionBase.baseX + renderState.anchorOffset - RegionBase.baseX) * 256;
                int dy = renderState.priority - 256 * (-RegionBase.baseY + renderState.lastIndex + -RegionBase.baseY);
                if (~dx != -1 || ~dy != -1) {
                    int facing = (int) (2607.5945876176133 * Math.atan2(dx, dy)) & 0x3fff;
                    renderState.faceAngle(facing, -1);
                }
                renderState.anchorOffset = -1;
                if (client.reentryFlag == 0)
                    return mobile.advanceMovement(32338);
            }
            SceneEntity entity = (SceneEntity) mobile;
            // A pending targetIndex2 other than -1 is applied when modeCount is 0 or modelCount is
            // positive, then reset to -1.
            if (~entity.targetIndex2 != 0 && (entity.modeCount == 0 || entity.modelCount > 0)) {
                entity.faceAngle(entity.targetIndex2, -1);
                entity.targetIndex2 = -1;
            }
            return mobile.advanceMovement(32338);
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "ae.D(" + b + ',' + (mobile != null ? "{...}" : "null") + ')');
        }
    }

    int maxY2 = Integer.MIN_VALUE;
    int minY;
    int maxX;

    /**
     * All eight bounds start as empty rectangles, with minimums at Integer.MAX_VALUE and maximums
     * at Integer.MIN_VALUE, so isInRange with 2 matches no point until they are set.
     */
    EntitySync(Node2 owner) {
        maxY = Integer.MIN_VALUE;
        maxX = Integer.MIN_VALUE;
        minY2 = Integer.MAX_VALUE;
        minY = Integer.MAX_VALUE;
        maxX2 = Integer.MIN_VALUE;
        try {
            this.node = owner;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "ae.<init>(" + (owner != null ? "{...}" : "null") + ')');
        }
    }
}
