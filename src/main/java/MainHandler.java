/**
 * The cache that SortHelper.flushHandler empties (ProfileCache.clearAll, guard -11294).
 */
final class MainHandler {

	/**
	 * Starts null, having no initialiser; one shared instance serves every caller.
	 */
	static ProfileCache instance;
}
