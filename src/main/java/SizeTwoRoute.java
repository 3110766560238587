/**
 * Route search for an entity two tiles in size: ObjectRenderer.findPath's breadth-first search
 * with a footprint of two tiles.
 */
final class SizeTwoRoute {

	/** As SizeOneRoute.find, for a two-tile entity (the arguments in this caller's order). */
	static boolean find(int startZ, int startX, int targetHeight, int targetX, int targetZ, int targetInner,
			int targetFlags, int targetShape, byte guard, ViewportState state, int targetWidth) {
		// The same call as SizeOneRoute.find except that the footprint argument is 2; guard is
		// again dropped and not passed to findPath.
		return ObjectRenderer.findPath(startZ, targetX, 0, targetWidth, targetInner, targetHeight, targetZ, targetShape, 2,
				state, startX, targetFlags);
	}
}
