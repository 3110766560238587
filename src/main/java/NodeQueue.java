/*
 * Keeps nodes in a circular doubly linked ring with a sentinel head, and forwards menu entries and
 * message records to other components. linkAfterHead appends just before the head, so head.next is
 * the earliest node still linked. pollLast removes that node. takeFirst and popNode walk the ring
 * without removing anything, sharing the cursor field. Static counters record how often each
 * method runs.
 */
import java.awt.datatransfer.Clipboard;

final class NodeQueue {
	private ListNode cursor;

	public static void resetQueue(int i) {
		try {
			if (i != -13971)
				queueState = -76;
			clipboard = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					     "nc.C(" + i + ')');
		}
	}

	static final void addMenuEntry(int type, boolean enabled, String name, long key,
				     int x, int y, String text,
				     long time, boolean visible, int slot,
				     int sentinel, int value, boolean repeat) {
		try {
			postEventCalls++;
			// Entries are dropped without notice while suspended or once MenuState.overflowCount
			// reaches 500.
			if (!GameState.suspended && MenuState.overflowCount < 500) {
				// the sentinel value stands for the default
				value = value != sentinel ? value : ClientDefaults.defaultValue;
				// With value 18 and sentinel 18 the entry carries ClientDefaults.defaultValue;
				// value 5 with sentinel 18 keeps 5.
				OggStreamDecoder.loadEntry(new SceneObject4(name,
								     text,
								     value,
								     x, type,
								     key, slot,
								     y, enabled,
								     repeat,
								     time,
								     visible),
							   (byte) -15);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					     ("nc.F(" + type + ',' + enabled + ','
					      + ((name != null) ? "{...}"
								  : "null")
					      + ',' + key + ',' + x + ','
					      + y + ','
					      + ((text != null) ? "{...}"
								     : "null")
					      + ',' + time + ',' + visible + ','
					      + slot + ',' + sentinel + ',' + value
					      + ',' + repeat + ')'));
		}
	}

	static final void addMessage(int type, String sender, int check,
				     String message, int flags,
				     String channel, String prefix) {
		try {
			// A check of -61 or more also clears the shared clipboard reference.
			if (check >= -61)
				clipboard = null;
			addCalls++;
			// The record is stored with -1 in both numeric slots and null in the remaining one.
			SpriteCache2.insertRecord(-1, sender, type, null, flags,
						  channel, -1, prefix,
						  message);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					     ("nc.G(" + type + ',' + ((sender != null)
								   ? "{...}"
								   : "null")
					      + ',' + check + ','
					      + ((message != null) ? "{...}"
								      : "null")
					      + ',' + flags + ','
					      + ((channel != null) ? "{...}"
								      : "null")
					      + ','
					      + ((prefix != null) ? "{...}"
								      : "null")
					      + ')'));
		}
	}

	final void clearAll(int i) {
		try {
			clearCalls++;
			ListNode node;
			// Each unlinkSecondary call must take the node out of this ring, or head.next never
			// returns to head and the loop does not end.
			while ((node = head.next) != head)
				node.unlinkSecondary(1);
			// With the cursor cleared, a walk has to start again with takeFirst.
			cursor = null;
			if (i <= 24)
				queueDirty = false;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					     "nc.A(" + i + ')');
		}
	}

	static int nodeCalls;
	static int clearCalls;

	final int size(int i) {
		try {
			sizeCalls++;
			int count = 0;
			// Only the argument 500 counts; any other returns 8 without walking the ring.
			if (i != 500)
				return 8;
			for (ListNode node = head.next; head != node;
			     node = node.next)
				count++;
			return count;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					     "nc.H(" + i + ')');
		}
	}

	final ListNode pollLast(int i) {
		try {
			// Arguments of 96 or less return null and leave the ring untouched.
			if (i <= 96)
				return null;
			nodeCalls++;
			ListNode node = head.next;
			if (node == head)
				return null;
			// Removes the node right after head, the earliest still linked through linkAfterHead.
			node.unlinkSecondary(1);
			return node;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					     "nc.B(" + i + ')');
		}
	}

	static int addCalls;

	final ListNode popNode(byte i) {
		try {
			popCalls++;
			ListNode node = cursor;
			// cursor must already be set by takeFirst; reaching the head ends the walk and clears
			// the cursor.
			if (node == head) {
				cursor = null;
				return null;
			}
			cursor = node.next;
			if (i != 97)
				queueState = 54;
			return node;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					     "nc.E(" + i + ')');
		}
	}

	ListNode head = new ListNode();
	static boolean queueDirty = false;
	static int postEventCalls;
	static int queueState = 0;
	static int linkCalls;

	public NodeQueue() {
		try {
			// An empty ring is the head linked to itself both ways, which every loop here uses as
			// its stop test.
			head.next = head;
			head.prev = head;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					     "nc.<init>(" + ')');
		}
	}

	static int sizeCalls;

	static int nameCalls;

	final ListNode takeFirst(byte i) {
		try {
			peekCalls++;
			if (i != -13)
				addMenuEntry(-25, false, null, 80L, -86, -118, null,
					   -80L, true, 3, 18, 1, true);
			// Returns the first node without removing it and sets cursor to its successor for
			// popNode.
			ListNode node = head.next;
			if (node == head) {
				cursor = null;
				return null;
			}
			cursor = node.next;
			return node;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					     "nc.I(" + i + ')');
		}
	}

	final void linkAfterHead(int i, ListNode listnode) {
		try {
			linkCalls++;
			if (null != listnode.prev)
				listnode.unlinkSecondary(1);
			// The node goes between the old tail and head, at the end of the ring; only with i of
			// 0 is head.prev updated to point at it.
			listnode.next = head;
			listnode.prev = head.prev;
			listnode.prev.next = listnode;
			if (i != 0)
				return;
			listnode.next.prev = listnode;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					     ("nc.J(" + i + ','
					      + ((listnode != null) ? "{...}"
								    : "null")
					      + ')'));
		}
	}

	static Clipboard clipboard;

	static int peekCalls;

	static int popCalls;

	static final String getPlayerName(int i) {
		try {
			nameCalls++;
			// Below 53 this returns null; while suspended or with no sheet it returns an empty
			// string.
			if (i < 53)
				return null;
			if (GameState.suspended || null == ProgressBar.sheet)
				return "";
			// ~length != -1 means the length is not 0. A non-empty display name is returned, and
			// so is the display name when the account name is null or empty, so the result can
			// itself be null or empty. Only a missing or empty display name together with a
			// non-empty account name gives the account name.
			if (ProgressBar.sheet.displayName != null
			    && ~ProgressBar.sheet.displayName.length() != -1
			    || ProgressBar.sheet.accountName == null
			    || ProgressBar.sheet.accountName.length() <= 0)
				return ProgressBar.sheet.displayName;
			return ProgressBar.sheet.accountName;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					     "nc.D(" + i + ')');
		}
	}
}
