/**
 * The last two steps of the npc update (ScanlineRenderer.finishLoad, after
 * EntityModel.decodeUpdates has moved the npcs already in view): update adds the npcs that came
 * into view, decodeBlocks reads the update blocks of the npcs listed in NetClient.updates. A few
 * statics hold instances of the class that nothing reads.
 * <p>
 * The first commit gives neither layout, so both are the project's own. The new npcs follow the
 * moves in the same bit stream, each as:
 * <pre>
 * 15 bits npc index (32767 ends the list)
 *  5 bits x offset and 5 bits y offset from the local player's tile, each signed (-16 to 15)
 * 14 bits npc definition id
 *  1 bit  set: its update blocks follow (the index goes to NetClient.updates)
 *  1 bit  set: placed on the tile, clear: walks in from where it last stood
 * </pre>
 * The stream then goes back to whole bytes, and each npc listed in NetClient.updates has, in list
 * order, a mask byte (bit 0x80 set: a second mask byte follows, its bits standing for 0x100 up)
 * and then the blocks its bits select, in this order:
 * <pre>
 * 0x1  face entity: u16 target index, 65535 for none (Mobile.targetIndex)
 * 0x2  spot animation: u16 id (65535 for none), u16 delay, u8 slot (bits 0-2) and layer
 *      (bits 3-6, 15 for none), as the player update's spot animation blocks hand on
 * 0x4  hits: u8 count, then each smart type, smart amount, smart delay and u8 flags
 * 0x8  overhead text: a string
 * 0x10 transform: u16 definition id
 * </pre>
 */
final class BufferPool2 {

	/** Reads the npcs that came into view; guard is the caller's and is not used. */
	static final void update(int guard) {
		// update reads this shared stream in bits and decodeBlocks reads it in bytes, so update
		// must run first.
		BitStreamReader stream = DefinitionReader.objectCache;
		SceneEntity local = PlayerState.localPlayer;
		// 41 bits is one full entry (15 + 5 + 5 + 14 + 1 + 1). With fewer bits left, the rest is
		// padding up to the byte boundary, so the loop also stops without the 32767 marker.
		while (stream.bitsRemaining(1, FrameSequence.size) >= 41) {
			int id = stream.readBits(15, 1);
			if (id == 32767) {
				break;
			}
			int dx = stream.readBits(5, 1);
			// Five-bit two's complement: raw values 0 to 15 stand as they are, and 16 to 31 wrap
			// down, so raw 31 is -1 and raw 16 is -16.
			if (dx > 15) {
				dx -= 32;
			}
			int dy = stream.readBits(5, 1);
			if (dy > 15) {
				dy -= 32;
			}
			int type = stream.readBits(14, 1);
			boolean hasBlocks = stream.readBits(1, 1) == 1;
			boolean placed = stream.readBits(1, 1) == 1;
			// An npc already in the cache keeps its RenderState3; only an index not yet cached
			// gets a fresh one.
			HeightSource node = (HeightSource) StateManager.stateCache.get(95, id);
			if (node == null) {
				node = new HeightSource(new RenderState3());
				node.mobile.index = id;
				StateManager.stateCache.insertAfter(4070, id, node);
				// The npcs the scene draws and finishLoad checks against the cache.
				TrigTables.entries[LightingMap2.lastIndex++] = node;
			}
			RenderState3 npc = node.mobile;
			// Every npc read here, new or cached, is appended to NpcList.indices, and
			// CollisionRouteState.counter moves on by one.
			NpcList.indices[CollisionRouteState.counter++] = id;
			npc.lastCycle = Frame2.cycle;
			// setModel must come first, because updatePath below reads npc.model.size.
			npc.setModel((byte) -125, TypeLoaders.npcTypes.getResource(type, 0));
			// The tile is the local player's (modelTimes[0], modelFlags[0]) moved by (dx, dy);
			// placed chooses between placing the npc there and letting it walk in.
			npc.updatePath(placed, npc.model.size, local.modelFlags[0] + dy, local.plane, local.modelTimes[0] + dx,
					(byte) 31);
			Interaction.attachSound(npc, 0);
			if (hasBlocks) {
				// Listed for decodeBlocks, which reads exactly ActionQueue.stateIndex entries, in
				// this order.
				NetClient.updates[ActionQueue.stateIndex++] = id;
			}
		}
		// Realigns the stream to a whole byte so that decodeBlocks can read bytes.
		stream.endBitAccess((byte) -84);
	}

	/** Reads the update blocks of the npcs listed in NetClient.updates; guard is not used. */
	static final void decodeBlocks(int guard) {
		BitStreamReader stream = DefinitionReader.objectCache;
		for (int i = 0; i < ActionQueue.stateIndex; i++) {
			// get returns null for an index that isn't cached, which would throw at .mobile;
			// update caches every index it lists.
			RenderState3 npc = ((HeightSource) StateManager.stateCache.get(95, NetClient.updates[i])).mobile;
			int mask = stream.readUnsignedByte((byte) 64);
			// Example: bytes 0x81 then 0x01 give mask 0x181, which is face entity plus bit 0x100.
			if ((mask & 0x80) != 0) {
				mask |= stream.readUnsignedByte((byte) 64) << 8;
			}
			// The blocks must be read in this bit order, since each one starts where the bytes of
			// the one before end.
			if ((mask & 0x1) != 0) {
				int target = stream.readUnsignedShort((byte) 81);
				npc.targetIndex = target == 65535 ? -1 : target;
			}
			if ((mask & 0x2) != 0) {
				int spot = stream.readUnsignedShort((byte) 81);
				int delay = stream.readUnsignedShort((byte) 81);
				int slots = stream.readUnsignedByte((byte) 64);
				// Example: slots 0x7b gives slot 3 (0x7b & 7) and layer 15 ((0x7b & 0x78) >> 3),
				// which becomes -1.
				int layer = (slots & 0x78) >> 3;
				npc.playSpotAnim(0, (byte) -84, slots & 7, layer == 15 ? -1 : layer, spot == 65535 ? -1 : spot, delay);
			}
			if ((mask & 0x4) != 0) {
				int count = stream.readUnsignedByte((byte) 64);
				for (int hit = 0; hit < count; hit++) {
					// Each smart takes one byte when the first byte is below 128, else two; see
					// readUnsignedSmart.
					int type = stream.readSmallValue(-32768);
					int amount = stream.readSmallValue(-32768);
					int delay = stream.readSmallValue(-32768);
					int flags = stream.readUnsignedByte((byte) 64);
					npc.addSlot(type, -1, delay, Dialog.clientCycle, -1, 200, amount, flags);
				}
			}
			if ((mask & 0x8) != 0) {
				// New text resets the colour and the effect to 0 and the duration to 150.
				npc.overheadText = stream.readString(0);
				npc.textColor = 0;
				npc.textDuration = 150;
				npc.textEffect = 0;
			}
			if ((mask & 0x10) != 0) {
				// The new definition replaces the model, and the sound is attached again, as
				// update does for a new npc.
				npc.setModel((byte) -125, TypeLoaders.npcTypes.getResource(stream.readUnsignedShort((byte) 81), 0));
				Interaction.attachSound(npc, 0);
			}
		}
	}
}
