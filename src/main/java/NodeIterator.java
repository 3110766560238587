/**
 * Walks every node of a NodeRing2 whose slots hold the sentinel heads of circular chains. next
 * follows the current chain through pending until it wraps back to that slot's sentinel, then
 * advances index to the next non-empty slot. rewind restarts the walk at slot 0. The static
 * members are separate helpers and counters.
 */
final class NodeIterator {
	static SceneTile[][][] tiles;
	static int resetCount;
	static int applyCount;
	static int nextCount;
	static int flagValue;
	static int limit = 503;
	static ArchiveCache2 current;
	static int formatCount;
	private Node pending;
	private NodeRing2 source;
	private int index = 0;

	final Node next(int mode) {
		try {
			nextCount++;
			// When pending equals the previous slot's sentinel, that chain has been fully returned
			// and the scan moves on.
			if (index > 0 && source.slots[index + (-1)] != pending) {
				Node node = pending;
				pending = node.next;
				return node;
			}
			Node found;
			do {
				// This holds when capacity <= index, meaning all slots are used up; null is
				// returned whatever mode is.
				if (~source.capacity >= ~index) {
					if (mode != 65410) {
						return null;
					}
					return null;
				}
				found = source.slots[index++].next;
			} while (source.slots[-1 + index] == found);
			pending = found.next;
			return found;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gg.C(" + mode + ')'));
		}
	}

	public static void releaseAll(byte b) {
		try {
			current = null;
			tiles = null;
			if (b > 28) {
				return;
			}
			formatAddress(12, 21);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gg.E(" + b + ')'));
		}
	}

	static final void applyEntry(int value, int i, byte b) {
		try {
			applyCount++;
			// Only a b of 32 looks up the entry, queues it, and then stores value in it.
			if (b != 32) {
				return;
			}
			StateChange buffer = AccessList.lookup(-107, i, 12);
			buffer.queue(107);
			buffer.primary = value;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gg.A(" + value + ',' + i + ',' + b + ')'));
		}
	}

	// Formats a packed IPv4 address as a dotted quad.
	static final String formatAddress(int mode, int address) {
		try {
			if (mode >= -30) {
				releaseAll((byte) -115);
			}
			formatCount++;
			return new StringBuffer(String.valueOf(address >> -1845226632 & 0xff)).append(".").append(address >> -892237232 & 0xff).append(".").append((address & 0xff82) >> 807070984).append(".").append(0xff & address).toString();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gg.D(" + mode + ',' + address + ')'));
		}
	}

	final Node rewind(int mode) {
		try {
			if (mode >= -111) {
				flagValue = 19;
			}
			resetCount++;
			index = 0;
			return next(65410);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gg.B(" + mode + ')'));
		}
	}

	NodeIterator(NodeRing2 source) {
		try {
			this.source = source;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gg.<init>(" + (source != null ? "{...}" : "null") + ')'));
		}
	}

	public NodeIterator() {
	}
}
