/**
 * Settings of the video player.
 */
final class VideoSettings {
	/** Nonzero reports video as supported without asking the platform; nothing sets it. */
	static int forceEnabled;

	private VideoSettings() {
	}
}
