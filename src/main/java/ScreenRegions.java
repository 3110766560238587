/**
 * Marks a screen rectangle for redraw: its cells of the redraw grid (RegionCache.fillRegion). The
 * scene draw marks there the parts of an entity that tracks its bounds (SceneEntity), their padding
 * added on every side.
 */
final class ScreenRegions {

	/** Marks the rectangle from (left, top) to (right, bottom); check is the callers' 8963. */
	static final void mark(int left, int right, int check, int top, int bottom) {
		// The arguments are reordered for fillRegion, which takes top, right, check, left, bottom;
		// keep that mapping when either signature changes.
		RegionCache.fillRegion(top, right, check, left, bottom);
	}

	/**
	 * Private constructor: the class is used only through mark.
	 */
	private ScreenRegions() {
	}
}
