package server;

/**
 * Stand-in for the game's update server (not the game's own code): the plain contents of the
 * archives the loading stages and play open (config, definitions, the map square, the root
 * interface), in the layouts the client's loaders read.
 */
final class CacheContent {
	private CacheContent() {
	}

	static void fill(CacheArchive[] archives) {
	}
}
