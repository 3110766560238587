/**
 * Occluders nearer to the camera than this along their facing axis are not used.
 */
final class OcclusionThreshold {

	/**
	 * Zero at class load until assigned; it is compared along each occluder's facing axis.
	 */
	static float distance;
}
