/**
 * A single sprite BufferPool.loadModelSets loads.
 */
final class FrameTimers {

	/**
	 * A static reference, so null until loaded.
	 */
	static Drawable frameTimer;
}
