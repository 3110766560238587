/**
 * Statics the files hang on this name: activeIndex is the camera position path of the running
 * cutscene (-1 for none; MinimapRenderer.lastIndex is the look-at path), archive is the map
 * archive, entry an archive whose load progress the loading screen shows. The texture definition
 * that other files type as ObjectDefinition2 is TextureDef.
 */
final class ObjectDefinition2 {

	/**
	 * Readers must check for -1 before using this as an index into the paths.
	 */
	static int activeIndex = -1;
	/** The profile TransformFlags.selectProfile answers for kind 2 under OpenGL version 6.0 (set with the others of its table). */
	static ActiveBuffer level;

	/**
	 * Starts the secured part of an account packet (SceneModel.2, TextureRenderer): four random
	 * XTEA keys, each in 0..99999998, in an RSA block of the login's key header (the byte 10 and
	 * the keys, encrypted with SpriteBuilder.modulusKey and EntityDecoder.blockKey), which is
	 * appended to the packet. Returns the keys, with which the caller then encrypts the rest. The
	 * guard is unused.
	 */
	static final int[] encode(int guard, ViewFactory view) {
		// One key for each of the four ints written into the block.
		int[] keys = new int[4];
		java.security.SecureRandom random = new java.security.SecureRandom();
		for (int index = 0; index < 4; index++) {
			// The bound passed to nextInt is exclusive, which is where the top value of 99999998
			// comes from.
			keys[index] = random.nextInt(99999999);
		}
		// The 518-byte buffer easily holds the header byte and the four 4-byte keys, 17 bytes,
		// that are written before writeBlock runs.
		ByteReader block = new ByteReader(518);
		block.writeByte(10, 0);
		for (int index = 0; index < 4; index++) {
			// The keys are written in array order, the same order in which the returned array
			// gives them to the caller.
			block.writeInt(0, keys[index]);
		}
		block.writeBlock(SpriteBuilder.modulusKey, (byte) 59, EntityDecoder.blockKey);
		view.owner.writeBytes(block.data, block.position, 0, true);
		return keys;
	}

	/** encode under its other caller's name. */
	static final int[] collectIds(int guard, ViewFactory view) {
		// Each call draws fresh keys. Calling both encode and collectIds for one packet would
		// append two blocks with different keys.
		return encode(guard, view);
	}
	static ArchiveCache2 archive;
	static ArchiveCache2 entry;
	// Call counters StateFlag zeroes.
	static int fernCount;
	static int pineCount;
	static int amberCount;
}
