/**
 * The scene render worker threads as a whole: WorldInitializer.initWorld starts them into
 * WorkerPool.workers and the scene teardown (PlaneFaceBuilder.clearCaches) ends them.
 */
final class RenderThreads {

	/** Stops every render worker (its run loop ends and the thread exits) and drops the pool. */
	static final void shutdown() {
		RenderWorker[] workers = WorkerPool.workers;
		// The pool is cleared before the loop, so anything that reads WorkerPool.workers meanwhile
		// finds no pool rather than workers that are being stopped.
		WorkerPool.workers = null;
		for (int index = 0; index < workers.length; index++) {
			workers[index].stop();
		}
	}
}
