/** The song switch that is queued (BitUtil2.applyState) or deferred (ViewportSetup.setViewport). */
final class DeferredLoad {
	/** The archive the queued switch reads from; null once reset (SpriteTable.resetState). */
	static ArchiveCache2 archive;
}
