/**
 * The client's player kit loader (ResourceCache2: the body part models ModelBuilder4 joins into a
 * player's model). Set by the load stage that opens the config archive.
 */
final class KitResources {

	/** The kit loader; null until the config archive is open. */
	static ResourceCache2 kits;

	/**
	 * Private and empty, so the class can't be instantiated from outside; callers use only the
	 * static kits field.
	 */
	private KitResources() {
	}
}
