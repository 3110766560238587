/**
 * Statics several parts hang on this name: the world map element boxes of the frame, the tick
 * count of the component drag, and the number of key events queued for this tick.
 */
final class LightingMap {

	/**
	 * The world map element boxes (EntitySync) of the frame: NodeCache.dispatchEntries clears it,
	 * HuffmanCodec and LabelOverlay add to it, WidgetView walks it.
	 */
	static Deque elementBoxes = new Deque();
	/** Ticks since the component drag began (MapRegionLoader.startScene zeroes it, SequencePlayer counts). */
	static int dragTicks;
	/** Key events waiting in SpriteSlot.slots for ChatInputHandler; it sets the count back to 0. */
	static int initCount;
}
