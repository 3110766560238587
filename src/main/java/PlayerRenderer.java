/**
 * Queue entry holding a task and the hit shapes it is tested against.
 */
final class PlayerRenderer extends Node {

    /**
     * Writes 35 values into the frame through put, each read from a shared entry, except two that
     * come from EntryFactory.create and EntrySupplier.supply. Several first arguments are derived
     * from state. With state 39: state-152 is -113, state+83 is 122, 39^0xffffffeb is -52,
     * 39^0xffffffa6 is -127 and state-159 is -120.
     */
    static final void configureFrame(BitStreamReader frame, byte state) {
        try {
            configureCount++;
            frame.put(state - 152, ModelCache5.entry.getValue((byte) -89));
            frame.put(state + 83, EntryHolder.entry.getValue((byte) 107));
            frame.put(79, ModelConfig2.firstEntry.getValue((byte) -127));
            frame.put(state ^ 0xffffffeb, BaseState.entry.getValue((byte) -71));
            frame.put(state - 89, TileRenderer2.uiRef.getValue((byte) -121));
            frame.put(-60, ObjectDefinition2.entry.getValue((byte) -34));
            frame.put(-119, RenderBase.frameTimer.getValue((byte) 122));
            frame.put(-62, SettingsTable.activeTarget.getValue((byte) -64));
            // Any state other than 39 also clears the shared slots array partway through the
            // writes.
            if (state != 39) {
                slots = null;
            }
            frame.put(-48, ProfileLevel4.entry.getValue((byte) -49));
            frame.put(-105, Window.entry.getValue((byte) 9));
            frame.put(state - 88, SceneNode.pendingTask.getValue((byte) 113));
            frame.put(-62, DefinitionReader.pendingLoader.getValue((byte) -11));
            frame.put(-86, ReaderState.archive.getValue((byte) -2));
            frame.put(-47, TileSlots.tileCache.getValue((byte) 123));
            frame.put(-82, SoundFilter.archive.getValue((byte) -81));
            frame.put(56, OpcodeTable.entry.getValue((byte) 124));
            frame.put(90, StateFlag.handler.getValue((byte) -75));
            frame.put(state - 159, NodeIterator.current.getValue((byte) 104));
            frame.put(55, TargetGrid.itemArchive.getValue((byte) 124));
            frame.put(63, ModelCache.entry.getValue((byte) 108));
            frame.put(64, OggSubtitleStream.currentTrack.getValue((byte) -68));
            frame.put(107, ArchiveSource2.entry.getValue((byte) 115));
            frame.put(state + 23, EntryRecord.entry.getValue((byte) 126));
            frame.put(-127, SortHelper.cachedTable.getValue((byte) 120));
            frame.put(-109, LocDefinition.shadowCache.getValue((byte) -118));
            frame.put(-115, GameStateHelper.pendingEvent.getValue((byte) -62));
            frame.put(106, RenderCache2.fileStore.getValue((byte) -62));
            frame.put(-101, ArchiveSource.entry.getValue((byte) 109));
            frame.put(60, DisplayMode.entry.getValue((byte) -10));
            frame.put((int) state, ModelConfig2.secondEntry.getValue((byte) 0));
            frame.put(-55, EntryTable.entry.getValue((byte) 123));
            frame.put(116, EntryGroup.entry.getValue((byte) -120));
            frame.put(-94, EntryFactory.create(-1));
            frame.put(state ^ 0xffffffa6, EntrySupplier.supply((byte) 95));
            frame.put(-122, EntryBank.entry.getValue((byte) 113));
        } catch (RuntimeException reh) {
            throw ErrorWrapper.wrap(reh, "pia.D(" + (frame != null ? "{...}" : "null") + ',' + state + ')');
        }

    }

    /**
     * Tests the picked point against each hit shape in array order and returns true on the first
     * shape that contains it, provided the actor also accepts the position. It returns false when
     * no shape matches or entities is null.
     */
    final boolean probe(int wx, int wy, byte level, RenderBase arena) {
        int flag = client.reentryFlag;
        try {
            probeCount++;
            // The shift amount is fetched once from the actor and applied to every shape.
            int sc = entity.update((byte) 120);
            if (level != 106) {
                marker = 105;
            }
            if (entities != null) {
                int r = 0;
                // With the flag set, the first bound check is skipped.
                boolean checkBound = flag == 0;
                while (true) {
                    if (checkBound) {
                        if (r >= entities.length) {
                            return false;
                        }
                        checkBound = false;
                    } else {
                        // Each radius is scaled up only for the test and shifted back on both the
                        // hit and miss paths. Example: radius 10 with sc 2 is tested as 40 and
                        // then restored to 10. Restoring works only while radius << sc does not
                        // overflow.
                        entities[r].radius <<= sc;
                        if (entities[r].contains(wx, wy) && entity.canPlace(wx, arena, 6238, wy)) {
                            entities[r].radius >>= sc;
                            return true;
                        }
                        entities[r].radius >>= sc;
                        r++;
                        checkBound = true;
                    }
                }
            }
            return false;
        } catch (RuntimeException reh) {
            throw ErrorWrapper.wrap(reh, "pia.B(" + wx + ',' + wy + ',' + level + ',' + (arena != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Updates the objects in the node's cache row and in its children with the same id, uid and
     * type code, then draws only if an active node is registered under the uid.
     */
    static final void drawEntity(boolean z, ObjectDef npcNode, int chatMode) {
        try {
            drawCount++;
            // A zero scrollWidth falls back to width.
            int npcId = 0 != npcNode.scrollWidth ? npcNode.scrollWidth : npcNode.width;
            // ~scrollHeight is -1 exactly when scrollHeight is 0. So with chatMode -1, a zero
            // scrollHeight falls back to height (and a zero scrollWidth to width).
            int typeCode = chatMode != ~npcNode.scrollHeight ? npcNode.scrollHeight : npcNode.height;
            // Java uses only the low five bits of an int shift count, so this is uid >> 16 and the
            // upper half of uid picks the row.
            ObjectDef[] archive = NodeCache.slots[npcNode.uid >> -171515120];
            SlotTable.updateObjects(archive, z, (byte) -79, npcId, npcNode.uid, typeCode);
            if (npcNode.children != null) {
                SlotTable.updateObjects(npcNode.children, z, (byte) -79, npcId, npcNode.uid, typeCode);
            }
            // The active node keyed by the uid supplies the slot used for drawing and for the
            // loaded-group check below. With no such node, the method returns right after the
            // object updates.
            GameStateHelper transform = (GameStateHelper) Context.activeNodes.get(92, npcNode.uid);
            if (transform == null) {
                return;
            }
            GlyphFont.drawSprite(npcId, transform.slotIndex, typeCode, 126, z);
            // An interface opened before its group has loaded (the layout loads it) is laid out
            // again on the next frame, with the root (Frame2.update), until its group is there.
            Camera.layoutRequested |= !GlBuffer.scratch[transform.slotIndex];
        } catch (RuntimeException reh) {
            throw ErrorWrapper.wrap(reh, "pia.C(" + z + ',' + (npcNode != null ? "{...}" : "null") + ',' + chatMode + ')');
        }
    }

    /** The scene actor this renderer draws; probe asks it whether a picked point is on it. */
    SceneActor entity;
    static int configureCount;
    /**
     * Hit shapes tested in order by probe. When this is null, probe returns false.
     */
    HitShape[] entities;
    static int probeCount;
    /**
     * Thirteen ints. reset clears it, and so does configureFrame for any state other than 39.
     */
    static int[] slots = new int[13];
    boolean dirty;
    static int drawCount;
    static int marker;

    /**
     * Sets slots to null whatever timerId is.
     */
    public static void reset(int timerId) {
        try {
            slots = null;
            if (timerId <= -91) {
                slots = null;
            }
        } catch (RuntimeException reh) {
            throw ErrorWrapper.wrap(reh, "pia.A(" + timerId + ')');
        }
    }
}
