/**
 * Point list of the face being emitted: three points for a plain face, six when an open side splits it at
 * the side's midpoint.
 */
final class FaceScratch {

	/**
	 * Six slots cover the split case. The same array is reused for every face, so each face
	 * overwrites the one before.
	 */
	static int[] vertices = new int[6];
}
