/**
 * Set while the occlusion data of the current frame is still to be built.
 */
final class OcclusionState {

	/**
	 * Static and false at class load, so nothing is pending before a frame sets it.
	 */
	static boolean pending;
}
