/**
 * Size-bounded cache: capacity is the total budget and remaining the unused part. Each entry is
 * linked into both the keyed table and the ordered entries queue, so every removal calls unlink
 * and unlinkSecondary and hands size back to remaining.
 */
final class ProfileCache {
	/**
	 * Counts calls to countEntries; this and the other static call counters below are only
	 * incremented in this class, never read.
	 */
	static int entryCalls;

	/**
	 * Counts queued entries for which isActive(9615 + hint) is false; hint -1 gives 9614, the
	 * argument the other methods use. Any other hint first calls getCapacity(124), whose get for
	 * key 35 can move or replace that entry before counting.
	 */
	final int countEntries(int hint) {
		int reentry = client.reentryFlag;
		try {
			ProfileCache.entryCalls++;
			if (hint != -1)
				getCapacity(124);
			int count = 0;
			// a set flag skips the end check on the first pass
			boolean skipCheck = reentry != 0;
			for (ReferenceNode entry = (ReferenceNode) entries.takeFirst((byte) -13); skipCheck
					|| entry != null; entry = (ReferenceNode) entries.popNode((byte) 97)) {
				skipCheck = false;
				if (!entry.isActive(9615 + hint))
					count++;
			}
			return count;
		} catch (RuntimeException runtime) {
			throw ErrorWrapper.wrap(runtime, "qj.E(" + hint + ')');
		}
	}

	/**
	 * keep true returns at once. Otherwise, when TileLoader.pool exists, each queued entry is
	 * aged. An active entry whose item is gone is removed and its size credited; one whose item is
	 * still held is skipped. Other entries get hash incremented as an age and, once it passes
	 * threshold, are swapped for pool.wrapEntry's replacement under the same key.
	 */
	final void flushEntries(boolean keep, int threshold) {
		int reentry = client.reentryFlag;
		try {
			ProfileCache.skipCalls++;
			if (keep)
				return;
			if (TileLoader.pool != null) {
				// a set flag skips the end check on the first pass
				boolean skipCheck = reentry != 0;
				for (ReferenceNode entry = (ReferenceNode) entries.takeFirst((byte) -13); skipCheck
						|| entry != null; entry = (ReferenceNode) entries.popNode((byte) 97)) {
					skipCheck = false;
					aging: {
						if (entry.isActive(9614)) {
							if (entry.getItem(6) != null)
								break aging;
							entry.unlink((byte) 115);
							entry.unlinkSecondary(1);
							remaining += entry.size;
							if (reentry == 0)
								break aging;
						}
						// ~a < ~b holds exactly when a > b. With threshold 3, an entry reset to 0
						// reaches 4 and is replaced on its fourth flush.
						if ((~(entry.hash += 1L)) < (~threshold)) {
							ReferenceNode replacement = TileLoader.pool.wrapEntry(entry, (byte) -33);
							table.insertAfter(4070, entry.key, replacement);
							ResourceCache5.insertLink(-30251, entry, replacement);
							entry.unlink((byte) 111);
							entry.unlinkSecondary(1);
						}
					}
				}
			}
		} catch (RuntimeException runtime) {
			throw ErrorWrapper.wrap(runtime, ((("qj.B(" + keep) + ',' + threshold) + ')'));
		}
	}

	/**
	 * Example: with capacity 10 and remaining 3, storing size 5 drops remaining to -2. Evicting a
	 * tail entry of size 4 brings it to 2, and the loop stops.
	 */
	final void putEntry(int slot, Object value, long key, int size) {
		int reentry = client.reentryFlag;
		try {
			ProfileCache.storeCalls++;
			// A value larger than the whole budget could never fit, so it is rejected before
			// anything is evicted.
			if (size > capacity)
				throw new IllegalStateException("s>cs");
			// Any entry already under this key is removed and credited first, so a re-put is not
			// charged twice.
			evictKey(key, (byte) -127);
			remaining -= size;
			// a set flag skips the end check on the first pass
			boolean skipCheck = reentry != 0;
			// ~remaining > -1 means remaining < 0. New and touched entries are linked at the head,
			// so pollLast takes the entry stored or read longest ago.
			while (skipCheck || (~remaining) > -1) {
				skipCheck = false;
				ReferenceNode evicted = (ReferenceNode) entries.pollLast(124);
				unlinkEntry((byte) -103, evicted);
			}
			ListNode node = new ValueHolder(value, size);
			table.insertAfter(4070, key, node);
			entries.linkAfterHead(slot, node);
			// hash is the age counter that flushEntries increments; a fresh entry starts at zero.
			node.hash = 0L;
		} catch (RuntimeException runtime) {
			throw ErrorWrapper.wrap(runtime, "qj.L(" + slot + ',' + (value != null ? "{...}" : "null") + ',' + key
					+ ',' + size + ')');
		}
	}

	/**
	 * Only code -11294 acts; it empties queue and table and restores the full budget.
	 */
	final void clearAll(int code) {
		try {
			if (code != -11294)
				return;
			entries.clearAll(121);
			ProfileCache.flushCalls++;
			table.clearRing(30407);
			remaining = capacity;
		} catch (RuntimeException runtime) {
			throw ErrorWrapper.wrap(runtime, ("qj.N(" + code) + ')');
		}
	}

	final int getRemaining(byte b) {
		try {
			ProfileCache.pushCalls++;
			// Only b of -12 or less reads the field; a larger b returns the fixed 17.
			if (b > -12)
				return 17;
			return remaining;
		} catch (RuntimeException runtime) {
			throw ErrorWrapper.wrap(runtime, ("qj.G(" + b) + ')');
		}
	}

	/**
	 * With keep false it calls itself once with true, which clears emptyKey again and returns.
	 */
	public static void reset(boolean keep) {
		try {
			ProfileCache.emptyKey = null;
			if (keep)
				return;
			reset(true);
		} catch (RuntimeException runtime) {
			throw ErrorWrapper.wrap(runtime, ("qj.M(" + keep) + ')');
		}
	}

	/**
	 * Returns the first polled entry whose item is still held, removing and crediting each empty
	 * one on the way. A code above -105 returns null without polling. With the reentry flag set,
	 * the loop stops after its first removal.
	 */
	final Object next(int code) {
		int reentry = client.reentryFlag;
		try {
			if (code > -105)
				return null;
			ProfileCache.peekCalls++;
			ReferenceNode entry = (ReferenceNode) table.pollNext(true);
			while (reentry != 0 || entry != null) {
				Object item = entry.getItem(6);
				if (item != null)
					return item;
				ReferenceNode evicted = entry;
				// The next node is taken before the current one is unlinked, so the walk does not
				// depend on a node that has left the table.
				entry = (ReferenceNode) table.pollNext(true);
				evicted.unlink((byte) 73);
				evicted.unlinkSecondary(1);
				remaining += evicted.size;
				if (reentry != 0)
					break;
			}
			return null;
		} catch (RuntimeException runtime) {
			throw ErrorWrapper.wrap(runtime, ("qj.F(" + code) + ')');
		}
	}

	/**
	 * Works like next but starts the walk at firstNode. When nothing live is found, any b but -124
	 * sets errorCode to 14.
	 */
	final Object first(byte b) {
		int reentry = client.reentryFlag;
		try {
			ProfileCache.sizeCalls++;
			ReferenceNode entry = (ReferenceNode) table.firstNode((byte) -120);
			// a set flag skips the end check on the first pass
			boolean skipCheck = reentry != 0;
			while (skipCheck || entry != null) {
				skipCheck = false;
				Object item = entry.getItem(6);
				if (item != null)
					return item;
				ReferenceNode evicted = entry;
				entry = (ReferenceNode) table.pollNext(true);
				evicted.unlink((byte) 89);
				evicted.unlinkSecondary(1);
				remaining += evicted.size;
			}
			if (b != -124)
				ProfileCache.errorCode = 14;
			return null;
		} catch (RuntimeException runtime) {
			throw ErrorWrapper.wrap(runtime, ("qj.C(" + b) + ')');
		}
	}

	/** Stores value under key at a cost of size units of the budget (ObjectDef weighs its sprites by pixels). The guard is unused. */
	final void putSized(int guard, Object value, long key, int size) {
		putEntry(0, value, key, size);
	}

	/**
	 * Every value costs 1, so the budget bounds the entry count here. The store happens for any
	 * flag; putCalls counts only flag 16337.
	 */
	final void put(long key, int flag, Object value) {
		try {
			putEntry(0, value, key, 1);
			if (flag != 16337)
				return;
			ProfileCache.putCalls++;
		} catch (RuntimeException runtime) {
			throw ErrorWrapper.wrap(runtime, (((("qj.J(" + key) + ',' + flag) + ','
					+ (value != null ? "{...}" : "null")) + ')'));
		}
	}

	/**
	 * An absent key gives null. An entry whose item is gone is removed and credited. An inactive
	 * hit is moved to the queue head with its age reset. An active hit is replaced at the head by
	 * a new ValueHolder.
	 */
	final Object get(byte b, long key) {
		try {
			if (b <= 98)
				ProfileCache.emptyKey = null;
			ProfileCache.evictCalls++;
			ReferenceNode entry = (ReferenceNode) table.get(119, key);
			if (entry == null)
				return null;
			Object item = entry.getItem(6);
			if (item == null) {
				entry.unlink((byte) 105);
				entry.unlinkSecondary(1);
				remaining += entry.size;
				return null;
			}
			if (!entry.isActive(9614)) {
				entries.linkAfterHead(0, entry);
				entry.hash = 0L;
				if (client.reentryFlag == 0)
					return item;
			}
			// The replacement carries entry.size, so the old node is unlinked below without a
			// credit and the budget is unchanged.
			ListNode replacement = new ValueHolder(item, entry.size);
			table.insertAfter(4070, entry.key, replacement);
			entries.linkAfterHead(0, replacement);
			replacement.hash = 0L;
			entry.unlink((byte) 114);
			entry.unlinkSecondary(1);
			return item;
		} catch (RuntimeException runtime) {
			throw ErrorWrapper.wrap(runtime, (((("qj.D(" + b) + ',' + key) + ')')));
		}
	}

	ProfileCache(int capacity) {
		this(capacity, capacity);
	}

	ProfileCache(int capacity, int limit) {
		try {
			this.capacity = capacity;
			remaining = capacity;
			int size;
			// Doubles from 1 while twice the size is below capacity and the size is below limit,
			// giving a power of two. With capacity and limit 100 it goes 1, 2, 4 up to 64, then
			// stops because 128 is not below 100.
			for (size = 1; ((~(size - -size)) > (~capacity) && (~size) > (~limit)); size += size) {
				/* empty */
			}
			table = new NodeRing2(size);
		} catch (RuntimeException runtime) {
			throw ErrorWrapper.wrap(runtime, "qj.<init>(" + capacity + ',' + limit + ')');
		}
	}

	private final void evictKey(long key, byte b) {
		try {
			ProfileCache.removeCalls++;
			ReferenceNode entry = (ReferenceNode) table.get(96, key);
			// With b -127 the divisor is (-127 + 82) / 43 = -1. Any b from -124 to -40 would make
			// it zero and raise ArithmeticException, which the catch wraps.
			int check = 99 / ((b - -82) / 43);
			// A key with no entry gives null, which unlinkEntry ignores.
			unlinkEntry((byte) -108, entry);
		} catch (RuntimeException runtime) {
			throw ErrorWrapper.wrap(runtime, "qj.A(" + key + ',' + b + ')');
		}
	}

	final int getCapacity(int i) {
		try {
			ProfileCache.capacityCalls++;
			// Any i but -1 first does get for key 35, which clears emptyKey and may move that
			// entry to the queue head.
			if (i != -1)
				get((byte) -55, 35L);
			return capacity;
		} catch (RuntimeException runtime) {
			throw ErrorWrapper.wrap(runtime, ("qj.H(" + i) + ')');
		}
	}

	private final void unlinkEntry(byte b, ReferenceNode entry) {
		try {
			// b of -84 or more calls getRemaining and discards it; the callers here pass -103 and
			// -108, so it is skipped.
			if (b >= -84)
				getRemaining((byte) 61);
			if (entry != null) {
				entry.unlink((byte) 116);
				entry.unlinkSecondary(1);
				remaining += entry.size;
			}
			ProfileCache.unlinkCalls++;
		} catch (RuntimeException runtime) {
			throw ErrorWrapper.wrap(runtime,
					(((("qj.K(" + b) + ',' + (entry != null ? "{...}" : "null")) + ')')));
		}
	}

	/**
	 * Removes every active queued entry and credits its size, leaving inactive ones in place. The
	 * flushEntries call passes keep true, so it returns at once.
	 */
	final void updateAll(int i) {
		int reentry = client.reentryFlag;
		try {
			ProfileCache.touchCalls++;
			if (i >= -126)
				flushEntries(true, 126);
			// a set flag skips the end check on the first pass
			boolean skipCheck = reentry != 0;
			for (ReferenceNode entry = (ReferenceNode) entries.takeFirst((byte) -13); skipCheck
					|| entry != null; entry = (ReferenceNode) entries.popNode((byte) 97)) {
				skipCheck = false;
				if (entry.isActive(9614)) {
					entry.unlink((byte) 90);
					entry.unlinkSecondary(1);
					remaining += entry.size;
				}
			}
		} catch (RuntimeException runtime) {
			throw ErrorWrapper.wrap(runtime, ("qj.I(" + i) + ')');
		}
	}

	/**
	 * Insertion and access order: new and touched entries go to the head, and evictions come from
	 * the tail.
	 */
	private NodeQueue entries = new NodeQueue();
	static int errorCode = 0;
	private NodeRing2 table;
	private int capacity;
	static int putCalls;
	static int removeCalls;
	static int capacityCalls;
	static int peekCalls;
	static int sizeCalls;
	static int flushCalls;
	static int pushCalls;
	/**
	 * Each insert subtracts its size and each credited removal adds it back; it goes below zero
	 * only inside putEntry's eviction loop.
	 */
	private int remaining;
	static int evictCalls;
	static WidgetDefaults emptyKey = new WidgetDefaults(89, -1);
	static int storeCalls;
	static int skipCalls;
	static int unlinkCalls;
	static int touchCalls;
	static int sentinel = -2;
}
