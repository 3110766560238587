/** Scene extents read by the clip and bounds checks. */
final class SceneDepth {
	/** Right edge of the view clip that refreshDisplay hands to the toolkit. */
	static int z;
}
