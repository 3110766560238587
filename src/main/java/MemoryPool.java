/**
 * The draw distance setting that LabelOverlay.setupViewport scales into the view distance.
 */
final class MemoryPool {

	static int poolSize;
}
