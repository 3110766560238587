/*
 * Runs one disk worker per round against 200000 queued reads of the same stored entry, and
 * releases all but every hundredth request from the test thread while the worker may still be
 * popping them. Both threads touch the worker's queue, so that race is what each round exercises.
 * Each round then checks that one last request still completes with the stored bytes, and stops
 * the worker before the next round starts.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.jupiter.api.Test;

/**
 * The disk worker: requests that the game thread drops (ResourceLoader.loadFile releases a running
 * request it replaces) while the worker pops the same queue leave the worker running.
 */
class GridSizeTest {
	@Test
	void keepsReadingWhileTheGameThreadReleasesQueuedRequests() throws Exception {
		File file = File.createTempFile("data", ".dat");
		File indexFile = File.createTempFile("index", ".dat");
		file.deleteOnExit();
		indexFile.deleteOnExit();
		BlockCache cache = new BlockCache(3, new RandomAccessStore(new RandomAccessFile(file, "rw"), 1 << 20, 0),
				new RandomAccessStore(new RandomAccessFile(indexFile, "rw"), 1 << 20, 0), 100000);
		byte[] data = {1, 2, 3, 4, 5};
		// Entry 1 holds the five bytes before any worker asks for it, so every request below reads
		// the same data.
		cache.store(data, 1, data.length, true);
		// The race shows in some runs only, so five workers each take their turn.
		for (int round = 0; round < 5; round++) {
			GridSize worker = new GridSize(null);
			for (int i = 0; i < 200000; i++) {
				SceneController request = worker.queueEntry(cache, 1, 1);
				// Requests for i = 0, 100, 200 and so on stay queued; all the others are released,
				// possibly while the worker already holds them.
				if (i % 100 != 0) {
					request.release((byte) 123);
				}
			}
			SceneController last = worker.queueEntry(cache, 1, 1);
			// Waits at most 300 sleeps of 10 ms, about three seconds, for the worker to finish the
			// last request.
			for (int wait = 0; wait < 300 && last.running; wait++) {
				Thread.sleep(10);
			}
			assertFalse(last.running);
			assertArrayEquals(data, last.bufferData);
			worker.stop((byte) 0);
		}
	}
}
