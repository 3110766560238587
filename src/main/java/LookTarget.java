/**
 * Tile z of the point the camera is turned to look at (with PacketOpcode24.targetTileX and FrameVertex.lookHeight).
 */
final class LookTarget {

	/**
	 * Static, shared program-wide; 0 until set.
	 */
	static int tileZ;
}
