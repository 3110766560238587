/**
 * The GL pixel format of a texture format, and statics other classes hang on this name: the
 * reader GlTexture4 decodes its sprite index with, the camera shake amplitudes and two view bounds.
 */
final class Buffers {

	/** The reader GlTexture4 loads the sprite index through; null between loads. */
	static ByteReader pool;
	/** The camera shake amplitude of each of the five axes (SceneRenderer2 scales the sine term by it). */
	static int[] shakeAmplitudes = new int[5];
	/** The top bound a dragged component is clamped to (SequencePlayer.updateCamera). */
	static int lowerBound;
	/** The draw distance ParticleSprite.renderScene is given. */
	static int maxSize;

	/**
	 * The GL pixel format of format: GL_RGB, GL_RGBA, GL_ALPHA, GL_LUMINANCE, GL_LUMINANCE_ALPHA or
	 * GL_DEPTH_COMPONENT, the same formats GlTexture2.internalFormat sizes. The guard is unused.
	 */
	static final int toGlFormat(byte guard, Tracker format) {
		// Each format is compared by identity against six shared Tracker instances, and the first
		// match wins.
		if (format == FrameSequence.cache) {
			return 6407;
		}
		if (format == Rasterizer.bufferPool) {
			return 6408;
		}
		if (format == GlLoader.renderPool) {
			return 6406;
		}
		if (format == ArchiveCache2.cacheInstance) {
			return 6409;
		}
		if (format == ResourceCache5.pending) {
			return 6410;
		}
		if (format == CacheLoader.modelCache) {
			return 6402;
		}
		// Any other format, null included, throws, so a caller must pass one of these six.
		throw new IllegalArgumentException();
	}
}
