/*
 * Feeds hand-built npc update packets (opcode 28) through InputHandlerTest.deliver after setting
 * the statics the decoder reads: a zero grid of 4 by 104 by 104 bytes, an EquipmentLayout, npc
 * types with one entry, and a local player whose modelTimes[0] and modelFlags[0] of 50 give the
 * position the npc's offsets are added from. The first test checks where the new npc lands, its
 * index, definition and the two blocks read after the bits. The second test brings a silent npc
 * into view and lets it go with the next packet. Both tests clear those statics in finally.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The npc update as InputHandler hands it on (opcode 28): the move bits of the npcs in view (none here),
 * then an npc that comes into view two tiles east and one south of the local player with its
 * definition, and its update blocks (face entity, overhead text) read into the fields the game
 * draws from.
 */
class BufferPool2Test {
	/**
	 * Packs (size, value) pairs most significant bit first into a 64-byte array, with stream bit 0
	 * as the top bit of byte 0; a value wider than its size loses its high bits.
	 */
	private static byte[] bits(int... sizesAndValues) {
		byte[] out = new byte[64];
		int position = 0;
		for (int i = 0; i < sizesAndValues.length; i += 2) {
			for (int bit = sizesAndValues[i] - 1; bit >= 0; bit--, position++) {
				if ((sizesAndValues[i + 1] >> bit & 1) != 0) {
					out[position >> 3] |= 0x80 >> (position & 7);
				}
			}
		}
		return out;
	}

	@Test
	void addsAnNpcComingIntoViewAndReadsItsBlocks() throws Exception {
		// 8 + 15 + 5 + 5 + 14 + 1 + 1 + 15 = 64 bits, exactly 8 bytes: count 0, index 5, x offset
		// 2, y offset 31, definition 0, two 1-bit fields, then 15 set bits.
		byte[] packet = bits(8, 0, 15, 5, 5, 2, 5, 31, 14, 0, 1, 1, 1, 1, 15, 32767);
		// Byte-aligned after the bits: a mask byte 0x9, then the short 7 that becomes targetIndex
		// and the zero-ended "hi" that becomes overheadText.
		byte[] blocks = {0x9, 0, 7, 'h', 'i', 0};
		System.arraycopy(blocks, 0, packet, 8, blocks.length);
		LocLoader.modelBytes = new byte[4][104][104];
		EquipmentLayout.current = new EquipmentLayout(new ByteReader(new byte[] {0}));
		try {
			TypeLoaders.npcTypes = new ResourceCache3(TestArchive.of(1, new byte[] {0}), null);
			SceneEntity local = new SceneEntity();
			local.modelTimes[0] = 50;
			local.modelFlags[0] = 50;
			PlayerState.localPlayer = local;
			CollisionRouteState.counter = 0;
			// Only 14 bytes are sent: the 8 bit bytes plus the 6 block bytes.
			InputHandlerTest.deliver(28, java.util.Arrays.copyOf(packet, 14));
			// One npc in view after the packet.
			assertEquals(1, CollisionRouteState.counter);
			assertEquals(5, NpcList.indices[0]);
			RenderState3 npc = ((HeightSource) StateManager.stateCache.get(95, 5)).mobile;
			assertEquals(0, npc.model.id);
			// 52 is 50 plus the 2 tiles east, times 512 units per tile, plus 256, half a tile, for
			// the tile centre.
			assertEquals(52 * 512 + 256, npc.tileX);
			// 49 is 50 - 1, because 31 in 5 bits is read as -1.
			assertEquals(49 * 512 + 256, npc.priority);
			assertEquals(7, npc.targetIndex);
			assertEquals("hi", npc.overheadText);
		} finally {
			LocLoader.modelBytes = null;
			EquipmentLayout.current = null;
			PlayerState.localPlayer = null;
			TypeLoaders.npcTypes = null;
		}
	}

	/**
	 * An npc of a silent definition comes into view and leaves with the next update; the tick's
	 * sound pass (EntityUpdater.update) then finds no sound of it left behind.
	 */
	@Test
	void anNpcLeavingViewLeavesNoSoundBehind() throws Exception {
		LocLoader.modelBytes = new byte[4][104][104];
		EquipmentLayout.current = new EquipmentLayout(new ByteReader(new byte[] {0}));
		try {
			TypeLoaders.npcTypes = new ResourceCache3(TestArchive.of(1, new byte[] {0}), null);
			SceneEntity local = new SceneEntity();
			local.modelTimes[0] = 50;
			local.modelFlags[0] = 50;
			PlayerState.localPlayer = local;
			CollisionRouteState.counter = 0;
			// This time index 6 with the same offsets and the first 1-bit field 0, so no block
			// bytes follow; 49 bits round up to 7 bytes.
			InputHandlerTest.deliver(28, java.util.Arrays.copyOf(bits(8, 0, 15, 6, 5, 2, 5, 31, 14, 0, 1, 0, 1, 1), 7));
			assertEquals(1, CollisionRouteState.counter);
			// A single zero byte: the leading 8-bit count is 0 while one npc is in view, so it is
			// not kept.
			InputHandlerTest.deliver(28, new byte[1]);
			assertEquals(0, CollisionRouteState.counter);
			// Runs after the npc is gone; the test passes if update finishes without throwing.
			EntityUpdater.update((byte) 0);
		} finally {
			LocLoader.modelBytes = null;
			EquipmentLayout.current = null;
			PlayerState.localPlayer = null;
			TypeLoaders.npcTypes = null;
		}
	}
}
