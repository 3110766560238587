/**
 * Holds one of the cache archives whose index checksums the login block sends
 * (PlayerRenderer.configureFrame, key -109): archive 24 by the order configureFrame writes them
 * in, which the load stage opens (ColorTable).
 */
final class LocDefinition {

	/** The archive, or null before the load stage opens it. */
	static ArchiveCache2 shadowCache;

	/**
	 * Never instantiated; only the static field is used, and readers must handle it being null
	 * before the load stage.
	 */
	private LocDefinition() {
	}
}
