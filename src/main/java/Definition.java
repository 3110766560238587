/**
 * A definition that DefinitionCacheLoader loads by id and caches. Its fields aren't in the first
 * commit, so its data layout is the project's own: the opcode blocks of a keyed parameter table as
 * DefinitionLoader.readDefinitionBlocks reads them (opcode 249 a block of keyed int or string
 * params, opcode 0 the end).
 */
final class Definition {
	/**
	 * Set by DefinitionCacheLoader.getDefinition, with id, before the definition is decoded and
	 * cached.
	 */
	DefinitionCacheLoader loader;
	int id;
	/** The keyed params; every definition has a table once postDecode has run. */
	DefinitionLoader params;

	/**
	 * Always starts a fresh table, so a second decode drops what the first one read.
	 */
	final void decode(ByteReader reader, byte guard) {
		params = new DefinitionLoader();
		params.readDefinitionBlocks(reader, (byte) -20);
	}

	/** Completes the definition after decoding: one without data gets an empty table. */
	final void postDecode(byte guard) {
		// A table that decode filled is kept as it is.
		if (params == null) {
			params = new DefinitionLoader();
		}
	}
}
