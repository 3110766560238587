/**
 * Length of the login reply block that follows the reply code.
 */
final class ToneSynth2 {
	/**
	 * Zero until the login flow stores the block's length.
	 */
	static int length;
}
