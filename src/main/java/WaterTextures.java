/**
 * A plain stand-in for the water textures of the hardware water effects (TransparentWaterShader
 * for Direct3D, SceneRenderer4 for OpenGL): one volume texture whose depth the effect animates
 * over a 4000 ms cycle, or, without volume textures, 16 flat frames it steps through. The
 * toolkits that would make them (RenderContext's) make none: this holds only what the effects read.
 */
final class WaterTextures {

	/** Whether the water animates through the volume texture rather than the frames. */
	boolean useVolume;
	/** The volume texture, its depth the animation time. */
	TextureHandle volumeTexture;
	/** The 16 frames of one animation cycle. */
	TextureHandle[] frames;

	/** Whether the textures the shader needs were made. guard is not used. */
	boolean isSupported(boolean guard) {
		// Only the texture of the current mode is checked: with useVolume set, a null frames array
		// does not matter, and without it, a frames array of any length, even an empty one,
		// passes. Both fields start null, so the result is false until the chosen one is assigned.
		return this.useVolume ? this.volumeTexture != null : this.frames != null;
	}
}
