/**
 * Drains a shared queue of cached definitions on each call, moving every entry with more than one
 * pending use into Model.cacheB under the timestamp of its first node, and then resets two
 * per-frame counters. checkFlags combines three separate flag tests into one boolean.
 */
final class FrameQueue {

	static int processCount;
	static int idleCount = 0;
	static int checkCount;
	static int updateCount;
	/**
	 * Slots StateFlag.resetState nulls on logout, whatever their number. Their type and what fills them
	 * are not shown: nothing else in the first commit reads or stores into them, so they start empty.
	 */
	static Object[] lagoonItems = new Object[0];
	/**
	 * Walks StreamHolder.queue from takeFirst through popNode until it returns null. Only when
	 * dummy is -15151 does it go on to empty the tile and radix caches and the queue itself, and
	 * to hand Deque.pending to OggStreamDecoder.loadEntry.
	 */
	static final void processQueue(int dummy) {
		try {
			FrameQueue.processCount++;
			for (DefCache entry = (DefCache) StreamHolder.queue
					.takeFirst((byte) -13); entry != null; entry = (DefCache) StreamHolder.queue
					.popNode((byte) 97)) {
				// An entry with a pendingCount of 0 or 1 stays untouched. A larger count is
				// zeroed, the entry is stored, and then its node list is emptied, which is why the
				// key must be read before clearAll.
				if (entry.pendingCount > 1) {
					entry.pendingCount = 0;
					Model.cacheB.put(
							((SceneObject4) entry.nodes.head.next).timeStamp, 16337,
							entry);
					entry.nodes.clearAll(dummy ^ 0xffffc4e8);
				}
			}
			MenuState.overflowCount = 0;
			DisplayMode.pendingUpdates = 0;
			if (dummy != -15151) {
				return;
			}
			TileRenderer4.cache.clearAll(20134);
			RadixParser.cache.clearRing(dummy + 45558);
			StreamHolder.queue.clearAll(119);
			OggStreamDecoder.loadEntry(Deque.pending, (byte) -15);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ci.A(" + dummy + ')');
		}
	}

	static final boolean checkFlags(int flags, byte log, int indicate) {
		try {
			FrameQueue.checkCount++;
			if (-32 / ((log - 56) / 36) != 0) {
				;
			}

			// Any bit of 0x37 set in indicate selects DefCache.checkFlags; otherwise
			// ModelEntity2.canShow decides.
			boolean onEdge =
				((indicate & 0x37) != 0) ? DefCache
					.checkFlags(indicate, flags, 0) : ModelEntity2
					.canShow(-21797, flags, indicate);

			// The non-short-circuit | evaluates hasFlag even when bit 0x10000 or onEdge already
			// makes the result true.
			return ModelDefinition.hasFlag(indicate, flags, -1)
				| (0x10000 & flags) != 0 | onEdge;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ci.B(" + flags + ','
					+ log + ',' + indicate + ')');
		}
	}

}
