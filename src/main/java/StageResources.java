/**
 * The animated texture set the water and sky stages of the OpenGL toolkit share (SkyRenderer,
 * TexGenState; SlotManager makes it once): one 64x64x16 volume texture where the context has 3D
 * textures, else 16 frames of 64x64 that the stages step through over a 4 second cycle. The first
 * commit gives no texel data for it, so the content is the project's own: a smooth luminance
 * ripple, periodic across each frame and over the 16 frames, so the cycle wraps without a seam.
 */
final class StageResources {

	/** Side of a frame in texels. */
	private static final int SIZE = 64;
	/** Frames in the cycle (the depth of the volume texture). */
	private static final int FRAMES = 16;
	/** GL_LUMINANCE, both the internal and the pixel format. */
	private static final int LUMINANCE = 6409;

	/** Whether volumeTexture holds the whole cycle; otherwise frameTextures does. */
	boolean hasVolumeTexture;
	/** The 16 frames as the slices of one 3D texture; null when the context has none. */
	Texture3D volumeTexture;
	/** The 16 frames as 2D textures; null when volumeTexture is used. */
	GlTexture3[] frameTextures;

	StageResources(GlRenderer renderer) {
		// The renderer's flag picks one path here, and only that path's field is set.
		this.hasVolumeTexture = renderer.volumeTexturesSupported;
		if (this.hasVolumeTexture) {
			// Frames are laid end to end: 64 * 64 * 16 = 65536 bytes, with frame n starting at n *
			// 4096.
			byte[] texels = new byte[SIZE * SIZE * FRAMES];
			for (int frame = 0; frame < FRAMES; frame++) {
				fill(texels, frame * SIZE * SIZE, frame);
			}
			// LUMINANCE is passed as both the internal and the pixel format, one byte a texel.
			this.volumeTexture = new Texture3D(renderer, LUMINANCE, SIZE, SIZE, FRAMES, texels, LUMINANCE);
		} else {
			this.frameTextures = new GlTexture3[FRAMES];
			// One 4096-byte buffer serves every frame; fill rewrites all of it before each texture
			// is made.
			byte[] texels = new byte[SIZE * SIZE];
			for (int frame = 0; frame < FRAMES; frame++) {
				fill(texels, 0, frame);
				this.frameTextures[frame] = new GlTexture3(renderer, 3553, LUMINANCE, SIZE, SIZE, true, texels, LUMINANCE, false);
			}
		}
	}

	/** Writes frame number frame of the ripple into texels from offset on, row by row. */
	private static void fill(byte[] texels, int offset, int frame) {
		// Phase steps by 2π/16 a frame, so frame 16 would equal frame 0 and the cycle wraps.
		double phase = 2.0 * Math.PI * frame / FRAMES;
		for (int y = 0; y < SIZE; y++) {
			for (int x = 0; x < SIZE; x++) {
				double u = 2.0 * Math.PI * x / SIZE;
				double v = 2.0 * Math.PI * y / SIZE;
				// Each term repeats every 64 texels in x and y, and the second term moves twice as
				// fast over the cycle.
				double value = Math.sin(u + phase) + Math.sin(v + 2.0 * phase) + Math.sin(u + v - phase);
				// The sum stays within -3 to 3, so values run from 8 to 248 and fit a byte. At
				// texel 0 of frame 0 all terms are 0, giving 128.
				texels[offset + y * SIZE + x] = (byte) (128 + (int) (value * 40.0));
			}
		}
	}
}
