/**
 * Keeps ListNode entries in a fixed number of hash buckets, each a circular doubly linked list
 * whose sentinel head points to itself while empty. insertNode appends a node at the tail of the
 * bucket its hash picks and stores that hash on it. getNode starts a lookup and returns the first
 * node with the given hash, leaving the search position in cursor and key so pollNode can return
 * later matches from the same chain. Because cursor and key belong to the table, a new getNode
 * ends any earlier lookup.
 */
final class NodeTable {

	/**
	 * Array of list nodes for given hash modulo.
	 */
	private ListNode[] buckets;

	/**
	 * Number of {@link #buckets} nodes.
	 */
	private int size;

	/**
	 * Hash which will be used to filter nodes from {@link #buckets}.
	 */
	private long key;

	/**
	 * Next node to visit.
	 */
	private ListNode cursor;

	NodeTable(int bucketCount) {
		try {
			buckets = new ListNode[bucketCount];
			size = bucketCount;
			// ~i > ~bucketCount is the same test as i < bucketCount, since bitwise not reverses
			// integer order; each bucket starts as a sentinel linked to itself.
			for (int i = 0; ~i > ~bucketCount; i++) {
				ListNode node = buckets[i] = new ListNode();
				node.next = node;
				node.prev = node;
			}
		} catch (RuntimeException e) {
			// Failures are rethrown through ErrorWrapper.wrap with a text naming the method and
			// its arguments.
			throw ErrorWrapper.wrap(e, new StringBuffer("ng.<init>(").append(
					bucketCount).append(')').toString());
		}
	}

	final ListNode getNode(byte magicNum, long hash) {
		try {
			key = hash;
			allocCount++;
			if (magicNum <= 73) {
				this.key = 43L;
			}
			// -1 + size binds before &, so the index is hash & (size - 1): with 16 buckets, hash
			// 37 lands in 37 & 15 = 5.
			ListNode bucket = buckets[(int) (hash & -1 + size)];
			cursor = bucket.next;
			boolean first = true;
			// Alternates two checks: meeting the sentinel again clears cursor and returns null;
			// otherwise a node whose hash equals the argument (~a == ~b is plain equality) is
			// returned with cursor already on its successor, else the walk moves on.
			while (true) {
				if (first) {
					if (cursor == bucket) {
						cursor = null;
						return null;
					}
					first = false;
				} else {
					if (~hash == ~cursor.hash) {
						ListNode currentNode = cursor;
						cursor = cursor.next;
						return currentNode;
					}
					cursor = cursor.next;
					first = true;
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("ng.A(").append(magicNum)
					.append(',').append(hash).append(')').toString());
		}
	}

	final ListNode pollNode(int magicNum) {
		try {
			pollCount++;
			// A null cursor means no lookup is running, either before any getNode or after the
			// chain was exhausted.
			if (cursor == null) {
				return null;
			}
			if (magicNum != 0) {
				key = 80L;
			}
			ListNode bucket = buckets[(int) (size - 1 & key)];
			boolean first = true;
			while (true) {
				if (first) {
					if (bucket == cursor) {
						cursor = null;
						return null;
					}
					first = false;
				} else if (cursor.hash == key) {
					ListNode currentNode = cursor;
					cursor = cursor.next;
					return currentNode;
				} else {
					cursor = cursor.next;
					first = true;
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("ng.C(").append(magicNum)
					.append(')').toString());
		}
	}

	final void insertNode(long hash, int dummy, ListNode node) {
		try {
			insertCount++;
			if (node.prev != null) {
				node.unlinkSecondary(1);
			}
			ListNode bucket = buckets[(int) (hash & -1 + size)];
			// Splices the node between the sentinel's previous node and the sentinel, at the
			// chain's tail, so lookups meet it after older entries in the same bucket.
			node.next = bucket;
			node.prev = bucket.prev;
			node.prev.next = node;
			node.next.prev = node;
			node.hash = hash;
			int unusedQuotient = -117 / ((-73 - dummy) / 40);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("ng.E(").append(hash)
					.append(',').append(dummy).append(',').append(
							node != null ? "{...}" : "null").append(')')
					.toString());
		}
	}

	static int allocCount;

	static final boolean checkMarker(int bool, int magicNum) {
		try {
			checkCount++;
			// True only for bool -1 with magicNum 0 or 2, since ~0 is -1 and ~2 is -3: (-1, 2)
			// gives true, (-1, 1) gives false.
			if (bool != -1) {
				return false;
			}
			if (~magicNum != -1 && ~magicNum != -3) {
				return false;
			}
			return true;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("ng.D(").append(bool).append(
					',').append(magicNum).append(')').toString());
		}
	}

	static int checkCount;

	static final void sendPacket(int magicNum1, int magicNum2) {
		try {
			sendCount++;
			if (magicNum2 != 31173) {
				checkMarker(87, -8);
			}
			StateChange packet = AccessList.lookup(117, (long) magicNum1, 7);
			packet.send(0);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("ng.B(").append(magicNum1)
					.append(',').append(magicNum2).append(')').toString());
		}
	}

	static int sendCount;

	static final void launchApplet(String paramName, int idx, String value) {
		try {
			Node.mode = 1;
			launchCount++;
			SpriteCacheLoader.pendingState = idx;
			AppletLauncher.launch(value, 0, paramName, false);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, new StringBuffer("ng.F(").append(
					paramName != null ? "{...}" : "null").append(',').append(
					idx).append(',').append(value != null ? "{...}" : "null")
					.append(')').toString());
		}
	}

	static int launchCount;

	/**
	 * Whether the canvas follows the window's size (window modes 2 and 3): ClickZone.layoutCanvas sets
	 * it, and client.renderFrame then lays a software view out without waiting for the deadline.
	 */
	static boolean enabled = true;
	/** One of the sprite sets BufferPool.loadModelSets loads from the sprite archive. */
	static Drawable[] nodes;

	static int insertCount;

	static int pollCount;

	/** Counters that StateFlag zeroes. */
	static int jadeCount;
	static int cedarCount;
	static int hazelCount;

}
