/**
 * Vertical alignment of a loading-screen part: at the top, centred or at the bottom of the
 * screen. SceneUtil is the horizontal counterpart.
 */
final class Surface {
	static Surface TOP = new Surface();
	static Surface CENTRE = new Surface();
	static Surface BOTTOM = new Surface();

	/**
	 * Counts resolveY calls; nothing here resets it.
	 */
	static int resolveCount;

	/** The alignments by the id the loading-screen data gives them. */
	static final Surface[] values(byte unused) {
		// A new array is made on each call, and the index is the id: 0 top, 1 centre, 2 bottom.
		return new Surface[] {TOP, CENTRE, BOTTOM};
	}

	/**
	 * Offset of content of the given size inside an area of the given height, by this
	 * alignment; with height 503 and size 40, the bottom alignment gives 463 and centring 231.
	 */
	final int resolveY(int size, int height, int unused) {
		resolveCount++;
		if (this == BOTTOM) {
			return height - size;
		}
		if (this == CENTRE) {
			// Integer division drops the odd pixel. Content taller than the area gives a negative
			// offset: height 10 and size 15 give -5 at the bottom and -2 centred.
			return (height - size) / 2;
		}
		return 0;
	}
}
