/**
 * Auxiliary buffer of the frame the scene occlusion is built from (ParticleSprite.renderScene hands it on).
 */
final class AuxBufferHolder {

	/**
	 * Null until a frame's buffer is assigned.
	 */
	static int[] buffer;
}
