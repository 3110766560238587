/*
 * Keeps a circular doubly linked list of Node objects around a sentinel head, whose next is the
 * front and whose previous is the back; the sentinel linked to itself is the empty list. Nodes are
 * appended before the sentinel and removed from the front or cleared. A walk starts with takeLast
 * or takeFirst, which set the cursor, and continues with nextCursor. The static helpers load
 * ReaderState entries through an LRU cache and flush queued buffers to ObjectRenderer.owner.
 */
import java.io.IOException;

final class NodeList {

	static int removeCount;
	static int loadCount;
	static int insertCount;
	static int sizeCount;
	static int sizeCalls;
	/**
	 * Sentinel that every walk below stops on; the take and remove methods never hand it out.
	 */
	private Node head;
	static int lastCalls;
	static int flushCount;
	static Deque pool;
	static int peekCount;
	static int takeCount;
	private Node cursor;
	static WidgetDefaults cache;
	static int cursorCount;
	static PendingEntry pending;

	/**
	 * Returns the back node without unlinking it and points the cursor at the node before it; an
	 * empty list gives null and clears the cursor.
	 */
	final Node takeFirst(int i) {
		try {
			takeCount++;
			Node linknode = head.previous;
			if (linknode == head) {
				cursor = null;
				return null;
			} else {
				if (i < 103) {
					cache = null;
				}
				cursor = linknode.previous;
				return linknode;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(
					runtimeexception,
					(new StringBuffer("saa.G(")).append(i)
							.append(')').toString());
		}
	}

	/**
	 * Returns the cached entry for id, or builds one from file data at index 0; with no data the
	 * entry keeps its defaults. A new entry is cached and returned only when kind exceeds 126, so
	 * reset's call with -127 stores nothing.
	 */
	static final ReaderState loadEntry(int kind, int id) {
		try {
			loadCount++;
			ReaderState config = (ReaderState) CacheRegistry.lruCache.get((byte) 105,
					id);
			if (config != null) {
				return config;
			}
			byte confData[] = ResourceSource.source.getFileDataByIndex(0, -18047, id);
			config = new ReaderState();
			if (confData != null) {
				config.readEntries(id, new ByteReader(confData), -15766);
			}
			if (kind <= 126) {
				return null;
			} else {
				CacheRegistry.lruCache.put(id, 16337, config);
				return config;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(
					runtimeexception,
					(new StringBuffer("saa.A(")).append(kind)
							.append(',').append(id).append(')').toString());
		}
	}

	/**
	 * When owner exists and stateCode is positive, refills SpriteTable.cache from position 0,
	 * writes the filled bytes to owner and adds their count to frameCount; a check of 125 or less
	 * ends with reset.
	 */
	static final void flushOutput(byte check) throws IOException {
		try {
			flushCount++;
			if (ObjectRenderer.owner != null && NullableHolder.stateCode > 0) {
				SpriteTable.cache.position = 0;
				do {
					ViewFactory fa = (ViewFactory) WidgetDefinitionLoader.bufferPool
							.popLast((byte) -86);
					if (fa == null
							|| (((SpriteTable.cache.data.length - SpriteTable.cache.position) < fa.index))) {
						break;
					}
					SpriteTable.cache.write(fa.owner.data, fa.index, 0,
							true);
					NullableHolder.stateCode -= fa.index;
					fa.unlink(54);
					fa.owner.releaseData(-1);
					fa.register(9);
				} while (client.reentryFlag == 0);
				ObjectRenderer.owner.write(0, (byte) 109,
						SpriteTable.cache.data, SpriteTable.cache.position);
				TickCounters.idleTicks = 0;
				DisplayListHandle.frameCount += SpriteTable.cache.position;
			}
			if (check > 125) {
				return;
			}
			reset(32);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(
					runtimeexception,
					(new StringBuffer("saa.D(")).append(check)
							.append(')').toString());
		}
	}

	final boolean isEmpty(byte check) {
		try {
			sizeCount++;
			if (check != 67) {
				pending = null;
			}
			if (head.next != head) {
				return false;
			} else {
				return true;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(
					runtimeexception,
					(new StringBuffer("saa.I(")).append(check)
							.append(')').toString());
		}
	}

	/**
	 * Splices the node in just before the sentinel, so it becomes the back node; a node still
	 * linked elsewhere is unlinked first.
	 */
	final void insertFirst(byte check, Node linknode) {
		try {
			insertCount++;
			if (linknode.previous != null) {
				linknode.unlink(30305);
			}
			linknode.previous = head.previous;
			if (check != 31) {
				cache = null;
			}
			linknode.next = head;
			linknode.previous.next = linknode;
			linknode.next.previous = linknode;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(
					runtimeexception,
					(new StringBuffer("saa.H(")).append(check)
							.append(',').append(linknode != null ? "{...}" : "null")
							.append(')').toString());
		}
	}

	/**
	 * Returns the front node without unlinking it and starts a forward walk with the cursor on its
	 * successor; an empty list gives null.
	 */
	final Node takeLast(byte check) {
		try {
			lastCalls++;
			if (check < 1) {
				head = null;
			}
			Node linknode = head.next;
			if (head == linknode) {
				cursor = null;
				return null;
			} else {
				cursor = linknode.next;
				return linknode;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(
					runtimeexception,
					(new StringBuffer("saa.J(")).append(check)
							.append(')').toString());
		}
	}

	final int size(byte check) {
		try {
			sizeCalls++;
			int count = 0;
			if (check != -91) {
				pending = null;
			}
			Node linknode = head.next;
			// with the flag set, the first node is counted before the end test
			if (client.reentryFlag != 0) {
				count++;
				linknode = linknode.next;
			}
			for (; linknode != head; linknode = linknode.next) {
				count++;
			}
			return count;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(
					runtimeexception,
					(new StringBuffer("saa.E(")).append(check)
							.append(')').toString());
		}
	}

	/**
	 * Nulls pending, cache and pool; an i other than -1 first makes a loadEntry call that stores
	 * nothing.
	 */
	public static void reset(int i) {
		try {
			pending = null;
			if (i != -1) {
				loadEntry(-127, -63);
			}
			cache = null;
			pool = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(
					runtimeexception,
					(new StringBuffer("saa.K(")).append(i)
							.append(')').toString());
		}
	}

	/**
	 * The cursor must be non-null, so a walk begins with takeLast; a nonzero i calls takeLast,
	 * which moves the cursor back to the second node.
	 */
	final Node nextCursor(int i) {
		try {
			cursorCount++;
			Node linknode = cursor;
			if (linknode == head) {
				cursor = null;
				return null;
			} else {
				cursor = linknode.next;
				if (i != 0) {
					takeLast((byte) 24);
				}
				return linknode;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(
					runtimeexception,
					(new StringBuffer("saa.B(")).append(i)
							.append(')').toString());
		}
	}

	final Node removeFirst(byte check) {
		try {
			peekCount++;
			Node linknode = head.next;
			if (head == linknode) {
				return null;
			} else {
				linknode.unlink(30305);
				if (check != 59) {
					pool = null;
				}
				return linknode;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(
					runtimeexception,
					(new StringBuffer("saa.F(")).append(check)
							.append(')').toString());
		}
	}

	/**
	 * With reentryFlag set only one node is unlinked; with flag false takeFirst then resets the
	 * cursor from the back.
	 */
	final void clear(boolean flag) {
		try {
			do {
				Node linknode = head.next;
				if (linknode == head) {
					break;
				}
				linknode.unlink(30305);
				if (client.reentryFlag != 0) {
					break;
				}
			} while (true);
			removeCount++;
			cursor = null;
			if (!flag) {
				takeFirst(63);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(
					runtimeexception,
					(new StringBuffer("saa.C(")).append(flag)
							.append(')').toString());
		}
	}

	public NodeList() {
		head = new Node();
		try {
			head.previous = head;
			head.next = head;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(
					runtimeexception,
					(new StringBuffer("saa.<init>(")).append(')').toString());
		}
	}

	static {
		sizeCount = 0;
		takeCount = 0;
		peekCount = 0;
		cursorCount = 0;
		insertCount = 0;
		removeCount = 0;
		lastCalls = 0;
		sizeCalls = 0;
		loadCount = 0;
		pool = new Deque();
		cache = new WidgetDefaults(15, 8);
		flushCount = 0;
	}
	/** Sprite handles that BufferPool loads into this table. */
	static Drawable[] sprites;
}
