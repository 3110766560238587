/**
 * The ids of the npcs the last npc update removed (EntityModel's update writes them, with the
 * count in Loader.removedCount), and statics other classes hang on this name.
 */
final class Index {

	/** Ids of the npcs the last npc update removed; Loader.removedCount of them are valid. */
	static int[] removed = new int[32768];
	/**
	 * A static int, zero at class load.
	 */
	static int option10Count;
	/** The archive the hardware toolkits load their shaders from (RenderBase.create); the load opens it. */
	static ArchiveCache2 instance;

	/**
	 * A random playback rate from low up to high (256 plays a sound at its own rate), as
	 * SoundFilter draws it for a sound whose rates are not both 256; guard is not used.
	 */
	static final int computeScale(int guard, int high, int low) {
		// Math.random lies in [0, 1), so the result runs from low to high - 1: low 200, high 300
		// gives 200..299. Equal bounds give low; a high below low gives a value from high + 1 up
		// to low, since the cast truncates toward zero.
		return (int) (Math.random() * (double) (high - low)) + low;
	}
}
