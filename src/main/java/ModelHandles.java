/**
 * The modes the client can run in (ModelHandle: a name and a level), as DisplayListHandle.findByLevel
 * searches them: LIVE (level 0), RC (1) and WIP (2), each held by the class that declares it.
 */
final class ModelHandles {
	/** Every mode, in level order; the guard is not used. */
	static final ModelHandle[] list(int guard) {
		// Builds a new array on each call, so changing it leaves the modes and later calls
		// untouched. Its order is level order.
		return new ModelHandle[] {ModeController.state, GlyphCodec.rcKey, CacheManager2.currentState};
	}
}
