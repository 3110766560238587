/**
 * Clan settings delta type 2: removes a timed entry from the clan settings (Cache2.removeEntry). Its
 * layout is the project's own (the first commit gives none): the index of the entry as an unsigned
 * short.
 * <p>
 * The class also holds statics of other code: the ids of the map regions of the loaded area, the
 * font metrics loader, and the text effect option of the overhead text.
 */
final class FaceKeys extends ActionHandler {

	/**
	 * The map regions of the loaded area, (x &lt;&lt; 8) + y each (MapRegionLoader fills it), in the
	 * order of the region data arrays.
	 */
	static int[] regionIds;

	/** The text effect option: 0 draws overhead text with its colours and effects, any other value plain. */
	static int textEffectMode;

	/** The index of the timed entry to remove. */
	private int index;

	/** Reads the delta; guard is the callers' and is not used. */
	final void dispatch(byte guard, ByteReader reader) {
		// Two unsigned bytes, so the index runs from 0 to 65535. It must be read here before
		// process runs, because process uses the stored index.
		index = reader.readUnsignedShort((byte) 64);
	}

	/** Removes the entry from the settings; guard is the callers' and is not used. */
	final void process(Cache2 settings, int guard) {
		// Uses the index from the last dispatch call; an object reused for another delta keeps
		// only the latest index.
		settings.removeEntry(index);
	}

	/**
	 * The metrics of font id (TileSlots.tileCache holds them, one group a font), or null while they
	 * are not loaded. The guard and toolkit are the callers'; the metrics are the same for every
	 * toolkit.
	 */
	static final GlyphFont loadFont(int guard, int id, RenderBase toolkit) {
		// Only id and TileSlots.tileCache reach the lookup; guard and toolkit are dropped, so one
		// cached metrics object serves every toolkit. A null result has to be handled by the
		// caller.
		return ModelData3.loadModel(true, id, TileSlots.tileCache);
	}
}
