/**
 * Smooth interpolation curve of the texture noise: for a 12-bit fraction t (0..4096) it gives the
 * eased weight (1 - cos(pi * t / 4096)) / 2, scaled by 4096, so blends start and end flat.
 */
final class TrigMath {

	/**
	 * The eased weight for the 12-bit fraction t. The guard argument is unused.
	 */
	static int valueAt(int guard, int t) {
		// The cast truncates toward zero; t = 0 gives 0 and t = 4096 gives 4096.
		return (int) (4096.0 * (1.0 - Math.cos(Math.PI * t / 4096.0)) / 2.0);
	}

	/**
	 * Private constructor: the class only holds the static method.
	 */
	private TrigMath() {
	}
}
