final class ResourceIndex {

	String[] names;

	int[] indices;

	int lastIndex;

	ChatMenu data;

	long[] hashes;

	static NodeRing2 cache;

	/**
	 * The music device (EdgeDetectTextureOp.initAudio makes it, GlyphFont.sendMessage puts the MIDI
	 * player on it); RenderState.flushPipeline shuts the sound down through it when the client stops.
	 */
	static ViewportRenderer table;

	static CombineSource keyMap;

	static ArchiveCache2 archive;

	/** The ping of the server host GameClient asked for; sent once answered, then dropped. */
	static PingRequest pendingLookup;

	/** Dropped when StateFlag resets the client's statics; nothing else uses it. */
	static Object irisCurrent;

	static {
		// The ring is built with 32.
		cache = new NodeRing2(32);
		keyMap = new CombineSource();
	}

	/**
	 * Afterwards all four static fields are null until they are assigned again.
	 */
	public static void clearCaches(int alwaysMinus31114) {
		try {
			table = null;
			keyMap = null;
			archive = null;
			cache = null;
			if (alwaysMinus31114 == -31114)
				return;
			table = null;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "wia.A(" + alwaysMinus31114
					 + ')');
		}
	}

	ResourceIndex() {
		// lastIndex starts at -1, a value no array position can take.
		lastIndex = -1;
	}
}
