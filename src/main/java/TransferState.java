/**
 * Stage of the music fade AffineMatrix.processPending steps each tick: 1 fading out, 2 switching song, 3 fading in, 0 idle.
 */
final class TransferState {

	/**
	 * Starts at 0, so the music begins with no fade under way.
	 */
	static int stage;
}
