/**
 * The definition of a texture: how the renderers draw it. The software renderer (MeshModel,
 * SoftwareRenderer, TerrainTileRenderer), the OpenGL renderer (SceneModel.2, TextureRenderer,
 * TextureLoader3, ModelBuilder3) and the sprite cache read it from their texture source.
 */
final class TextureDef {

	/** Not drawn as a texture: faces fall back to their colour. */
	boolean hidden;
	/** HSL colour drawn in place of the texture where it is too small or hidden. */
	short averageColor;
	/** How the texture blends: 2 is alpha-blended (transparent), 4 takes no tint. */
	byte blendMode;
	/** Format bits of the pixels: bit 1 takes them with their alpha (Flags2.isSet). */
	int flags;
	/** Scroll speeds; a texture that scrolls makes its models animated. */
	byte scrollU;
	/**
	 * A signed byte like scrollU, so each axis has its own speed from -128 to 127; zero on both
	 * means the texture does not scroll.
	 */
	byte scrollV;
	/** Drawn at 64 by 64 whatever the renderer's texture size. */
	boolean smallSize;
	/** Loaded as floating-point pixels where the renderer supports them. */
	boolean floatFormat;
	/** Amount (0 to 255) by which faces are blended towards grey. */
	byte tintAlpha;
	/** Brightness boost (0 to 255): channels are scaled by (256 + brightness) / 256. */
	byte brightness;
	/** Dropped by models built with the low-detail option (bit 64). */
	boolean highDetail;
	/** Face sort keys of textured faces, after priority and transparency. */
	byte sortKey;
	/**
	 * The second key beside sortKey; as a signed byte, any stored value above 127 reads back
	 * negative unless masked with 0xff.
	 */
	byte sortPriority;
	/** Non-zero when the sprite cache's texture repeats. */
	byte repeat;
	/** Non-zero when the OpenGL texture has mipmaps. */
	byte mipmapMode;
	/** Whether the OpenGL texture repeats along each axis. */
	boolean wrapU;
	/**
	 * Kept apart from wrapU, so the texture can repeat along one axis and not the other.
	 */
	boolean wrapV;
	/** Pixel mode of the software renderer's texture; 1 is opaque. */
	byte mode;
	/** Positive for textures of tall models (ModelBuilder3). */
	int sizeFlags;
	/** Two flags SoftwareRenderer.hasTexture tests (either makes it true). */
	boolean blended;
	/**
	 * Starts false, as every boolean field of a new definition does.
	 */
	boolean translucent;
}
