/**
 * Base of the positioned elements of a loading screen (Dialog): an id, the channel and owner it
 * belongs to and its position. Also holds statics of the interface and the particle node pool.
 */
abstract class ComponentBase implements StateProvider {

	/** Read end of the ring of released particle nodes (VideoAdHelper.adSlots) that ScrollableNode.obtain reuses. */
	static int maskCount;

	/** Value that RegionCache fills the free entries of ConfigDefinition.ids with. */
	static int defaultScale;

	/** Components whose redraw flag was set since the flags were last cleared, by component index. */
	static boolean[] flags = new boolean[100];

	/** Whether the hover over entities counts entities of every plane, not only the local player's. */
	static boolean allPlanes;

	int id;
	SceneUtil logger;
	Surface owner;
	int x;
	int y;

	ComponentBase(int id, SceneUtil logger, Surface owner, int x, int y) {
		this.id = id;
		this.logger = logger;
		this.owner = owner;
		this.x = x;
		this.y = y;
	}
}
