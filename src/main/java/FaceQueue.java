/** How many occluders FaceStore.sprites holds. */
final class FaceQueue {

	/**
	 * Starts at 0, and must match the number of occluders written into FaceStore.sprites.
	 */
	static int unusedCount;
}
