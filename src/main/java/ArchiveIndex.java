/**
 * The texture definitions archive, set by ShapeRenderer.setContext and read by TextureLoader2.
 */
final class ArchiveIndex {

	/**
	 * Null until setContext runs, so texture reads must come after it.
	 */
	static ArchiveCache2 textureIndex;
}
