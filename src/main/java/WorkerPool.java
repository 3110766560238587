/**
 * The scene render worker threads (created by WorldInitializer, driven by TileLoader.runWorkers).
 */
final class WorkerPool {

	/**
	 * Null until WorldInitializer fills it, so runWorkers needs it set first.
	 */
	static RenderWorker[] workers;
}
