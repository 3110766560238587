/**
 * Count of the entries pooled in TimerState.pool; at most 20 are kept.
 */
final class OnDemandLoader {
	/**
	 * Static and zero until entries are pooled; it must move in step with TimerState.pool.
	 */
	static int poolSize;
}
