/**
 * The lighting of an area of the map: light and fog colours (RGB), ambient and light
 * intensities, shadow intensity, light direction and fog depth, which SampleMixer2.tickFade fades
 * to, and the per-chunk light values MapTiles.applyTileData applies. The class also holds the
 * camera pitch.
 */
final class StreamTable {

	/** Camera pitch, 1024 (level) to 3072 (steepest), in 1/16384 turns. */
	static int pitch;

	static int defaultCount;

	/**
	 * Light colour as 24-bit RGB, read with readMedium; 0xffffff (white) by default.
	 */
	int lightColour;

	/**
	 * Fog colour as 24-bit RGB; 0 until a block sets it.
	 */
	int fogColour;

	/**
	 * This and the two intensities below are stored as an unsigned short divided by 256, so they
	 * range from 0 to just under 256: 384 reads as 1.5.
	 */
	float ambient;

	float lightIntensity;

	float shadowIntensity;

	/**
	 * Each component is a signed short divided by 256, so it lies between -128 and just under 128.
	 */
	float lightX;

	float lightY;

	float lightZ;

	int fogDepth;

	/**
	 * magic, level and limit stay 0 until a block with flag 0x80 sets them.
	 */
	int magic;

	int level;

	int limit;

	/** The sky the area is drawn with (the renderer's environment state); null for none. */
	WorldInitializer sky;

	/**
	 * The lighting of an area whose data gives none, and what a partial block (decode) starts
	 * from: white light at full strength straight from above, no fog.
	 */
	StreamTable() {
		lightColour = 0xffffff;
		ambient = 1.0F;
		lightIntensity = 1.0F;
		shadowIntensity = 1.0F;
		lightY = -1.0F;
	}

	/** An area's lighting block (opcode 0 of the region data), over the defaults. */
	StreamTable(ByteReader reader) {
		// The defaults are set first, so any flag the block leaves clear keeps its default value.
		this();
		decode(0, reader);
	}

	/**
	 * Reads a lighting block over the values held now (opcode 2 of the region data). The layout is
	 * the project's own, as the first commit gives none: a flag short, then for each flag set, in
	 * this order: 0x1 light colour and 0x2 fog colour (3 bytes RGB each), 0x4 ambient, 0x8 light
	 * intensity and 0x10 shadow intensity (unsigned shorts, 256 = 1.0), 0x20 light direction x, y,
	 * z (signed shorts, 256 = 1.0), 0x40 fog depth (unsigned short), 0x80 magic, level and limit
	 * (unsigned shorts, the per-chunk values MapTiles.applyTileData applies), 0x100 sky: the six
	 * texture ids of its cube faces (unsigned shorts; FrameInterpolator.interpolateState makes or
	 * reuses the renderer's state for them). guard is not used.
	 */
	final void decode(int guard, ByteReader reader) {
		// Every field whose flag is clear keeps its current value, so a partial block overrides
		// only what it names.
		int flags = reader.readUShort((byte) 64);
		if ((flags & 0x1) != 0) {
			lightColour = reader.readMedium(false);
		}
		if ((flags & 0x2) != 0) {
			fogColour = reader.readMedium(false);
		}
		if ((flags & 0x4) != 0) {
			ambient = reader.readUShort((byte) 64) / 256.0F;
		}
		if ((flags & 0x8) != 0) {
			lightIntensity = reader.readUShort((byte) 64) / 256.0F;
		}
		if ((flags & 0x10) != 0) {
			shadowIntensity = reader.readUShort((byte) 64) / 256.0F;
		}
		if ((flags & 0x20) != 0) {
			// Signed reads let the direction point either way: -256 gives -1.0.
			lightX = reader.readShort(0) / 256.0F;
			lightY = reader.readShort(0) / 256.0F;
			lightZ = reader.readShort(0) / 256.0F;
		}
		if ((flags & 0x40) != 0) {
			fogDepth = reader.readUShort((byte) 64);
		}
		if ((flags & 0x80) != 0) {
			magic = reader.readUShort((byte) 64);
			level = reader.readUShort((byte) 64);
			limit = reader.readUShort((byte) 64);
		}
		if ((flags & 0x100) != 0) {
			// The sky is replaced only when 0x100 is set, and all six ids are read before any is
			// used.
			int[] faces = new int[6];
			for (int face = 0; face < 6; face++) {
				faces[face] = reader.readUShort((byte) 64);
			}
			// The ids are not passed in read order: faces 1 and 3 trade places, and a 0 goes
			// between faces 4 and 5.
			sky = FrameInterpolator.interpolateState(faces[0], faces[3], faces[2], faces[1], faces[4], 0, faces[5]);
		}
	}
}
