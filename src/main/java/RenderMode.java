/**
 * How the scene is drawn: whether several render worker threads share the work (set when the
 * world is set up, WorldInitializer.initWorld), in which case models draw and pick through the
 * per-thread context variants.
 */
final class RenderMode {

	/** True when more than one worker draws the scene and the toolkit supports it. */
	static boolean multiThreaded;

	private RenderMode() {
	}
}
