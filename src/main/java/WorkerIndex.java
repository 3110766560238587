/**
 * The render worker queue (SceneFilter.models) that MapRegion.checkEntities hands the next model to
 * prepare to; it goes round the queues in turn.
 */
final class WorkerIndex {

	/**
	 * Starts at 0, the first queue, and moves on as each model is handed out.
	 */
	static int next;

	private WorkerIndex() {
	}
}
