/**
 * Client-side state beside the connection: the clicks waiting to be sent, the npcs whose update
 * blocks follow, the music handler and the idle camera pitch drift.
 */
final class NetClient {
	/** Mouse clicks waiting for the next world tick to send them (EntryData nodes, oldest first). */
	static Deque pendingQueue = new Deque();
	/** Ids of the npcs whose update blocks follow in the npc update packet; ActionQueue.stateIndex counts them. */
	static int[] updates = new int[32768];
	/** Pitch drift of the idle camera; StateFlag starts it at -50..49 and it turns back at -50 and 50. */
	static int pitchDrift;
	/** The music player handler that GlyphFont hands the current MidiPlayer to. */
	static ViewportRenderer handler;
	/**
	 * Plain static counters that start at 0; no code here reads or bumps them.
	 */
	static int groveCount;
	static int cedarCount;
	static int hazelCount;

	/**
	 * Whether the two group ids are the same.
	 */
	static final boolean equalIds(int first, int second, int guard) {
		// Plain ints are compared and the guard is ignored, so 5 and 5 give true whatever guard is
		// passed.
		return first == second;
	}
}
