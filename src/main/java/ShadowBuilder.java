/**
 * Ground shadow build of the scene. SceneRenderer calls it once every plane is built while
 * ShadowConfig.mode is set; the shadow maps it makes are not part of the first commit, and nothing sets
 * ShadowConfig.mode, so the build never runs.
 */
final class ShadowBuilder {

	/**
	 * Takes no arguments and returns nothing; every call ends in the exception below.
	 */
	static final void build() {
		// IllegalStateException is unchecked, so callers need not declare it.
		throw new IllegalStateException("ground shadows are not built: ShadowConfig.mode must stay 0");
	}
}
