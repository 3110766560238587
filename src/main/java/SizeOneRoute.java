/**
 * Route search for an entity one tile in size: ObjectRenderer.findPath's breadth-first search
 * with a footprint of one tile.
 */
final class SizeOneRoute {

	/**
	 * Searches from the start tile (startX, startZ) to the target tile (targetX, targetZ) in the
	 * collision map state; the other values describe the target as findPath takes them. The end tile
	 * is left in SoftwareRasterizer.routeEndX/z; true when the target was reached.
	 */
	static boolean find(ViewportState state, int targetInner, int targetShape, int startX, int targetX, int targetZ,
			int targetHeight, int targetFlags, int startZ, int targetWidth, byte guard) {
		// The arguments go in findPath's order, not find's: startZ comes first and startX near the
		// end, the 0 and the size 1 are fixed here, and guard is not passed on.
		return ObjectRenderer.findPath(startZ, targetX, 0, targetWidth, targetInner, targetHeight, targetZ, targetShape, 1,
				state, startX, targetFlags);
	}
}
