/**
 * Where an archive's index and groups come from: ResourceLoader fetches them from the cache files
 * and the update server.
 */
abstract class ArchiveSource2 {
	/** The archive's index, or null while it is still loading. */
	abstract PacketDecoder2 getIndex(boolean keepIndexKey);

	/** The packed data of group, or null while it is still loading. */
	abstract byte[] getFileData(int group, byte guard);

	/** Asks for group to be fetched in the background. */
	abstract void markPending(byte guard, int group);

	/** How far group has loaded, 0 to 100. */
	abstract int getChildCount(byte guard, int group);

	/**
	 * The texture combine mode that RenderState.getTextureEnvMode turns into GL_MODULATE (8448);
	 * SceneRenderer2 objects stand for the combine modes.
	 */
	static SceneRenderer2 active = new SceneRenderer2();

	/** An archive whose value the login block carries (PlayerRenderer.configureFrame). */
	static ArchiveCache2 entry;

	/** Count of the locations TerrainShadeRenderer offered in its hover menu. */
	static int locUseCount;
}
