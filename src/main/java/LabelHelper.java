/**
 * The scratch array that OpenGL object ids are generated into.
 */
final class LabelHelper {

	/** One-slot buffer that glGen* calls write a new object id into. */
	static int[] idBuffer = new int[1];
}
