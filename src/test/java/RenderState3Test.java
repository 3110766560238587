/*
 * Runs the same straight route search twice on an open 104x104 grid, the second time with a
 * different startY, and checks both find the one-point route.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Route finding (RenderState3.findRoute) on an open collision map.
 */
class RenderState3Test {
	@Test
	void aSecondSearchStartingAtALaterRowStillFindsTheRoute() {
		ViewportState grid = TileShapeTable.createGrid(104, 104, 107);
		int[] xs = new int[25];
		int[] zs = new int[25];
		// From (50, 50) to exactly (45, 50): one straight run west, so one point, the end tile.
		assertEquals(1, RenderState3.findRoute(-4, 45, 0, xs, 50, false, 0, 50, 50, grid, 0, 0, zs, 1, 0));
		// The same search again with startY 64: the first search's marks west of the start must
		// not be taken for tiles already reached.
		xs[0] = zs[0] = 0;
		// xs and zs were zeroed first, so these asserts show the second search itself wrote the
		// end tile.
		assertEquals(1, RenderState3.findRoute(-4, 45, 64, xs, 50, false, 0, 50, 50, grid, 0, 0, zs, 1, 0));
		assertEquals(45, xs[0]);
		assertEquals(50, zs[0]);
	}
}
