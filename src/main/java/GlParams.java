/**
 * Scratch array for the OpenGL object parameters ShaderLoader queries: the link status at 0 and
 * the info log length at 1.
 */
final class GlParams {

	/**
	 * Shared by every query, so each call overwrites what the previous one left.
	 */
	static int[] values = new int[2];
}
