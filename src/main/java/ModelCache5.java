/** Entries cleared when a song or session changes. */
final class ModelCache5 {
	/**
	 * The entry of the running song switch, whose value configureFrame writes first; cleared when
	 * a switch is queued, deferred or reset.
	 */
	static ShapeType entry;

	/** The cached session object; cleared when the session closes. */
	static Object cached;

	/** Whether terrain chunks take the cached path. */
	static boolean enabled;
}
