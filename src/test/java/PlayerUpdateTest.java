/*
 * Feeds hand-built player update packets through InputHandlerTest.deliver and checks which players
 * moved and what their update blocks set. Each test places players in the static slot table, sets
 * the local index and counts, and restores every static in finally, because the handler reads and
 * writes these shared tables directly.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The player update as InputHandler hands it on (opcode 6): the player in view takes a step east in
 * the move bits and is queued for its update blocks, whose face-entity block is read and whose
 * queued step is then applied; the lists of slots in and out of view are rebuilt. A skip count
 * passes over the players that don't move.
 */
class PlayerUpdateTest {
	@Test
	void movesThePlayerInViewAndReadsItsBlocks() throws Exception {
		// entry bit, blocks bit, type 1 (walk), code 4 (east); then mask 0x4 and the target 7
		byte[] packet = {(byte) 0xd8, 0x4, 0, 7};
		LocLoader.modelBytes = new byte[4][104][104];
		int local = PlayerIndex.local;
		EquipmentLayout.current = new EquipmentLayout(new ByteReader(new byte[] {0}));
		try {
			SceneEntity player = new SceneEntity();
			// Coordinates start at 50 on both axes; a step east adds one to modelTimes[0] and
			// leaves modelFlags[0] unchanged.
			player.modelTimes[0] = 50;
			player.modelFlags[0] = 50;
			// Slot 1 holds the player and is the only index in view, so the packet's single entry
			// belongs to it.
			Deque.entries[1] = player;
			PlayerIndex.local = 1;
			PlayerIndices.indices[0] = 1;
			ClientTables.playerCount = 1;
			CrcTables.tableCount = 0;
			InputHandlerTest.deliver(6, packet);
			assertEquals(51, player.modelTimes[0]);
			assertEquals(50, player.modelFlags[0]);
			assertEquals(7, player.routeIndex);
			assertEquals(1, ClientTables.playerCount);
			// The in- and out-of-view slot lists are rebuilt from a count of 0, leaving tableCount
			// at 2046.
			assertEquals(2046, CrcTables.tableCount);
		} finally {
			LocLoader.modelBytes = null;
			EquipmentLayout.current = null;
			PlayerIndex.local = local;
			Deque.entries[1] = null;
			ClientTables.playerCount = 0;
			CrcTables.tableCount = 0;
		}
	}

	@Test
	void skipsThePlayersTheSkipCountPassesOver() throws Exception {
		// player 1: no entry, skip count tag 1 with 5 bits of 1 (player 2 skipped too); player 3:
		// entry bit, blocks bit, walk east; then mask 0x4 and the target 7
		byte[] packet = {0x21, (byte) 0xd8, 0x4, 0, 7};
		LocLoader.modelBytes = new byte[4][104][104];
		int local = PlayerIndex.local;
		EquipmentLayout.current = new EquipmentLayout(new ByteReader(new byte[] {0}));
		SceneEntity[] players = new SceneEntity[4];
		try {
			for (int index = 1; index <= 3; index++) {
				players[index] = new SceneEntity();
				players[index].modelTimes[0] = 50;
				players[index].modelFlags[0] = 50;
				Deque.entries[index] = players[index];
				PlayerIndices.indices[index - 1] = index;
			}
			// Player 3 is local and last in view, so the update reaches it only after the skip
			// passes players 1 and 2.
			PlayerIndex.local = 3;
			ClientTables.playerCount = 3;
			CrcTables.tableCount = 0;

			InputHandlerTest.deliver(6, packet);
			// The skipped players keep their starting 50; only player 3 steps east and takes the
			// face target.
			assertEquals(50, players[1].modelTimes[0]);
			assertEquals(50, players[2].modelTimes[0]);
			assertEquals(51, players[3].modelTimes[0]);
			assertEquals(7, players[3].routeIndex);
		} finally {
			LocLoader.modelBytes = null;
			EquipmentLayout.current = null;
			PlayerIndex.local = local;
			for (int index = 1; index <= 3; index++) {
				Deque.entries[index] = null;
			}
			ClientTables.playerCount = 0;
			CrcTables.tableCount = 0;
		}
	}
}
