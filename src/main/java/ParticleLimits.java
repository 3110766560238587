/**
 * Most particles the scene may hold; 0 hides the particle line of the debug overlay.
 */
final class ParticleLimits {

	/**
	 * Starts at 0, so the particle line stays hidden until a limit is set.
	 */
	static int limit;
}
