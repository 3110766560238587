/**
 * A plain stand-in for the water textures of the Direct3D water shader (TransparentWaterShader):
 * one volume texture whose depth the shader animates, or, without volume textures, 16 flat frames
 * it steps through. The toolkit that would make them (D3DRenderer) makes none: this holds only
 * what the shader reads.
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
		return this.useVolume ? this.volumeTexture != null : this.frames != null;
	}
}
