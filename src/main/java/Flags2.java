/*
 * Builds an OpenGL cube map texture from six square ARGB faces. The constructor passes the
 * superclass the pixel count of all six faces (size 64 gives 24576), makes itself the renderer's
 * texture, uploads each face to its own face target either whole or with a mipmap chain, and then
 * applies the sampling parameters. The uploads depend on that earlier setTexture call. The file
 * also carries the message-box header sprite and a test of bit 1 of a texture's flags.
 */
import jaggl.OpenGL;

/**
 * The cube map texture of the OpenGL renderer (GL_TEXTURE_CUBE_MAP) that ModelBuilder3.lookupNode
 * builds from six square faces of ARGB pixels, as ClientState and GlTexture3 are its 1D and 2D
 * textures. Also holds statics the files hang on this name: handler, the sprite tiled along the
 * header strip of the message box (SceneHelper2.drawMessageBox builds it with the two end caps,
 * SoftwareRenderer.headerLeftCap and Viewport.activeHandle), and the texture flag test isSet.
 */
final class Flags2 extends ActorPool {
	static Drawable handler;

	/**
	 * Uploads the six faces (size x size ARGB pixels each, in the order of the cube map face
	 * targets: +x, -x, +y, -y, +z, -z) in internalFormat, with mipmap levels when mipmapped.
	 */
	Flags2(GlRenderer renderer, int internalFormat, int size, boolean mipmapped, int[][] faces) {
		// 34067 is GL_TEXTURE_CUBE_MAP.
		super(renderer, 34067, internalFormat, size * size * 6, mipmapped);
		this.renderer.setTexture((byte) 124, this);
		for (int face = 0; face < 6; face++) {
			// 34069 is GL_TEXTURE_CUBE_MAP_POSITIVE_X, the first face target; 32993 is GL_BGRA.
			if (mipmapped) {
				// Each face builds its own mipmap chain down from size, using the same format and
				// pixel type as the plain upload.
				TextureUtil.buildMipmaps(faces[face], internalFormat, size, 32993, 34069 + face, size, -125,
						this.renderer.pixelType);
			} else {
				OpenGL.glTexImage2Di(34069 + face, 0, internalFormat, size, size, 0, 32993, this.renderer.pixelType,
						faces[face], 0);
			}
		}
		// Parameters are applied only once all six faces exist.
		applyParameters(-15578, true);
	}

	/**
	 * Whether the texture flags (TextureDef.flags, an int of the project's own layout, see
	 * GraphicsContext) have bit 1 set: the texture's pixels are taken with their alpha (blended in
	 * TextureLoader3, masked in SpriteCache) rather than plain. The guard is the callers'.
	 */
	static final boolean isSet(byte guard, int flags) {
		// For example, flags 3 and 2 pass, while 1 and 4 do not.
		return (flags & 2) != 0;
	}
}
