/**
 * The projectiles in flight.
 */
final class ProjectileList {

	/** Number of projectiles in flight. */
	static int count;

	/**
	 * Private, so the holder is never instantiated; count starts at 0.
	 */
	private ProjectileList() {
	}
}
