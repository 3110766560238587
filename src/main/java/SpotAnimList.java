/**
 * The spot animations playing in the scene.
 */
final class SpotAnimList {

	/** Number of spot animations playing. */
	static int count;

	/**
	 * Private constructor: the class only carries the shared count.
	 */
	private SpotAnimList() {
	}
}
