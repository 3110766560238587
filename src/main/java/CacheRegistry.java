/*
 * Collects statics shared across the client: the canvas height, the column table of procedural
 * textures, the occluder count, a default face layer, the sequence loader and a config cache,
 * along with three counters. Two helpers wrap an index into a range, counting each call, and draw
 * a bounded random number from a caller's Random.
 */
import java.util.Random;

/**
 * Statics other classes hang on this class: the canvas height, the column table of the procedural
 * textures, a default face layer and two small arithmetic helpers.
 */
final class CacheRegistry {
	/** Height of the game canvas; layoutCanvas sets it, fixed-size layouts to NodeIterator.limit. */
	static int canvasHeight = 503;
	/**
	 * Column positions of the procedural texture being built, as 4096ths of its width: entry x is
	 * x * 4096 / width. SceneModel.initLookupTables makes it when the width changes.
	 */
	static int[] divisionTable;
	/** How many occluders ShaderLoader.models holds; SceneHelper2.initWorld restarts it. */
	static int baseline;
	/** Face layer a render slot takes when its entry is not resolved. */
	static int defaultLayer;
	/**
	 * The animation loader: sequence definitions and their frame sets. The load stage that makes it
	 * from the config archive is not in the first commit.
	 */
	static ArchiveSource sequences;
	/** The ReaderState configs NodeList.loadEntry has read, by id. */
	static ProfileCache lruCache = new ProfileCache(64);
	static int option8Count;
	static int amberCount;
	/**
	 * Counts the calls to wrapIndex.
	 */
	static int wrapCount;

	/**
	 * value wrapped into 0..size - 1, also for negative values: -1 with size 104 gives 103. The
	 * region and tile grids scroll with it.
	 */
	static final int wrapIndex(int value, int size, int unused) {
		wrapCount++;
		// Java's % keeps the sign of value, so a negative remainder is moved up by size: -105 with
		// size 104 gives -1, then 103. A size of 0 throws ArithmeticException.
		int wrapped = value % size;
		return wrapped < 0 ? wrapped + size : wrapped;
	}

	/** A random int from 0 to bound - 1; bound must be positive. */
	static final int nextInt(int bound, boolean unused, Random random) {
		return random.nextInt(bound);
	}
}
