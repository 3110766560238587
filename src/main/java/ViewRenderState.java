/*
 * Static helpers for the view: a bit test, resolving an object definition through its parent or a
 * matching active node, paced sleeping, rebuilding the keyboard listener and renderer on the
 * canvas, queueing a display value on ServerConnection.current, and applying or reverting queued
 * tile changes. cachedTiles is shared state that clearCaches and refreshWidget both release. Most
 * methods count their calls in a static counter, and each one rethrows a RuntimeException wrapped
 * with a tag naming the method and its arguments.
 */
import java.awt.Color;

final class ViewRenderState {
    static final boolean checkFlags(int i, byte guard, int f) {
        try {
            checkCount++;
            // (guard − 53) / 59 is 0 for any guard from −5 to 111, so only guards from −128 to −6
            // or 112 to 127 avoid an ArithmeticException, which is wrapped like other failures.
            int k = 66 / ((guard - 53) / 59);
            // True when f has bit 0x01 or 0x20 set; e.g. 0x20 gives true, 0x02 gives false.
            return (f & 0x21) != 0;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer("aq.B(")).append(i).append(',').append(guard).append(',').append(f).append(')').toString());
        }
    }

    static final ObjectDef resolveEntry(ObjectDef entry, byte mode) {
        try {
            lookupCount++;
            // A definition with a parent resolves to that parent before mode is checked.
            if (entry.parentId != -1)
                return Components.get(entry.parentId, (byte) 114);
            // Without a parent, mode must be below −32 for the node search to run.
            if (mode >= -32)
                return null;
            // the shift count is taken modulo 32
            int i = entry.uid >>> 1562033936;
            // Returns the definition linked from the first active node whose slotIndex equals uid
            // >>> 16, e.g. uid 0x00050003 matches slot 5; null when no node matches.
            NodeIterator nodeiterator = new NodeIterator(Context.activeNodes);
            for (GameStateHelper gamestatehelper = (GameStateHelper) nodeiterator.rewind(-120); gamestatehelper != null; gamestatehelper = (GameStateHelper) nodeiterator.next(65410))
                if (-gamestatehelper.slotIndex == -i)
                    return Components.get((int) gamestatehelper.linkedId, (byte) 108);

            return null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer("aq.A(")).append(entry != null ? "{...}" : "null").append(',').append(mode).append(')').toString());
        }
    }

    static final void advanceTime(long time, boolean flag) {
        try {
            tickCount++;
            if (time <= 0L)
                return;
            // A multiple of 10 is slept as two calls with the same total, e.g. 20 as 19 then 1;
            // any other value is one call.
            if (time % 10L != 0L) {
                DelayTimer.sleepMillis(time, 1);
            } else {
                DelayTimer.sleepMillis(-1L + time, 1);
                DelayTimer.sleepMillis(1L, 1);
            }
            if (!flag)
                return;
            refreshWidget(81, true, null);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer("aq.D(")).append(time).append(',').append(flag).append(')').toString());
        }
    }

    public static void clearCaches(int i) {
        try {
            bufferCache = null;
            if (i < 31)
                reinitView(-89);
            activeBuffer = null;
            cachedTiles = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer("aq.F(")).append(i).append(')').toString());
        }
    }

    static final void reinitView(int mode) {
        try {
            // The old listener and renderer are detached before replacements are created on the
            // same canvas, so both current instances must be non-null here.
            Keyboard.instance.detach((byte) -98);
            sceneCount++;
            ChunkReader2.sharedCache.detach((byte) -103);
            Animator2.active.reset((byte) -23);
            CharIndexTable.canvasHandle.setBackground(Color.black);
            DisplayState.mode = mode;
            Keyboard.instance = MiscUtil.create(true, CharIndexTable.canvasHandle);
            ChunkReader2.sharedCache = BlendTable.createRenderer((byte) -127, CharIndexTable.canvasHandle, true);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer("aq.E(")).append(mode).append(')').toString());
        }
    }

    static final void notifyServer(int i) {
        try {
            // Sends −1 unless modeSetting.value(43) is 1, then (offset + 256) shifted left by 2
            // (the count reducing to 2); e.g. offset 0 sends 1024.
            ServerConnection.current.queue(PacketTypes.displayUpdate, Preferences.current.modeSetting.value(43) != 1 ? -1 : (ViewMetrics.offset + 256) << -1364570302, 0);
            if (i <= 102)
                resolveEntry(null, (byte) 124);
            resetCount++;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer("aq.C(")).append(i).append(')').toString());
        }
    }

    static final void refreshWidget(int i, boolean flag, WidgetState widget) {
        try {
            // Any i other than −26236 also releases cachedTiles.
            if (i != -26236)
                cachedTiles = null;
            // An expired change restores the old object when oldId is negative or its slot is
            // supported, then unlinks; an unsupported old slot leaves the entry linked.
            if (widget.expired) {
                if (widget.oldId < 0 || DefinitionCacheLoader.isSlotSupported(widget.oldId, 104, widget.oldType)) {
                    if (flag) {
                        EventRouter.handleEvent(widget.plane, widget.tileX, widget.layer, widget.tileY, (byte) -14, null);
                    } else {
                        RenderUtil.drawTile(widget.tileX, widget.oldVariant, widget.tileY, widget.plane, widget.layer, widget.oldId, widget.oldType, -1, true);
                    }
                    widget.unlink((byte) 114);
                }
                // skipCount grows on every normal return, so it counts completed calls.
                skipCount++;
                return;
            }
            // A live change applies only if active, inside the border (1 to poolSize − 2 across, 1
            // to height − 2 down) and, for non-negative newId, with a supported slot; e.g.
            // poolSize 104 allows tileX 1 to 102.
            if (!widget.active || widget.tileX < 1 || widget.tileY < 1 || widget.tileX > ByteCodec.poolSize - 2 || widget.tileY > Bounds.height - 2 || widget.newId >= 0 && !DefinitionCacheLoader.isSlotSupported(widget.newId, 69, widget.newType)) {
                skipCount++;
                return;
            }
            if (!flag) {
                RenderUtil.drawTile(widget.tileX, widget.newVariant, widget.tileY, widget.plane, widget.layer, widget.newId, widget.newType, -1, true);
            } else {
                EventRouter.handleEvent(widget.plane, widget.tileX, widget.layer, widget.tileY, (byte) -23, widget.attachment);
            }
            // Cleared so later calls skip the apply step.
            widget.active = false;
            // Without flag, the entry is unlinked when both ids are −1 or when id, variant and
            // type all match; otherwise it stays linked so the expired path can restore the old
            // object.
            if (!flag && widget.oldId == widget.newId && widget.oldId == -1) {
                widget.unlink((byte) 118);
                skipCount++;
                return;
            }
            if (flag || widget.newId != widget.oldId || widget.oldVariant != widget.newVariant || widget.newType != widget.oldType) {
                skipCount++;
                return;
            }
            widget.unlink((byte) 64);
            skipCount++;
            return;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer("aq.G(")).append(i).append(',').append(flag).append(',').append(widget != null ? "{...}" : "null").append(')').toString());
        }
    }

    static int benchmarkModel = -1;
    static int lookupCount;
    static int checkCount;
    static int resetCount;
    static int sceneCount;
    static int skipCount;
    static int tickCount;
    /**
     * Released by clearCaches and by refreshWidget for any i other than −26236.
     */
    static StreamTable cachedTiles[][];
    static int spareFlag;
    static ActiveBuffer activeBuffer;
    static NodeRing2 bufferCache = new NodeRing2(512);
}
