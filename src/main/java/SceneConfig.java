/**
 * The number of render workers the scene is set up with (ReadablePacketLoader hands it to
 * WorldInitializer.initWorld as NodeCache.workerCount): one per processor of the machine, at most
 * the four that NodeCache.modeNames lays the work out for. The first commit gives no source for
 * it; the workers run only on a toolkit that supports multithreading.
 */
final class SceneConfig {

	/** The render worker count. */
	static int workerCount = Math.min(4, Runtime.getRuntime().availableProcessors());

	/**
	 * Only the static count is used: a machine with 8 processors gets 4 workers, and one with 2
	 * processors gets 2.
	 */
	private SceneConfig() {
	}
}
