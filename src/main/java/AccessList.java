/**
 * Finds or makes the queued state change for a key and type, and holds the map build mode statics.
 */
final class AccessList {
	/** The map build mode the region packets set: StateManager clears its rings when it changes. */
	static int mode;
	/** The map build mode that the zone messages test: modes 3 and 4 pass EnvelopeFilter.isValidStep. */
	static int current;
	/** Key of the region the last region packet described. */
	static int regionKey;
	/** The zone message of id 13: an area effect, 8 bytes. */
	static StringHelper areaEffect = new StringHelper(13, 8);

	/**
	 * The state change of type for key that still waits in StateChanges.pending, or a new one that
	 * isn't queued yet; its queue method puts it there. A second change of the same kind and key
	 * before the next world tick updates the waiting one instead of queueing another.
	 */
	static final StateChange lookup(int guard, long key, int type) {
		for (StateChange change = (StateChange) StateChanges.pending.popLast((byte) -86); change != null;
				change = (StateChange) StateChanges.pending.advanceCursor(-107)) {
			if (change.type == type && change.changeKey == key) {
				return change;
			}
		}
		StateChange change = new StateChange();
		change.type = type;
		change.changeKey = key;
		return change;
	}
}
