/** A viewport load that setViewport keeps for later when it has steps to run. */
final class DeferredLoad {
	/** The archive the deferred load reads from. */
	static ArchiveCache2 archive;
}
