/**
 * Keeps ListNode entries keyed by long in a NodeRing2 store, with a NodeQueue buffer ordering them
 * by use. getEntry looks a key up and passes a hit to buffer.linkAfterHead. writeEntry inserts
 * under a key and links the entry the same way. Before that, it either spends one unit of
 * pendingCount or removes entries from the buffer's far end with pollLast. flushEntry removes a
 * key's node and returns that unit, and resetState empties both structures and refills
 * pendingCount from capacity. The static members count calls and set up or drop pool arrays held
 * in BufferSizes, IndexTable and Interpolator.
 */
final class CacheManager2 {
	static int opCount = 0;

	public static void clearState(int state) {
		try {
			currentState = null;
			int result = 25 % (-state / 37);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "sja.D(" + state + ')');
		}
	}

	final ListNode getEntry(int capacity, long key) {
		try {
			// Any capacity argument below 12 returns null without touching the store, the buffer
			// or getCount.
			if (capacity < 12) {
				return null;
			} else {
				++getCount;
				ListNode node = (ListNode) this.store.get(86, key);
				if (node != null) {
					this.buffer.linkAfterHead(0, node);
				}

				return node;
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "sja.E(" + capacity + ',' + key + ')');
		}
	}

	static final void initArrays(int check, int[] ids, int[] sizes) {
		int forward = client.reentryFlag;

		try {
			++initCount;
			if (check != 26883) {
				return;
			}

			// Either array being null drops all three tables; otherwise one pool of sizes[i] byte
			// arrays is made per entry of ids, so sizes must be at least as long as ids.
			if (ids != null && sizes != null) {
				BufferSizes.sizes = ids;
				IndexTable.poolCounts = new int[ids.length];
				Interpolator.pools = new byte[ids.length][][];
				int index = 0;
				byte checkBound;
				if (forward != 0) {
					checkBound = 0;
				} else {
					checkBound = 1;
				}

				while (true) {
					if (checkBound != 0) {
						if (BufferSizes.sizes.length <= index) {
							break;
						}

						checkBound = 0;
						continue;
					}

					Interpolator.pools[index] = new byte[sizes[index]][];
					++index;
					checkBound = 1;
				}
			} else {
				Interpolator.pools = null;
				IndexTable.poolCounts = null;
				BufferSizes.sizes = null;
			}

		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "sja.C(" + check + ',' + (ids != null ? "{...}" : "null") + ',' + (sizes != null ? "{...}" : "null")
					+ ')');
		}
	}

	static ModelHandle currentState = new ModelHandle("WIP", 2);
	static int writeCount;
	static int resetCount;
	static int getCount;
	static int initCount;

	final void flushEntry(long key, byte parent) {
		try {
			++opCount;
			ListNode node = (ListNode) this.store.get(120, key);
			if (node != null) {
				node.unlink((byte) 81);
				node.unlinkSecondary(1);
				this.pendingCount++;
			}

			// Only a parent above 16 stops here; any other value clears the whole cache through
			// resetState(false), even after a single removal.
			if (parent > 16) {
				return;
			}

			this.resetState(false);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "sja.B(" + key + ',' + parent + ')');
		}
	}

	final void writeEntry(ListNode entry, long key, boolean chained) {
		try {
			++writeCount;
			evict: {
				// pendingCount is the number of writes still allowed before eviction; while it is
				// positive, a write uses one up and, with client.reentryFlag zero, skips eviction.
				if (this.pendingCount != 0) {
					--this.pendingCount;
					if (client.reentryFlag == 0) {
						break evict;
					}
				}

				// no free room left: drop the oldest entry (and one more if it was the placeholder)
				ListNode popped = this.buffer.pollLast(118);
				popped.unlink((byte) 61);
				popped.unlinkSecondary(1);
				if (popped == this.pendingEntry) {
					ListNode next = this.buffer.pollLast(108);
					next.unlink((byte) 56);
					next.unlinkSecondary(1);
				}
			}

			this.store.insertAfter(4070, key, entry);
			if (chained) {
				this.writeEntry((ListNode) null, -7L, false);
			}

			this.buffer.linkAfterHead(0, entry);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "sja.A(" + (entry != null ? "{...}" : "null") + ',' + key + ',' + chained + ')');
		}
	}

	final void resetState(boolean full) {
		try {
			if (full) {
				this.capacity = 96;
			}

			this.buffer.clearAll(56);
			++resetCount;
			this.store.clearRing(30407);
			this.pendingEntry = new ListNode();
			// A cleared cache accepts capacity writes before it starts evicting; after a full
			// reset that is 96.
			this.pendingCount = this.capacity;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "sja.F(" + full + ')');
		}
	}

	private ListNode pendingEntry;
	private NodeRing2 store;
	private int capacity;
	private NodeQueue buffer;
	private int pendingCount;

	CacheManager2(int initialCapacity) {
		try {
			this.pendingEntry = new ListNode();
			this.buffer = new NodeQueue();
			this.capacity = initialCapacity;
			this.pendingCount = initialCapacity;

			// smallest power of two not below half the capacity
			int size;
			// The loop doubles size while 2*size is below initialCapacity: for 96 it goes 1, 2, 4
			// … 64 and stops because 128 is not below 96; for 0 or less it stays 1.
			for (size = 1; ~(size + size) > ~initialCapacity; size += size) {
				;
			}

			this.store = new NodeRing2(size);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "sja.<init>(" + initialCapacity + ')');
		}
	}
}
