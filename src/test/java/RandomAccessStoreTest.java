/*
 * Writes one 520-byte sector at an offset into a temporary file through RandomAccessStore, then
 * reads part of it back and checks that a read running past the end throws.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.EOFException;
import java.io.File;
import java.io.RandomAccessFile;

import org.junit.jupiter.api.Test;

/**
 * The block caches' files: a sector written at a position reads back there, the file grows to hold
 * it, and a read past the end fails instead of returning stale bytes.
 */
class RandomAccessStoreTest {
	@Test
	void writesAndReadsSectorsAtTheirPositions() throws Exception {
		File file = File.createTempFile("store", ".dat");
		file.deleteOnExit();
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			RandomAccessStore store = new RandomAccessStore(raf, 5200, 0);
			byte[] sector = new byte[520];
			for (int i = 0; i < sector.length; i++) {
				sector[i] = (byte) i;
			}
			// Offset 1040 is the third 520-byte sector; writing it grows the file to 1040 + 520 =
			// 1560.
			store.seek(-5442, 520 * 2);
			store.write(sector, (byte) -100, 520, 0);
			assertEquals(520 * 3, store.length((byte) 29));

			byte[] header = new byte[8];
			store.seek(-5442, 520 * 2);
			store.readFully(8, 0, header, false);
			assertArrayEquals(new byte[] {0, 1, 2, 3, 4, 5, 6, 7}, header);

			// Four bytes before the end, so an 8-byte read runs four bytes past it and must throw
			// EOFException instead of filling header with old bytes.
			store.seek(-5442, 520 * 3 - 4);
			assertThrows(EOFException.class, () -> store.readFully(8, 0, header, false));
		}
	}
}
