/**
 * The model-detail consumer of BitFlags.updateFlags for the models SpriteLoader2.loadSprite builds:
 * like the definition loaders' setters (ModelCache3.record, LocLoader.setPendingValue), it keeps the
 * new function mask (ModelLighting.lights, the mask those models are built with) and drops the
 * models built under the old one (ObjectCache.pool).
 */
final class FlagSink {

	/** Keeps mask as the models' function mask and drops the built models; the guard is the caller's. */
	static final void applyState(int mask, byte guard) {
		// The mask is stored before the pool is cleared, so any model built after the clear uses
		// the new mask.
		ModelLighting.lights = mask;
		// Drops every model in the pool, including those built under a mask equal to the new one.
		ObjectCache.pool.clearAll(-11294);
	}

	/**
	 * Private, so the class is only a holder of its static method.
	 */
	private FlagSink() {
	}
}
