/**
 * The render workers as the scene passes restart them: ParticleSprite.renderScene resets each one
 * onto its strip's queue before a pass (RenderWorker.reset). WorldInitializer.initWorld sets it
 * beside WorkerPool.workers.
 */
final class PassList {

	/**
	 * Null until WorldInitializer.initWorld sets it beside WorkerPool.workers.
	 */
	static RenderWorker[] entries;

	private PassList() {
	}
}
