/*
 * Writes files through a BlockCache over two temporary RandomAccessStores, one for the sector data
 * and one for the index, then reads them back. The first test checks the file lengths that two
 * stores produce and that a shorter rewrite reuses the existing chain without growing the data
 * file. The second test checks that entries never written, entries past the end of the index, a
 * different cache id and a lower size argument all read as null.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.jupiter.api.Test;

/**
 * The cache's index and data files: a file stored as a chain of 520-byte sectors reads back
 * whole, is overwritten in place, and a chain that names another cache or a missing entry reads
 * as nothing.
 */
class BlockCacheTest {
	private static byte[] bytes(int length, int seed) {
		byte[] data = new byte[length];
		for (int i = 0; i < length; i++) {
			// A fixed pattern that depends on the seed, so files stored under different seeds
			// differ and a mixed-up read fails.
			data[i] = (byte) (i * 7 + seed);
		}
		return data;
	}

	private static RandomAccessStore store(String name) throws Exception {
		File file = File.createTempFile(name, ".dat");
		// The temporary files are removed when the JVM exits.
		file.deleteOnExit();
		return new RandomAccessStore(new RandomAccessFile(file, "rw"), 1 << 20, 0);
	}

	@Test
	void storesFilesAsSectorChainsAndReadsThemBack() throws Exception {
		RandomAccessStore data = store("data");
		RandomAccessStore index = store("index");
		BlockCache cache = new BlockCache(3, data, index, 100000);
		byte[] large = bytes(1300, 1);
		byte[] small = bytes(40, 9);
		assertTrue(cache.store(large, 5, large.length, true));
		assertTrue(cache.store(small, 2, small.length, true));
		// The end, 520 * 4 + 8 + 40, puts the small file's one sector at offset 2080 with an
		// 8-byte header and 40 data bytes; the 1300 large bytes need 3 sectors at 512 data bytes
		// each before that.
		assertEquals(520 * 4 + 8 + 40, data.length((byte) 29));
		// An index entry is 6 bytes, and file 5 makes entries 0 to 5 exist, so the index is 36
		// bytes.
		assertEquals(6 * 6, index.length((byte) 29));
		assertArrayEquals(large, cache.readBlock((byte) 28, 5));
		assertArrayEquals(small, cache.readBlock((byte) 28, 2));

		byte[] shorter = bytes(600, 3);
		assertTrue(cache.store(shorter, 5, shorter.length, true));
		// 600 bytes need 2 sectors, fewer than the 3 that file 5 already holds, so its chain is
		// reused and the data file does not grow.
		assertEquals(520 * 4 + 8 + 40, data.length((byte) 29));
		assertArrayEquals(shorter, cache.readBlock((byte) 28, 5));
	}

	@Test
	void readsNothingForMissingEntriesOrAnotherCachesChain() throws Exception {
		RandomAccessStore data = store("data");
		RandomAccessStore index = store("index");
		BlockCache cache = new BlockCache(3, data, index, 100000);
		assertTrue(cache.store(bytes(700, 0), 1, 700, true));
		// Entry 0 lies within the index but was never stored.
		assertNull(cache.readBlock((byte) 28, 0));
		// Entry 4 lies past the end of the 12-byte index that storing file 1 created.
		assertNull(cache.readBlock((byte) 28, 4));
		// The same files read under cache id 4 belong to another cache, so the chain is refused.
		assertNull(new BlockCache(4, data, index, 100000).readBlock((byte) 28, 1));
		// With 500 in place of 100000, below the 700 bytes stored, the same entry reads as null.
		assertNull(new BlockCache(3, data, index, 500).readBlock((byte) 28, 1));
	}
}
