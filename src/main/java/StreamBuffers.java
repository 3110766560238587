/**
 * Shared scratch buffers: one 520-byte sector of a block cache, the archive that sprites decode
 * from, and an archive file id.
 */
final class StreamBuffers {
	/** One sector of a block cache: the 8-byte header and 512 data bytes (or a 6-byte index entry). */
	static byte[] scratchBuffer = new byte[520];
	/** The archive that SpriteLoader decodes sprites from; OverlayTileSet sets it. */
	static ArchiveCache2 activeContext;
	/** The sprite group of the timer bar (SpriteBank.sprites), which FlagCounter checks before it loads. */
	static int timerBarGroupId;
	/** The load count DefinitionLoader.applyState hands in with the other shared values. */
	static int loadCount;
}
