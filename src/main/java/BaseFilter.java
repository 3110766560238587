/**
 * A texture generator operation. It makes the texture row by row from its settings and from the
 * rows of its input operations, as one grey channel (monochrome) or three colour channels, in
 * fixed point where 4096 is full. The rows it hands out are kept in a row cache that
 * {@link #prepare} makes for the texture size and {@link #reset} drops.
 */
abstract class BaseFilter {

	/** The occluders SceneLayer.addEntry adds for the scene's objects (ShapeQueue.size of them). */
	static Occluder[] shapes;

	/** The adding combine function of the texture stages (RenderState.getTextureEnvMode: GL_ADD). */
	static SceneRenderer2 defaultFilter = new SceneRenderer2();

	/** The operations whose output this one reads, linked once the whole texture is decoded. */
	BaseFilter[] inputs;

	/** Whether the output is one grey channel rather than three colour channels. */
	boolean monochrome;

	/**
	 * How many rows the row cache keeps: 0 (or the texture height or more) keeps every row, n
	 * keeps the n rows used last. Set from the texture data, or 1 for a constant layer.
	 */
	int outputMode;

	/** The output rows made so far, from {@link #prepare} to {@link #reset}. */
	TextureRowCache rowCache;

	/**
	 * The inputs start as null slots, sized to how many the operation reads; a row request before
	 * linking throws NullPointerException.
	 */
	BaseFilter(int inputCount, boolean monochrome) {
		inputs = new BaseFilter[inputCount];
		this.monochrome = monochrome;
	}

	/**
	 * Reads setting number field from the texture data. An operation with no settings has none to
	 * read.
	 */
	void decodeField(int field, ByteReader reader, boolean guard) {
	}

	/** Works out what the settings imply once all of them are read; most operations need nothing. */
	void postDecode(int guard) {
	}

	/** Grey output row y. An operation that makes colour gives its first channel. */
	int[] getMonoRow(boolean guard, int y) {
		// This and getColourRow each call the other, so every subclass must override at least one
		// of them or a row request ends in StackOverflowError.
		return getColourRow(y, (byte) -74)[0];
	}

	/** Colour output row y: three channels. A grey operation gives its row in all three. */
	int[][] getColourRow(int y, byte guard) {
		// The grey row is returned as one array three times, so writing into one channel changes
		// all three.
		int[] row = getMonoRow(true, y);
		return new int[][] {row, row, row};
	}

	/** Row y of input number input as one channel (the first channel of a colour input). */
	final int[] getInputRow(int y, int guard, int input) {
		BaseFilter source = inputs[input];
		// A grey input gives its row straight; a colour input gives only its first channel.
		if (source.monochrome) {
			return source.getMonoRow(true, y);
		}
		return source.getColourRow(y, (byte) -74)[0];
	}

	/** Row y of input number input as three channels (a grey input's row in all three). */
	final int[][] getRows(int input, int y, int guard) {
		BaseFilter source = inputs[input];
		if (source.monochrome) {
			int[] row = source.getMonoRow(true, y);
			// All three slots hold the same grey array, so a change to any channel changes the
			// others.
			return new int[][] {row, row, row};
		}
		return source.getColourRow(y, (byte) -74);
	}

	/** Makes the row cache for a texture of height rows of width values. */
	void prepare(int height, int width, byte guard) {
		// Picks the cache size, e.g. outputMode 0 with height 256 keeps 256 rows, 3 keeps 3, and
		// 300 keeps 256.
		int slots = outputMode > 0 && outputMode < height ? outputMode : height;
		rowCache = new TextureRowCache(slots, height, width, monochrome);
	}

	/** Drops the row cache once the texture is made. */
	void reset(byte guard) {
		// Dropping the cache frees its rows; prepare must run again before another texture uses
		// this operation.
		rowCache = null;
	}

	/** The sprite this operation draws, or -1 for none. */
	int getSpriteId(boolean guard) {
		// -1 marks no sprite; operations that draw one override this.
		return -1;
	}

	/** The texture this operation reads, or -1 for none. */
	int getTextureId(int guard) {
		// -1 marks no texture; operations that read one override this.
		return -1;
	}
}
