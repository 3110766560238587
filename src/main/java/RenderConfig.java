/**
 * Whether the scene is drawn by several render worker threads (set when the world is set up).
 */
final class RenderConfig {

	static boolean multiThreaded;
}
