/** Statics other classes hang on this class. */
final class SpawnMessageType {
	/** Distance to the nearest feature point that SoundSynth's cell pattern has found so far. */
	static int fourthNearest = Integer.MAX_VALUE;

	/** The walk-here text the tile menu entry shows. */
	static String tileText;

	/**
	 * Counts every obtain call, whether the box came from the pool or is new.
	 */
	static int obtainCount;

	/**
	 * The zone message of id 8 (index 8 of DefaultsTable.getDefaultArray; variable size): a text
	 * shown on a tile, RenderUtil3.handleMessage hands it to PacketOpcode23.addText.
	 */
	static StringHelper handler = new StringHelper(8, -1);

	/**
	 * A hover box to fill (TextureLoader3 records an item's screen box with it): one of the spare
	 * boxes LoginFlow.queueEvent pooled in TimerState.pool, or a new one when none is left. The
	 * guard is not used.
	 */
	static final BitFlags2 obtain(int guard) {
		obtainCount++;
		// A null result means the pool is empty, and a fresh box is made instead.
		BitFlags2 box = (BitFlags2) TimerState.pool.removeFirst((byte) 59);
		if (box == null) {
			return new BitFlags2();
		}
		// Only a box taken from the pool lowers OnDemandLoader.poolSize; a new box leaves that
		// count alone.
		OnDemandLoader.poolSize--;
		return box;
	}
}
