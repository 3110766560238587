/**
 * The shared cache ArrayPool.flushShared empties under its lock.
 */
final class SharedHandler {

	/**
	 * Created at class load with 64, so it exists before the first flush.
	 */
	static ProfileCache instance = new ProfileCache(64);
}
