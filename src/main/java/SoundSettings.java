/** Sound output settings. */
final class SoundSettings {
	/** Whether sound is mixed in stereo. */
	static boolean stereo;
}
