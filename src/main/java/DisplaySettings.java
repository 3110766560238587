/**
 * The display mode SceneEntity tests against DisplayModes.reduced. Nothing in the first commit
 * switches it, so it stays the normal mode, 0.
 */
final class DisplaySettings {

	/** The display mode: 0 normal, DisplayModes.reduced reduced. */
	static int mode;

	/**
	 * Static-only holder for the mode value; the private constructor keeps anyone from creating an
	 * instance.
	 */
	private DisplaySettings() {
	}
}
