/**
 * The quality level SceneEntity tests in the reduced display mode (at 2 and above it drops the
 * players' enabled flag). Nothing in the first commit sets it.
 */
final class QualitySettings {

	/** The quality level. */
	static int level;

	private QualitySettings() {
	}
}
