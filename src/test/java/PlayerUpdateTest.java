import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The player update as InputHandler hands it on: the player in view takes a step east in the move
 * bits and is queued for its update blocks, whose face-entity block is read and whose queued step
 * is then applied; the lists of slots in and out of view are rebuilt.
 */
class PlayerUpdateTest {
	@Test
	void movesThePlayerInViewAndReadsItsBlocks() {
		// entry bit, blocks bit, type 1 (walk), code 4 (east); then mask 0x4 and the target 7
		byte[] packet = {(byte) 0xd8, 0x4, 0, 7};
		LocLoader.modelBytes = new byte[4][104][104];
		int local = PlayerIndex.local;
		EquipmentLayout.current = new EquipmentLayout(new ByteReader(new byte[] {0}));
		try {
			SceneEntity player = new SceneEntity();
			player.modelTimes[0] = 50;
			player.modelFlags[0] = 50;
			Deque.entries[1] = player;
			PlayerIndex.local = 1;
			PlayerIndices.indices[0] = 1;
			ClientTables.playerCount = 1;
			CrcTables.tableCount = 0;
			System.arraycopy(packet, 0, DefinitionReader.objectCache.data, 0, packet.length);
			DefinitionReader.objectCache.position = 0;
			FrameSequence.size = packet.length;

			PlayerUpdate.read(DefinitionReader.objectCache);
			assertEquals(51, player.modelTimes[0]);
			assertEquals(50, player.modelFlags[0]);
			assertEquals(7, player.routeIndex);
			assertEquals(1, ClientTables.playerCount);
			assertEquals(2046, CrcTables.tableCount);
			assertEquals(packet.length, DefinitionReader.objectCache.position);
		} finally {
			LocLoader.modelBytes = null;
			EquipmentLayout.current = null;
			PlayerIndex.local = local;
			Deque.entries[1] = null;
			ClientTables.playerCount = 0;
			CrcTables.tableCount = 0;
		}
	}
}
