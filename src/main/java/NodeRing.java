/*
 * Keeps nodes in a circular doubly linked ring around a sentinel head; the ring is empty when
 * head.next is head. insertNode appends before the head, takeNext and nextNode walk the ring
 * through a shared cursor, countNodes counts the links, and clearRing unlinks nodes until only the
 * head is left. takeNext(true) has to set the cursor before nextNode can continue from it. A
 * static logger stamps each line of a message with the time and pushes it onto the front of
 * BoxBlurFilter.cache, also writing it to a log stream when one is open.
 */
import java.io.IOException;
import java.util.Date;

final class NodeRing {

	/**
	 * Walks from head.next back to the head; for head→A→B→head the count goes 0 at A and 1 at B,
	 * and the method returns 2. Any dummy other than 38 returns 121 without walking.
	 */
	final int countNodes(byte dummy) {
		int reentry = client.reentryFlag;

		try {
			++countF;
			int count = 0;
			if (dummy != 38) {
				return 121;
			} else {
				Node node = this.head.next;
				// with the reentry flag set, one step is taken before the first check
				if (reentry != 0) {
					node = node.next;
					++count;
				}

				for (; this.head != node; ++count) {
					node = node.next;
				}

				return count;
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "cl.C(" + dummy + ')');
		}
	}

	/**
	 * Returns the node under the cursor and moves the cursor on; when the cursor reaches the
	 * sentinel, the cursor is cleared and null ends the walk.
	 */
	final Node nextNode(int dummy) {
		try {
			if (dummy > 92) {
				++countG;
				Node node = this.cursor;
				if (this.head == node) {
					this.cursor = null;
					return null;
				} else {
					this.cursor = node.next;
					return node;
				}
			} else {
				return null;
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "cl.F(" + dummy + ')');
		}
	}

	public static void clearClock(byte dummy) {
		try {
			if (dummy <= 60) {
				return;
			}

			clock = null;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "cl.D(" + dummy + ')');
		}
	}

	/**
	 * On an empty ring the cursor is cleared and null is returned; a false advance returns null
	 * and leaves the cursor unchanged.
	 */
	final Node takeNext(boolean advance) {
		try {
			++countA;
			Node node = this.head.next;
			if (this.head == node) {
				this.cursor = null;
				return null;
			} else if (!advance) {
				return null;
			} else {
				this.cursor = node.next;
				return node;
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "cl.B(" + advance + ')');
		}
	}

	final void clearRing(byte dummy) {
		int reentry = client.reentryFlag;

		try {
			if (dummy > -116) {
				this.head = null;
			}

			++countE;

			// The first real node is unlinked again and again until the head links to itself, so
			// the loop ends only if unlink removes the node from the ring.
			while (true) {
				Node node = this.head.next;
				if (this.head == node) {
					break;
				}

				node.unlink(-114);
				if (reentry != 0) {
					break;
				}
			}

			// The cursor is cleared so a later nextNode cannot resume at a removed node.
			this.cursor = null;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "cl.E(" + dummy + ')');
		}
	}

	public NodeRing() {
		try {
			// The head field initializer runs before this body, so the sentinel already exists and
			// now forms an empty ring.
			this.head.next = this.head;
			this.head.previous = this.head;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "cl.<init>(" + ')');
		}
	}

	final void insertNode(byte dummy, Node node) {
		try {
			++countC;
			// This throws ArithmeticException, wrapped below, when (dummy + 18) / 32 is 0, which
			// happens for any dummy from -49 to 13.
			int check = -10 % ((dummy - -18) / 32);
			// A non-null previous marks a node linked in some ring, so it is unlinked before being
			// spliced in here.
			if (node.previous != null) {
				node.unlink(39);
			}

			// The node's own links are set first and its neighbours after, which places it between
			// the old tail and the head as the new last node.
			node.previous = this.head.previous;
			node.next = this.head;
			node.previous.next = node;
			node.next.previous = node;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "cl.A(" + dummy + ',' + (node != null ? "{...}" : "null") + ')');
		}
	}

	static final void logLine(byte dummy, String text) {
		int reentry = client.reentryFlag;

		try {
			if (BoxBlurFilter.cache == null) {
				LogHistory.init(dummy - 209);
			}

			++countH;
			// Calendar fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND.
			EntryCache.zoneCalendar.setTime(new Date(Clock.getAdjustedTime(false)));
			int hours = EntryCache.zoneCalendar.get(11);
			int minutes = EntryCache.zoneCalendar.get(12);
			int seconds = EntryCache.zoneCalendar.get(13);
			// Each field is padded to two digits through its tens and units, so 9:05:07 becomes
			// "09:05:07".
			String timestamp = Integer.toString(hours / 10) + hours % 10 + ":" + minutes / 10 + minutes % 10 + ":"
					+ seconds / 10 + seconds % 10;
			if (dummy != 88) {
				clearClock((byte) 37);
			}

			// Every line of the text gets its own entry, all with the same timestamp.
			String[] lines = TextBox.splitString(-2242, text, '\n');

			// with the reentry flag set, the first line and each first shift skip their checks
			for (int line = 0; (reentry != 0 && line == 0) || ~line > ~lines.length; ++line) {
				int index = Component2.poolIndex;
				if (reentry != 0) {
					BoxBlurFilter.cache[index] = BoxBlurFilter.cache[index - 1];
					--index;
				}

				// Entries from poolIndex down to 1 shift up one slot, so the newest line is always
				// at index 0.
				for (; index > 0; --index) {
					BoxBlurFilter.cache[index] = BoxBlurFilter.cache[index - 1];
				}

				BoxBlurFilter.cache[0] = timestamp + ": " + lines[line];
				if (TileRenderer3.logStream != null) {
					try {
						TileRenderer3.logStream
								.write(ImageSprite.toBytes(BoxBlurFilter.cache[0] + "\n", -1985169656));
					} catch (IOException ignored) {
						;
					}
				}

				// poolIndex grows only up to cache.length - 1; with 100 slots it stops at 99,
				// after which each new line pushes the last entry out.
				if (BoxBlurFilter.cache.length - 1 > Component2.poolIndex) {
					// This test means offset > 0; a scrolled view is moved on by one so it keeps
					// showing the same lines.
					if (~ScrollState.offset < -1) {
						++ScrollState.offset;
					}

					++Component2.poolIndex;
				}
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex,
					"cl.G(" + dummy + ',' + (text != null ? "{...}" : "null") + ')');
		}
	}

	Node head = new Node();
	static int countA;
	static int countC;
	private Node cursor;
	static int countE;
	static int countF;
	static int countG;
	static Timer clock;
	static int countH;

	static {
		clock = new Timer();
	}
}
