/** Entries cleared when a song or session changes. */
final class ModelCache5 {
	/** The entry whose value configureFrame writes first; cleared on a song switch. */
	static ShapeType entry;

	/** The cached session object; cleared when the session closes. */
	static Object cached;

	/** The running song; cleared when it stops. */
	static Object current;

	/** Whether terrain chunks take the cached path. */
	static boolean enabled;

	/** The song a deferred viewport load replaces; cleared when it is deferred. */
	static Object pending;
}
