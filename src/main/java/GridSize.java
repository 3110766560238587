/**
 * The cache's disk worker. Reads and writes of BlockCache entries are queued here and carried out
 * in order on the worker's own thread, so the game loop never waits on the disk. Each request is
 * a SceneController: its position holds the kind, its key the file id, and its running flag drops
 * once its bytes (bufferData) are read or written.
 */
final class GridSize implements Runnable {
	/** Kind of a request that reads an entry. */
	private static final int READ = 1;
	/** Kind of a request that writes an entry. */
	private static final int WRITE = 2;

	/** Requests not yet carried out, oldest first. */
	private final NodeQueue queue = new NodeQueue();
	/**
	 * The lock of every worker's queue. CanvasRendererBase.release takes it too, since a request it
	 * drops may still wait in a queue that the worker thread pops.
	 */
	static final Object lock = new Object();
	/** Number of requests in the queue; ResourceLoader stops queueing reads at 250. */
	int queuedCount;
	/** Height in pixels of one line of the developer console (DisplayMode.drawOverlay: 14 fits 25 lines in its 350). */
	static int consoleLineHeight = 14;

	/**
	 * Starts the worker thread. The platform is the client's own; the worker needs nothing from it.
	 */
	GridSize(Platform platform) {
		// The thread starts before the constructor returns, so run may already be waiting on lock
		// while the caller is still storing the worker.
		Thread thread = new Thread(this);
		// Daemon, so a worker that is never stopped does not keep the JVM alive.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Queues a request of the given kind (anything but WRITE reads) for file fileId of cache.
	 */
	final SceneController queueEntry(BlockCache cache, int kind, int fileId) {
		SceneController request = new SceneController();
		request.position = kind;
		request.renderer = cache;
		request.key = fileId;
		// enqueue also wakes a worker waiting on the lock.
		enqueue(request);
		return request;
	}

	/**
	 * Queues a read of file fileId of cache. While a write of that file is still queued, its bytes
	 * are handed back at once instead, so a read never sees the entry older than a pending write.
	 */
	final SceneController loadEntry(BlockCache cache, int fileId, boolean guard) {
		synchronized (lock) {
			// The queue is walked under lock, the same lock run holds while it pops, so no request
			// can leave the queue in the middle of the scan.
			for (ListNode node = queue.takeFirst((byte) -13); node != null; node = queue.popNode((byte) 97)) {
				SceneController pending = (SceneController) node;
				// Only a write that is still queued matches; once run has popped it, the read goes
				// to disk instead.
				if (pending.renderer == cache && pending.key == fileId && pending.position == WRITE) {
					SceneController request = new SceneController();
					request.position = READ;
					request.renderer = cache;
					request.key = fileId;
					// The bytes are the pending write's own array, not a copy. With running
					// already false, the caller sees the read as done, and it never enters the
					// queue or queuedCount.
					request.bufferData = pending.bufferData;
					request.running = false;
					return request;
				}
			}
		}
		return queueEntry(cache, READ, fileId);
	}

	/**
	 * Queues a write of data as file fileId of cache.
	 */
	final SceneController storeEntry(BlockCache cache, byte[] data, int fileId, boolean guard) {
		SceneController request = new SceneController();
		request.position = WRITE;
		request.renderer = cache;
		request.key = fileId;
		request.bufferData = data;
		enqueue(request);
		return request;
	}

	private void enqueue(SceneController request) {
		synchronized (lock) {
			// Linking, counting and notifyAll all happen under one lock, so a worker blocked in
			// wait finds the new request when it wakes.
			queue.linkAfterHead(0, request);
			queuedCount++;
			// notifyAll rather than notify, because every worker waits on the one shared lock.
			lock.notifyAll();
		}
	}

	/**
	 * Carries out the queued requests one at a time, waiting while there are none.
	 */
	public void run() {
		for (;;) {
			SceneController request;
			synchronized (lock) {
				// The queue is checked again after every wake, since a wake may come from another
				// worker's queue. stopping is checked only when the queue is empty, so queued
				// requests finish first.
				while ((request = (SceneController) queue.pollLast(97)) == null) {
					if (stopping) {
						return;
					}
					try {
						// An interrupt is ignored and the loop polls again.
						lock.wait();
					} catch (InterruptedException e) {
					}
				}
				// The count is taken from the queue again rather than decremented, so it matches
				// the queue after each pop.
				queuedCount = queue.size(500);
			}
			// The disk work runs outside the lock, so queueing never waits on it.
			if (request.position == WRITE) {
				// BlockCache.readBytes stores the bytes as the file (see its comment).
				request.renderer.store(request.bufferData, (int) request.key, request.bufferData.length, true);
			} else {
				request.bufferData = request.renderer.readBlock((byte) 28, (int) request.key);
			}
			// Cleared only after bufferData is set, so a caller that sees running false finds the
			// bytes in place.
			request.running = false;
		}
	}

	/** The archive client.setStreamHandle stores. */
	static ArchiveCache2 handle;

	/** The size CacheRegistry.divisionTable was last built for (GroundBatch.initLookupTables). */
	static int tableSize;

	/** The worker client.initGame starts; client.closeStreams stops it. */
	static GridSize worker;
	/** Set by stop: the thread ends once the queue is empty. */
	private boolean stopping;

	/** Lets the queued requests finish, then ends the worker thread. The guard is unused. */
	final void stop(byte guard) {
		synchronized (lock) {
			// Set under the lock and followed by notifyAll, so a worker waiting on an empty queue
			// wakes, sees the flag and returns.
			stopping = true;
			lock.notifyAll();
		}
	}
}
