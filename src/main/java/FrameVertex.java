/**
 * Call counters that StateFlag.resetState zeroes, and statics other classes hang on this name.
 */
final class FrameVertex {

	/**
	 * These counts start at 0 when the class loads, as do the fog colour and look height below.
	 */
	static int amberBirchCount;
	static int apexCount;
	static int basinCount;
	static int birchBirchCount;
	static int canyonBirchCount;
	static int canyonCount;
	static int deltaCount;
	static int elmBirchCount;
	static int elmCount;
	static int emberCount;
	static int fernCount;
	static int fjordCount;
	static int glacierCount;
	static int groveBirchValue;
	static int irisCount;
	static int islandCount;
	static int jadeCount;
	static int jungleCount;
	static int kelpCount;
	static int lagoonCount;
	static int limeCount;
	static int mesaCount;
	static int novaCount;
	static int oakCount;
	static int orbitCount;
	static int quartzCount;
	static int reedCount;
	static int ridgeCount;
	static int sageCount;
	static int summitCount;
	static int teakCount;
	static int tundraCount;
	static int uplandCount;
	static int valleyCount;
	static int vineCount;
	static int waveCount;
	static int yewCount;
	static int yonderCount;
	static int zenithCount;
	static int zincCount;
	/** The fog colour the fade of SampleMixer2 starts from. */
	static int startFogColour;
	/** Height above the ground that the camera looks at (WorldTileState). */
	static int lookHeight;

	/**
	 * Links node into target's list just before target, so that entries of one group stand together
	 * (DefCache.insertNode, TextureUtil.updateLinkedEntries: node is unlinked first). The flag is not
	 * used.
	 */
	static final void link(boolean unused, ListNode node, ListNode target) {
		// Both of node's links are taken from target before any neighbour is changed, while
		// target.prev is still the old predecessor. If node were still in a list, its old
		// neighbours would keep pointing at it.
		node.prev = target.prev;
		node.next = target;
		// node.prev is now target's old predecessor, whose next moves from target to node.
		node.prev.next = node;
		// node.next is target, so target.prev becomes node: a list A <-> T ends as A <-> N <-> T.
		node.next.prev = node;
	}
}
