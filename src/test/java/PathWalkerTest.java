/*
 * Places one npc on a tile, queues two steps for it and runs PathWalker.step cycle by cycle,
 * checking its fine coordinates, the count of steps left and the direction the last cycle reports.
 * Static tables the walk reads are filled before the run and cleared afterwards, so later tests
 * see them null again.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Path walking: an npc placed on a tile gets a walk step and a run step queued, and each cycle
 * moves it toward the oldest queued tile, a walk at 16 fine units a cycle and a run at 32, until
 * it stands on the newest and has no step left.
 */
class PathWalkerTest {
	@Test
	void walksThenRunsAlongTheQueuedTiles() {
		LocLoader.modelBytes = new byte[4][104][104];
		EquipmentLayout.current = new EquipmentLayout(new ByteReader(new byte[] {0}));
		try {
			RenderState3 npc = new RenderState3();
			npc.model = new NpcType();
			npc.updatePath(true, 1, 20, 0, 20, (byte) 31);
			npc.stepPath(2, (byte) -100, 1);
			npc.stepPath(2, (byte) -100, 2);
			assertEquals(2, npc.modeCount);

			// A tile is 512 fine units, so a walk at 16 per cycle needs 512 / 16 = 32 cycles to go
			// from tile 20 to tile 21.
			for (int cycle = 0; cycle < 32; cycle++) {
				PathWalker.step(false, npc, (byte) -94);
			}
			// Tile centres sit at tile * 512 + 256; priority, the other axis, stays on tile 20's
			// centre.
			assertEquals(21 * 512 + 256, npc.tileX);
			assertEquals(20 * 512 + 256, npc.priority);
			assertEquals(1, npc.modeCount);
			assertEquals(2, GradientPalette.stepCount);
			assertEquals(1, StepResult.direction);

			// The run covers the next 512 units at 32 a cycle: 512 / 32 = 16 cycles.
			for (int cycle = 0; cycle < 16; cycle++) {
				PathWalker.step(false, npc, (byte) -94);
			}
			assertEquals(22 * 512 + 256, npc.tileX);
			assertEquals(0, npc.modeCount);
			assertEquals(2, StepResult.direction);
			// With nothing left queued, one more cycle moves nothing and reports direction -1.
			PathWalker.step(false, npc, (byte) -94);
			assertEquals(-1, StepResult.direction);
		} finally {
			LocLoader.modelBytes = null;
			EquipmentLayout.current = null;
		}
	}
}
