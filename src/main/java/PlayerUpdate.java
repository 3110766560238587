/**
 * State of the player update packet, and its reader (InputHandler hands it the packets of type
 * ClassRegistry.playerUpdate, opcode 6).
 * <p>
 * The first commit gives the decoders of each entry (EntityMovementSync.applyMovement for a player
 * in view, EntitySync.decodeSyncBlock for a slot out of view, PacketDecoder.applyUpdateBlock for the
 * update blocks) but not the frame around them, so the frame is the project's own. In bit access,
 * for each player in view (PlayerIndices.indices, ClientTables.playerCount entries) and then for
 * each slot out of view (FileStore.buffer, CrcTables.tableCount entries):
 * <pre>
 * 1 bit  set: the entry follows (applyMovement with removal type 0, or decodeSyncBlock);
 *        clear: a skip count follows (the first commit's ResourceTracker.readSlot: a 2-bit tag,
 *        then 0, 5, 8 or 11 bits), and that many further entries of the same list are skipped
 * </pre>
 * The stream then goes back to whole bytes, and each player the entries queued for update blocks
 * (OggStreamDecoder.sampleBuffer, ModelCache2.missCount entries) has, in that order, a mask byte
 * (bit 0x40 set: a second mask byte follows, its bits standing for 0x100 up; bit 0x1000 of that
 * set: a third byte follows, for 0x10000 up) and then the blocks its bits select, in
 * applyUpdateBlock's order.
 */
final class PlayerUpdate {

	/**
	 * Reads one player update from stream (the packet of FrameSequence.size bytes): the moves and
	 * the slots out of view, then the update blocks; then the lists of the slots in and out of view
	 * are rebuilt from Deque.entries, so a player removed or added this tick moves list.
	 */
	static final void read(BitStreamReader stream) {
		// This clears the queue of players that get update blocks; the decoders in the loops below
		// fill OggStreamDecoder.sampleBuffer and raise this count.
		ModelCache2.missCount = 0;
		// Everything up to endBitAccess is read bit by bit, not byte by byte.
		stream.startBitAccess(-84);
		// Skip counts the further entries to pass over unread; for example, if readSlot returns 3
		// at entry 2, entries 3, 4 and 5 are skipped and entry 6 reads a bit again.
		int skip = 0;
		for (int i = 0; i < ClientTables.playerCount; i++) {
			if (skip > 0) {
				skip--;
			} else if (stream.readBits(1, 1) == 1) {
				// Removal type 0 is used for every entry in view; the slot comes from the list
				// that the end of the previous read built.
				EntityMovementSync.applyMovement(0, stream, PlayerIndices.indices[i]);
			} else {
				// The skipped players are not touched at all, so they keep this tick's state as it
				// was.
				skip = ResourceTracker.readSlot(stream, (byte) -90);
			}
		}
		// A skip never carries over from the list of players in view into the list of slots out of
		// view.
		skip = 0;
		for (int i = 0; i < CrcTables.tableCount; i++) {
			if (skip > 0) {
				skip--;
			} else if (stream.readBits(1, 1) == 1) {
				// FileStore.buffer holds slot numbers, so decodeSyncBlock gets a slot and not a
				// position in the list.
				EntitySync.decodeSyncBlock(stream, FileStore.buffer[i], -128);
			} else {
				skip = ResourceTracker.readSlot(stream, (byte) -90);
			}
		}
		// This goes back to whole bytes, so the mask bytes below begin on a byte boundary.
		stream.endBitAccess((byte) -84);
		for (int i = 0; i < ModelCache2.missCount; i++) {
			int index = OggStreamDecoder.sampleBuffer[i];
			// For example, a first byte of 0x41 has 0x40 set, so a second byte of 0x10 makes the
			// mask 0x1041; bit 0x1000 is then set, so a third byte fills bits 16 to 23.
			int mask = stream.readUnsignedByte((byte) 64);
			if ((mask & 0x40) != 0) {
				mask |= stream.readUnsignedByte((byte) 64) << 8;
				if ((mask & 0x1000) != 0) {
					mask |= stream.readUnsignedByte((byte) 64) << 16;
				}
			}
			// The masks are read in queue order, so this order must match the order in which the
			// entries above queued the players.
			PacketDecoder.applyUpdateBlock(11725, stream, mask, index, Deque.entries[index]);
		}
		// The whole packet must have been consumed, as in the npc update.
		if (stream.position != FrameSequence.size) {
			// A byte left over, or one read too many, means the frame and the decoders disagree,
			// so the tick stops here and the lists are not rebuilt.
			throw new RuntimeException("gpp1 pos:" + stream.position + " psize:" + FrameSequence.size);
		}
		// Both lists are rebuilt from nothing, so every slot from 1 up is in exactly one of them,
		// in ascending order.
		ClientTables.playerCount = 0;
		CrcTables.tableCount = 0;
		// Starting at 1 leaves slot 0 out of both lists.
		for (int index = 1; index < Deque.entries.length; index++) {
			if (Deque.entries[index] != null) {
				PlayerIndices.indices[ClientTables.playerCount++] = index;
			} else {
				FileStore.buffer[CrcTables.tableCount++] = index;
			}
		}
	}

	private PlayerUpdate() {
	}
}
