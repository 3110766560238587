/**
 * Base of the positioned elements of a loading screen (Dialog): an id, the channel and owner it
 * belongs to and its position. Also holds statics of the interface and the particle node pool.
 */
abstract class ComponentBase implements StateProvider {

	/** Read end of the ring of released particle nodes (VideoAdHelper.adSlots) that ScrollableNode.obtain reuses. */
	static int readIndex;

	/** Value that RegionCache fills the free entries of ConfigDefinition.ids with. */
	static int defaultScale;

	/**
	 * The redraw slots drawn again since the canvas was last updated, by slot: saveAndClear sets
	 * those asked for in ModelLoader.flagsTable, and client.renderFrame pushes their rectangles
	 * (DirtyRects) to the canvas and clears them.
	 */
	static boolean[] flags = new boolean[100];

	/** Whether the hover over entities counts entities of every plane, not only the local player's. */
	static boolean allPlanes;

	/**
	 * These fields are not final; apart from the constructor, nothing here changes them.
	 */
	int id;
	SceneUtil logger;
	Surface owner;
	int x;
	int y;

	/**
	 * Stores each argument as given, with no checks: a null logger or owner, or a negative
	 * position, is kept.
	 */
	ComponentBase(int id, SceneUtil logger, Surface owner, int x, int y) {
		this.id = id;
		this.logger = logger;
		this.owner = owner;
		this.x = x;
		this.y = y;
	}
}
