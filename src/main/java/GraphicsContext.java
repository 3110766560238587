/**
 * The texture source the renderers are built with (RenderBase.graphics): the definition of each
 * texture and its pixels, which the texture's operations (OverlayTileSet) generate from the images
 * of the sprite archive and from other textures.
 * <p>
 * The first commit holds no decoder of texture definitions, so a texture is stored in a layout of
 * the project's own: file id of group 0 of the textures archive is texture id, and holds
 * <ul>
 * <li>one byte of flags: 1 hidden, 2 smallSize, 4 floatFormat, 8 highDetail, 16 wrapU, 32 wrapV,
 * 64 blended, 128 translucent;</li>
 * <li>an unsigned short averageColor, a byte blendMode, an int flags, the bytes scrollU, scrollV,
 * tintAlpha, brightness, sortKey, sortPriority, repeat, mipmapMode and mode, and an int sizeFlags
 * (the TextureDef fields of the same names);</li>
 * <li>then the texture's operations as OverlayTileSet(ByteReader) reads them, or nothing for a
 * plain white texture.</li>
 * </ul>
 * The guard arguments are the callers' and are not used.
 */
final class GraphicsContext {

	/** The archive of the textures, one file of group 0 a texture. */
	private final ArchiveCache2 textures;

	/** The archive of the images the sprite operations draw. */
	private final ArchiveCache2 sprites;

	/** The definitions decoded so far, by texture id. */
	private TextureDef[] definitions = new TextureDef[0];

	/** The operations of the textures decoded so far, by texture id. */
	private OverlayTileSet[] operations = new OverlayTileSet[0];

	/**
	 * Both archives are kept for the object's life: textures supplies the definitions, and sprites
	 * is handed to the operations.
	 */
	GraphicsContext(ArchiveCache2 textures, ArchiveCache2 sprites) {
		this.textures = textures;
		this.sprites = sprites;
	}

	/**
	 * Decodes texture id the first time it is asked for; false while its file is not loaded (or
	 * there is none).
	 */
	private boolean decode(int id) {
		// Negative ids never reach the arrays or the archive.
		if (id < 0) {
			return false;
		}
		// Once a definition is stored it is served from the array; until then each call asks the
		// archive again, so a file that arrives later is picked up on a later call.
		if (id < definitions.length && definitions[id] != null) {
			return true;
		}
		// A null answer leaves the arrays untouched, and the next call asks again.
		byte[] data = textures.getFile(0, -18047, id);
		if (data == null) {
			return false;
		}
		// Both arrays grow together to exactly id + 1 and keep every earlier entry; for example
		// length 5 and id 9 make both length 10.
		if (id >= definitions.length) {
			TextureDef[] moreDefinitions = new TextureDef[id + 1];
			System.arraycopy(definitions, 0, moreDefinitions, 0, definitions.length);
			definitions = moreDefinitions;
			OverlayTileSet[] moreOperations = new OverlayTileSet[id + 1];
			System.arraycopy(operations, 0, moreOperations, 0, operations.length);
			operations = moreOperations;
		}
		ByteReader reader = new ByteReader(data);
		TextureDef def = new TextureDef();
		// Fields are read in the stored order, so a field read out of place shifts every later
		// one. Unsigned values are narrowed, so a stored byte 200 becomes -56 in a byte field.
		int bits = reader.readUnsignedByte((byte) 64);
		def.hidden = (bits & 1) != 0;
		def.smallSize = (bits & 2) != 0;
		def.floatFormat = (bits & 4) != 0;
		def.highDetail = (bits & 8) != 0;
		def.wrapU = (bits & 16) != 0;
		def.wrapV = (bits & 32) != 0;
		def.blended = (bits & 64) != 0;
		def.translucent = (bits & 128) != 0;
		def.averageColor = (short) reader.readUnsignedShort((byte) 64);
		def.blendMode = (byte) reader.readUnsignedByte((byte) 64);
		def.flags = reader.readInt(-16516);
		def.scrollU = (byte) reader.readUnsignedByte((byte) 64);
		def.scrollV = (byte) reader.readUnsignedByte((byte) 64);
		def.tintAlpha = (byte) reader.readUnsignedByte((byte) 64);
		def.brightness = (byte) reader.readUnsignedByte((byte) 64);
		def.sortKey = (byte) reader.readUnsignedByte((byte) 64);
		def.sortPriority = (byte) reader.readUnsignedByte((byte) 64);
		def.repeat = (byte) reader.readUnsignedByte((byte) 64);
		def.mipmapMode = (byte) reader.readUnsignedByte((byte) 64);
		def.mode = (byte) reader.readUnsignedByte((byte) 64);
		def.sizeFlags = reader.readInt(-16516);
		// Any bytes left after the fixed fields are the operations; a file that ends exactly there
		// gets an empty OverlayTileSet.
		operations[id] = reader.position < data.length ? new OverlayTileSet(reader) : new OverlayTileSet();
		// The definition is stored after operations[id], so the early return above only sees ids
		// whose operations are already set.
		definitions[id] = def;
		return true;
	}

	/** The definition of texture id, or null while it is not loaded. */
	final synchronized TextureDef getDefinition(int id, int guard) {
		// decode is the only writer of both arrays, and every path into it holds this object's
		// lock, so growing an array never interleaves with a read.
		return decode(id) ? definitions[id] : null;
	}

	/** getDefinition under its callers' name. */
	final TextureDef getTexture(int id, int guard) {
		return getDefinition(id, guard);
	}

	/** getDefinition under its callers' name. */
	final TextureDef getInfo(int id, int guard) {
		return getDefinition(id, guard);
	}

	/** getDefinition under its callers' name. */
	final TextureDef get(int id, int guard) {
		return getDefinition(id, guard);
	}

	/**
	 * True when texture id and everything its operations read (images and other textures) are
	 * loaded, so its pixels can be made.
	 */
	final synchronized boolean isReady(int guard, int id) {
		// Short-circuits, so operations[id] is read only after decode has returned true and set
		// it; the operations then check what they read through this context and the sprite
		// archive.
		return decode(id) && operations[id].areResourcesReady(0, this, sprites);
	}

	/** isReady under its callers' name. */
	final boolean isLoaded(int guard, int id) {
		return isReady(guard, id);
	}

	/** isReady under its callers' name. */
	final boolean isAvailable(int guard, int id) {
		return isReady(guard, id);
	}

	/** isReady under its callers' name (the GL cube map of six textures asks it). */
	final boolean hasColor(int guard, int id) {
		return isReady(guard, id);
	}

	/** isReady under its callers' name (the operations that read another texture ask it). */
	final boolean isTextureReady(int guard, int id) {
		return isReady(guard, id);
	}

	/**
	 * The pixels of texture id (0xAARRGGBB: black transparent, every other colour opaque) at width
	 * by height, with the given gamma; transposed swaps rows and columns. Null while the texture is
	 * not loaded.
	 */
	final synchronized int[] getPixels(int guard, float gamma, int width, int id, int height, boolean transposed) {
		// Only the definition is checked here, not whether the images and textures the operations
		// read are loaded; isReady answers that.
		if (!decode(id)) {
			return null;
		}
		// The argument order follows buildArgbPixels, with height first.
		return operations[id].buildArgbPixels(height, 0, false, sprites, width, gamma, this, transposed);
	}

	/** getPixels under its callers' name. */
	final int[] loadSpritePixels(int guard, float gamma, int width, int id, int height, boolean transposed) {
		return getPixels(guard, gamma, width, id, height, transposed);
	}

	/**
	 * The pixels of texture id with the alpha its operations make (0xAARRGGBB; black stays
	 * transparent) at width by height, with the given gamma; transposed swaps rows and columns. Null
	 * while the texture is not loaded.
	 */
	final synchronized int[] getBlendedPixels(int guard, int width, int height, boolean transposed, int id, float gamma) {
		if (!decode(id)) {
			return null;
		}
		// The argument order follows checkRequirements, with width first.
		return operations[id].checkRequirements(width, this, sprites, gamma, transposed, height, true);
	}

	/** getBlendedPixels under its callers' name. */
	final int[] getMaskedPixels(int guard, int width, int height, boolean transposed, int id, float gamma) {
		return getBlendedPixels(guard, width, height, transposed, id, gamma);
	}

	/** getBlendedPixels under its callers' name. */
	final int[] loadPixels(int guard, int width, int height, boolean transposed, int id, float gamma) {
		return getBlendedPixels(guard, width, height, transposed, id, gamma);
	}

	/** getBlendedPixels under its callers' name (the GL cube map's faces). */
	final int[] createLayer(int guard, int width, int height, boolean transposed, int id, float gamma) {
		return getBlendedPixels(guard, width, height, transposed, id, gamma);
	}

	/** getBlendedPixels under its callers' name (the operation that reads another texture). */
	final int[] createPixels(int guard, int width, int height, boolean transposed, int id, float gamma) {
		return getBlendedPixels(guard, width, height, transposed, id, gamma);
	}

	/**
	 * The pixels of texture id as floats (red, green, blue, alpha, 1.0 for full) at width by
	 * height, for the renderers that take float textures. Null while the texture is not loaded.
	 */
	final synchronized float[] getFloatPixels(boolean transposed, float gamma, int width, int id, int height, int guard) {
		if (!decode(id)) {
			return null;
		}
		// gamma is not passed on here, so the float pixels do not depend on it.
		return operations[id].buildFloatPixels(transposed, height, (byte) -127, width, sprites, this);
	}
}
