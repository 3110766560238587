/**
 * Number of spare blocks held in ReserveBlocks.blocks (SceneEntity grows the reserve while memory
 * is short and drops it when memory recovers).
 */
final class ReserveCounter {

	/**
	 * Kept between 0 and 50, matching the slots of ReserveBlocks.blocks it counts.
	 */
	static int count;

	private ReserveCounter() {
	}
}
