/**
 * Statics the files hang on this name: colorCache is the six-slot scratch array ModelBuilder3 fills
 * with a model's spans and offsets; activeIndex is the y at which the component drag started
 * (client sets it with TextureCube.cachedIndex, its x; SequencePlayer measures the drag from there).
 */
final class ColorPalette2 {

	/**
	 * Holds a six-slot int scratch array and an int, both static. reset sets the array to null, so
	 * any use after a reset needs a new array.
	 */
	static int[] colorCache = new int[6];
	static int activeIndex;

	/** Drops the scratch array (StateFlag's reset of the statics). The guard is unused. */
	static final void reset(boolean guard) {
		colorCache = null;
	}
}
