/**
 * Statics the files hang on this name: selectedParam is the param whose value marks targets for
 * the selected spell or item (-1 for none), phase the stage TileLoader.runWorkers has reached, total
 * a count TileRenderer4's reset zeroes, blendState the stage preset TextureRenderer applies after
 * scaling its texture matrix.
 */
final class Cache {

	static int selectedParam = -1;
	static int phase;
	static int total;
	/** The identity, as the other stage presets (PresetSets.defaultSet). */
	static TransformMatrix blendState = new TransformMatrix();

	/**
	 * Records the stage the render workers have been released to and moves them onto its queues
	 * (SceneFilter.models: the strips, then the shared queues S1.., then the final queue F). Stage 1:
	 * each worker but the last takes the shared queue of its strip's right boundary; stage 2: the
	 * first worker takes the final queue. Stage 0 is the strips, where RenderWorker.reset puts them.
	 */
	static final void setPhase(int stage) {
		// A stage other than 1 or 2 only records the phase and leaves every worker's target as it
		// is.
		phase = stage;
		RenderWorker[] workers = WorkerPool.workers;
		if (stage == 1) {
			for (int index = 0; index < workers.length; index++) {
				// Worker index takes shared queue PacketSender.counter + index: with counter 1,
				// three workers and five models, worker 0 takes models[1], worker 1 models[2], and
				// worker 2, the last, gets null.
				int shared = PacketSender.counter + index;
				// The bound below models.length - 1 keeps every worker off the final queue, the
				// last entry of models.
				workers[index].setTarget(index < workers.length - 1 && shared < SceneFilter.models.length - 1 ? SceneFilter.models[shared] : null);
			}
		} else if (stage == 2) {
			// Only worker 0 is given a target here; the others keep whatever target they had.
			workers[0].setTarget(SceneFilter.models[SceneFilter.models.length - 1]);
		}
	}

	/**
	 * Waits until every render worker has run out of jobs, then parks each one (RenderWorker.resume)
	 * so that the jobs of the next pass wait until TileLoader.runWorkers releases them stage by
	 * stage. Before WorldInitializer has made the workers (the toolkit is made first) there is none
	 * to wait for. The guard is unused.
	 */
	static final void flush(int guard) {
		// The null test sits in the loop condition, so a call made before the workers exist skips
		// the loop and only resets phase.
		for (int index = 0; WorkerPool.workers != null && index < WorkerPool.workers.length; index++) {
			RenderWorker worker = WorkerPool.workers[index];
			while (!worker.isIdle()) {
				// The notify runs inside the worker's own lock, as Object.notify requires, to wake
				// the worker if it waits on that monitor.
				synchronized (worker) {
					worker.notify();
				}
				ViewRenderState.advanceTime(1L, false);
			}
			worker.resume();
		}
		// Resets phase to 0, the stage of the strips, ready for the next pass.
		phase = 0;
	}
}
