/**
 * Holds call counters that StateFlag.resetState zeroes, and the x offset that the split-view
 * pointer picking adds to the mouse x of a layer.
 */
final class PacketOpcode30 {

	/**
	 * The five counters start at 0, as static ints do; this class neither reads nor raises them.
	 */
	static int harborCount;
	static int nebulaCount;
	static int jungleCount;
	static int glacierCount;
	static int islandCount;

	/**
	 * The x counterpart of ScreenInfo.spareHeight: the spare width that the x offset of a view
	 * layer takes in the windowed modes.
	 */
	static int spareWidth;

	/**
	 * The x offset of a split-view layer, the counterpart of VertexBuffer.getDisplayMode for y:
	 * PacketDecoder.modeCount 1 gives spareWidth for both layers, mode 0 gives it for the
	 * overlay layer only (primary false), every other mode gives 0.
	 */
	static final int getOffsetX(byte dummyParam, boolean primary) {
		// The mode is read once, so both tests below see the same value.
		int mode = PacketDecoder.modeCount;
		// Since && binds tighter than ||, this means mode 1, or mode 0 with the overlay layer; for
		// example, mode 0 with primary true falls through to 0.
		if (mode == 1 || mode == 0 && !primary)
			return spareWidth;
		return 0;
	}
}
