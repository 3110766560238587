/** How many occluders ActiveOccluders.list holds. */
final class OccluderCount {

	/**
	 * OcclusionBuilder.build zeroes it at the start of every frame.
	 */
	static int count;
}
