/**
 * Scratch for one projected point: ComponentLayout.projectPoint has the pending render job write
 * x, y and depth into bitBuffer, then turns them into screen coordinates in place.
 */
final class Projection {
	/**
	 * Index 0 holds x, 1 holds y and 2 holds depth; each projection overwrites them, so read the
	 * results before the next call.
	 */
	static int[] bitBuffer = new int[3];
	/** Projected point whose depth EnvelopeFilter.renderNode scales a node's depth range by. */
	static int[] scratchBuffer = new int[3];
}
