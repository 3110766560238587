/**
 * Finds or makes the queued state change for a key and type, and holds the map build mode statics.
 */
final class AccessList {
	/**
	 * The map build mode the region packets set: 0 for a static region (MapRegionLoader), the
	 * dynamic region's first int (TerrainModel.readRegionData; that the int is the mode is the
	 * project's own reading). StateManager clears its rings in modes 1 and 3 and when the mode goes
	 * to or from 0; the zone messages of modes 3 and 4 pass EnvelopeFilter.isValidStep.
	 */
	static int current;
	/** The zone message of id 13: an area effect, 8 bytes. */
	static StringHelper areaEffect = new StringHelper(13, 8);

	/**
	 * The state change of type for key that still waits in StateChanges.pending, or a new one that
	 * isn't queued yet; its queue method puts it there. A second change of the same kind and key
	 * before the next world tick updates the waiting one instead of queueing another.
	 */
	static final StateChange lookup(int guard, long key, int type) {
		// Walks the waiting changes from the end of StateChanges.pending, stepping with
		// advanceCursor until it gives null; the first change that matches both fields wins.
		for (StateChange change = (StateChange) StateChanges.pending.popLast((byte) -86); change != null;
				change = (StateChange) StateChanges.pending.advanceCursor(-107)) {
			// Both fields must match: a waiting change of key 5 and type 2 is reused for (5, 2),
			// while (5, 3) falls through to a new one.
			if (change.type == type && change.changeKey == key) {
				return change;
			}
		}
		// This is not put in pending here, so until the caller queues it, a second lookup with the
		// same key and type makes another.
		StateChange change = new StateChange();
		change.type = type;
		change.changeKey = key;
		return change;
	}
}
