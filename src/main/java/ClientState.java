/*
 * Wraps a one-dimensional OpenGL texture uploaded from a byte array on the ActorPool base, and
 * also holds shared client statics. The constructor binds the texture, uploads the data with
 * unpack alignment 1, puts the alignment back to 4 and applies the filters. setFiltering binds the
 * texture again before it changes parameters, because GL texture parameters act on whichever
 * texture is bound.
 */
import jaggl.OpenGL;

/**
 * A one-dimensional texture of the OpenGL renderer (SkyRenderer's fog ramp), and client statics
 * of the zone messages and the minimap: the current plane, the minimap state and others.
 */
final class ClientState extends ActorPool {
	/** The plane the local player is on; zone messages place their objects there. */
	static int plane;
	/** The minimap state: 2 and 5 draw only its mask. */
	static int minimapState;
	/** The state that TileRenderer compares with 4. */
	static int state;
	/**
	 * The time until which a new frame size waits (client.renderFrame sets it 500 ms after a size
	 * change); GlTexture4.updateView, which then lays the view out, clears it.
	 */
	static long lastUpdate;
	/** Cleared by SceneObject2.clearAll before the trackers are disabled. */
	static boolean running;

	/**
	 * Uploads width texels of data, in the given pixel format, as a 1D texture (GL_TEXTURE_1D)
	 * with the given internal format, for example 6406 (GL_ALPHA) for an alpha ramp.
	 */
	ClientState(GlRenderer renderer, int internalFormat, int width, byte[] data, int format) {
		// 3552 is GL_TEXTURE_1D, the target the base class keeps in this.target.
		super(renderer, 3552, internalFormat, width, false);
		// Binding first makes the upload and the parameters below land on this texture, not on
		// whatever texture was bound before.
		this.renderer.bindTexture((byte) 112, this);
		// 3317 is GL_UNPACK_ALIGNMENT; 1 reads the bytes without row padding, and 4 is the default.
		OpenGL.glPixelStorei(3317, 1);
		// 5121 is GL_UNSIGNED_BYTE, one byte per component; level 0 and border 0 give a single
		// image with no mipmaps.
		OpenGL.glTexImage1Dub(this.target, 0, this.internalFormat, width, 0, format, 5121, data, 0);
		// Restoring the default of 4 keeps later uploads that expect padded rows reading
		// correctly.
		OpenGL.glPixelStorei(3317, 4);
		this.applyParameters(-15578, true);
	}

	/**
	 * Sets the filters (linear or nearest) and whether the texture repeats (GL_REPEAT) or clamps
	 * to its end texels (GL_CLAMP_TO_EDGE) along s.
	 */
	final void setFiltering(boolean linear, boolean repeat) {
		this.renderer.bindTexture((byte) 112, this);
		this.applyParameters(-15578, linear);
		// 10242 is GL_TEXTURE_WRAP_S; 10497 is GL_REPEAT and 33071 is GL_CLAMP_TO_EDGE.
		OpenGL.glTexParameteri(this.target, 10242, repeat ? 10497 : 33071);
	}
}
