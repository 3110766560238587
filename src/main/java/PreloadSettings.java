/**
 * How the loading screens of PreloadQueue follow each other: whether the cycle starts again at
 * the first screen or at the one before it once the last has been shown.
 */
final class PreloadSettings {

	/** The settings in force. */
	static PreloadSettings config = new PreloadSettings();

	/** Whether the cycle starts again at the first screen (slot 1). */
	boolean repeat;

	/** Whether the cycle starts again at the first screen. The guard is not used. */
	final boolean repeats(byte guard) {
		// The guard byte is ignored, so every value gives the same answer; repeat is false until
		// it is set, as for any boolean field.
		return repeat;
	}
}
